package com.evmetix.nightvisioncamera;

import android.app.Activity;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Class that implements some helper functions
 */
public class Utility {

	/**
	 * Set a specific font for a text view
	 * 
	 * @param act
	 *            reference to the activity
	 * @param id
	 *            of the layout component
	 */
	public static void setFont(Activity act, int id) {
		TextView tv = (TextView) act.findViewById(id);
		// createFromAsset throws if the asset is missing. The id must name a TextView in the
		// current layout, or tv is null.
		Typeface font = Typeface.createFromAsset(act.getAssets(), "fonts/ROBOTO-MEDIUM.TTF");
		tv.setTypeface(font);
	}
	
	/**
	 * Set a specific font for a text view
	 * 
	 * @param act
	 *            reference to the activity
	 * @param id
	 *            of the layout component
	 */
	public static void setHeaderFont(Activity act, int id) {
		TextView tv = (TextView) act.findViewById(id);
		// Same as setFont but with the black weight; the typeface is loaded anew on each call.
		Typeface font = Typeface.createFromAsset(act.getAssets(), "fonts/ROBOTO-BLACK.TTF");
		tv.setTypeface(font);
	}
}
