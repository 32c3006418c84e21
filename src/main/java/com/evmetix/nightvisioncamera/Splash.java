package com.evmetix.nightvisioncamera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Splash extends Activity
{
	private InterstitialAd interstitialAd;
	/**
	 * True while navigation is pending. Whichever of the timeout, ad close, failure delay or
	 * leaving the splash comes first clears it, so the next screen opens only once.
	 */
	boolean Ad_Show = false;
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		// After 15 seconds the app moves on even if no ad callback came.
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				if (Ad_Show)
				{
					Intent i = new Intent(Splash.this, FirstStartActivity.class);
					Ad_Show = false;
					startActivity(i);
					finish();
				}
			}
		}, 15000);

		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.admob_interstial_ad_unit));
		interstitialAd.loadAd(new AdRequest.Builder().build());

		Ad_Show = true;

		interstitialAd.setAdListener(new AdListener()
		{

			@Override
			public void onAdLoaded()
			{
				// Skipped once the timeout has already moved on.
				if (interstitialAd.isLoaded() && Ad_Show)
				{
					interstitialAd.show();
				}
			}

			@Override
			public void onAdFailedToLoad(int errorCode)
			{
				// On failure the splash stays 3 seconds before moving on.
				handler.postDelayed(new Runnable()
				{

					@Override
					public void run()
					{
						if (Ad_Show)
						{
							Intent i = new Intent(Splash.this, FirstStartActivity.class);
							Ad_Show = false;
							startActivity(i);
							finish();
						}

					}
				}, 3000);
			}

			@Override
			public void onAdClosed()
			{
				if (Ad_Show)
				{
					Intent i = new Intent(Splash.this, FirstStartActivity.class);
					Ad_Show = false;
					startActivity(i);
					finish();
				}
			}

			@Override
			public void onAdOpened()
			{
				super.onAdOpened();
			}

			@Override
			public void onAdLeftApplication()
			{
				super.onAdLeftApplication();
			}

		});
	}

	/**
	 * Leaving the splash drops the pending move on, and an ad that loads later is not shown.
	 */
	@Override
	protected void onDestroy()
	{
		Ad_Show = false;
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
