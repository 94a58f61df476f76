// Stand-in for the Cocos2d-x engine's host activity, which is not rebuilt here. There is no GL
// thread without the engine, so runOnGLThread runs the task on the UI thread.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {

	public void runOnGLThread(Runnable runnable) {
		runOnUiThread(runnable);
	}
}
