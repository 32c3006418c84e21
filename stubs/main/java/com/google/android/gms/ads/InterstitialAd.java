package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;

/**
 * Stand-in for the Google Mobile Ads interstitial. No ad service exists here: every load ends in
 * no fill, reported on the main thread, and no ad is ever loaded or shown.
 */
public class InterstitialAd
{
	private final Handler handler;
	private AdListener adListener;

	public InterstitialAd(Context context)
	{
		handler = new Handler(context.getMainLooper());
	}

	public void setAdUnitId(String adUnitId)
	{
	}

	public void setAdListener(AdListener adListener)
	{
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request)
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (adListener != null)
				{
					adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
				}
			}
		});
	}

	public boolean isLoaded()
	{
		return false;
	}

	public void show()
	{
	}
}
