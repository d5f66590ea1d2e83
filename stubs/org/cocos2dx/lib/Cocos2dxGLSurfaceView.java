/*
 * Stand-in for the cocos2d-x engine's GL view (the engine is a host, not rebuilt here). There is
 * no GL thread, so a queued event runs at once.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	private static Cocos2dxGLSurfaceView mInstance;

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
		mInstance = this;
	}

	public static Cocos2dxGLSurfaceView getInstance() {
		return mInstance;
	}

	@Override
	public void queueEvent(Runnable event) {
		// Runs the event at once on the caller's thread, unlike GLSurfaceView, which queues it for
		// its GL thread.
		event.run();
	}
}
