// Stand-in for the ad network's banner view: an empty view that loads no ads (ad services are not rebuilt).
// With no ad it has no height of its own: it takes the width it is given and a height of 0.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), 0);
	}

	public void loadAd(AdRequest request) {
	}
}
