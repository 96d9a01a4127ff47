// Stand-in for the TalkingData game analytics SDK, which is not part of this project:
// the fields and calls that the game's activity uses, doing nothing.
package com.tendcloud.tenddata;

import android.app.Activity;

public class TalkingDataGA {
	public static int sPlatformType;
	public static boolean DEBUG;

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}
}
