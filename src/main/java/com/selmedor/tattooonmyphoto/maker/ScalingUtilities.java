package com.selmedor.tattooonmyphoto.maker;

public class ScalingUtilities {
	/**
	 * Logic to use when scaling an image
	 */
	public enum ScalingLogic {
		/**
		 * These are the two modes a caller can choose. This class holds no scaling code itself.
		 */
		CROP, FIT
	}
}
