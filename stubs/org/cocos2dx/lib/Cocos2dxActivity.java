// Stand-in for the cocos2d-x engine's Java activity, which is not part of this project:
// a plain Activity, so that the game's activity runs under Robolectric without the engine.
package org.cocos2dx.lib;

import android.app.Activity;

/**
 * No GL surface view is set up here, unlike the engine's class, which creates one in onCreate.
 */
public class Cocos2dxActivity extends Activity {
}
