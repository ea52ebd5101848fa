/*
 * Single-method callback interface whose implementers supply onViewInflated for callers to invoke.
 */
package com.selmedor.tattooonmyphoto.maker.utils;

public interface OnViewLoadListener {

    void onViewInflated();

}
