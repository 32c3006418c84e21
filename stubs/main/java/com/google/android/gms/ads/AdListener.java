package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads AdListener: the callbacks an ad reports, each doing nothing
 * unless overridden.
 */
public abstract class AdListener
{
	public void onAdLoaded()
	{
	}

	public void onAdFailedToLoad(int errorCode)
	{
	}

	public void onAdClosed()
	{
	}

	public void onAdOpened()
	{
	}

	public void onAdLeftApplication()
	{
	}
}
