package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads AdRequest. No ad service exists here; a request carries
 * nothing.
 */
public class AdRequest
{
	public static final int ERROR_CODE_NO_FILL = 3;

	public static class Builder
	{
		public AdRequest build()
		{
			return new AdRequest();
		}
	}
}
