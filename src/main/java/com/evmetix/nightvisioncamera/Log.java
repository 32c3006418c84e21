package com.evmetix.nightvisioncamera;

/**
 * Wraps android.util.Log; every call is dropped unless isDebugMode is true, which it is not by
 * default.
 */
public class Log {

	// if this variable is set to true, write more log into the console
	// do not enable this for production
	public static boolean isDebugMode = false;
	
	public static void d(String tag, String text ){
		if (isDebugMode ){
			android.util.Log.d(tag, text);
		}
	}
	
	public static void e(String tag, String text ){
		if (isDebugMode ){
			android.util.Log.e(tag, text);
		}
	}
	
	public static void i(String tag, String text ){
		if (isDebugMode ){
			android.util.Log.i(tag, text);
		}
	}
	
	public static void v(String tag, String text ){
		if (isDebugMode ){
			android.util.Log.v(tag, text);
		}
	}
	
	public static void w(String tag, String text ){
		if (isDebugMode ){
			android.util.Log.w(tag, text);
		}
	}
}
