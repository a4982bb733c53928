// Stand-in for the AdsMogo ad SDK's banner view: an empty FrameLayout that shows no ad, loads
// nothing and never calls its listener.
package com.adsmogo.adview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.adsmogo.controller.listener.AdsMogoListener;

public class AdsMogoLayout extends FrameLayout {
	private AdsMogoListener listener;

	// Used when the view is inflated from a layout XML.
	public AdsMogoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdsMogoListener(AdsMogoListener listener) {
		this.listener = listener;
	}

	// There is no ad thread; only the listener reference is released.
	public void clearThread() {
		listener = null;
	}
}
