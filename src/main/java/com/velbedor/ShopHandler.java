/*
 * Declares two native calls, implemented in the loaded library, that show and hide a waiting
 * layer.
 */
package com.velbedor;

// JNI entry points of the game's shop layer
public class ShopHandler {
	public static native void nativeShowWaitingLayer();
	public static native void nativeHideWaitingLayer();
}
