/*
 * Static native methods through which the Java side passes start-up, lifecycle, account and
 * anti-addiction events into native code. The bodies live in the native library, so MainTest
 * replaces them with recording shadows.
 */
package com.velbedor;

// JNI entry points of the game's native library "game"
public class Utils {
	public static native void nativeSetJniClassName(String className);
	public static native void nativeInitPlugins();
	/**
	 * MainTest's back-key test shows the answer is asked for at key time: true sends the exit to
	 * native code, false lets the activity finish.
	 */
	public static native boolean nativeIsSupportFunction(String function);
	public static native void nativeExit();
	public static native void nativeSaveDataAndExit();
	public static native void nativeShowToolBar();
	public static native void nativeHideToolBar();
	public static native void nativePause();
	public static native void nativeDestroy();
	public static native void nativeLogout();
	public static native void nativeLogin();
	/**
	 * Still native despite lacking the native prefix; the status passed in MainTest is 0 or 1.
	 */
	public static native void setAntiAddiction(int status);
}
