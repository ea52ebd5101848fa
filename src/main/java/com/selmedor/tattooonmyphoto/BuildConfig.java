package com.selmedor.tattooonmyphoto;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
