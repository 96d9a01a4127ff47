// Stand-in for the AnySDK plug-in framework, which is not part of this project:
// the static calls that the game's activity makes, doing nothing.
package com.anysdk.framework;

import android.content.Context;
import android.content.Intent;

public class PluginWrapper {
	public static void init(Context context) {
	}

	public static void onRestart() {
	}

	public static void onResume() {
	}

	public static void onPause() {
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public static void onNewIntent(Intent intent) {
	}
}
