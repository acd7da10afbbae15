/*
 * Stand-in for the ad SDK's banner (no ad network is reached here): a plain banner with a fixed
 * label. With no network behind it, every request ends with no ad to fill it.
 */
package com.google.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView implements Ad {
	private AdListener listener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("Ad banner");
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.rgb(40, 40, 40));
		setTextColor(Color.WHITE);
		setHeight((int) (50 * context.getResources().getDisplayMetrics().density));
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		if (listener != null) {
			listener.onFailedToReceiveAd(this, AdRequest.ErrorCode.NO_FILL);
		}
	}
}
