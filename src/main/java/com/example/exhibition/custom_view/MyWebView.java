/*
 * A WebView that forwards every scroll change to one optional listener. onScrollChanged runs the
 * normal WebView handling first, then passes the new and old offsets on.
 */
package com.example.exhibition.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 类用途：能把滚动位置的变化通知给外部的WebView
 */

public class MyWebView extends WebView {
	private ScrollInterface scrollInterface;

	public MyWebView(Context context) {
		super(context);
	}
	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public MyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Only one listener is held. Setting another replaces it, and setting null stops the
		// forwarding.
		if (scrollInterface != null) {
			scrollInterface.onSChanged(l, t, oldl, oldt);
		}
	}

	public void setOnCustomScroolChangeListener(ScrollInterface scrollInterface) {
		this.scrollInterface = scrollInterface;
	}

	/**
	 * l,t：当前水平、垂直滚动的位置；oldl,oldt：滚动前的位置
	 */
	public interface ScrollInterface {
		void onSChanged(int l, int t, int oldl, int oldt);
	}
}
