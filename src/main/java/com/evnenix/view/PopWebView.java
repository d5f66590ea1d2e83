package com.evnenix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.webkit.WebView;

/**
 * The web view of PopView, drawn clipped to a rounded rectangle.
 */
public class PopWebView extends WebView {
	private int m_width;
	private int m_height;
	private float m_radius;

	public PopWebView(Context context) {
		super(context);
	}

	/**
	 * Call this before the first draw; until then the clip is 0 by 0 and nothing shows.
	 */
	public void initPopWebView(int width, int height, float radius) {
		m_width = width;
		m_height = height;
		m_radius = radius;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Path path = new Path();
		// The rectangle is offset by the scroll position because the canvas is in content
		// coordinates, so the clip stays fixed on screen.
		path.addRoundRect(new RectF(getScrollX(), getScrollY(), getScrollX() + m_width,
				getScrollY() + m_height), m_radius, m_radius, Path.Direction.CW);
		// The clip is set before super draws, so the content is cut to the rounded shape.
		canvas.clipPath(path);
		super.onDraw(canvas);
	}
}
