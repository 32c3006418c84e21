/*
 * Asks whether to leave and offers two choices. Yes only finishes this activity, while No starts
 * FirstStartActivity again and finishes. The grid shows the list returned by
 * linkclass.AdData.getArrAdData, with each app's name and an icon loaded asynchronously. Tapping
 * an app opens its store page by package name through the market scheme, and switches to the web
 * address when no activity handles that scheme.
 */
package com.evmetix.nightvisioncamera;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * Asks whether to leave the app and shows again the promoted apps that the start screen kept.
 */
public class ExitActivity extends Activity
{

	GridView gridView;
	/**
	 * ImageLoader.getInstance is a single process-wide loader, so the same loader object is shared
	 * with other screens.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exit);
		TextView question = (TextView) findViewById(R.id.txt1);
		question.setText("Do you want to exit?");
		Utility.setFont(this, R.id.txt1);
		// The loader must be initialised before the adapter's getView calls displayImage.
		imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));

		// The start screen has already finished, so this closes the app.
		findViewById(R.id.btyes).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		findViewById(R.id.btno).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(ExitActivity.this, FirstStartActivity.class));
				finish();
			}
		});

		// Declared final so the anonymous adapter and click listener can capture it. A grid
		// position indexes this list in both.
		final ArrayList<linkclass.AdData> data = linkclass.AdData.getArrAdData();
		gridView = (GridView) findViewById(R.id.gridView1);
		gridView.setAdapter(new ArrayAdapter<linkclass.AdData>(this, R.layout.fixlink_listitem, data)
		{
			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				// Reuses a recycled row when one is given, and inflates a new row only otherwise.
				// Passing false keeps the parent's layout params without attaching the row twice.
				View row = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.fixlink_listitem, parent, false);
				((TextView) row.findViewById(R.id.appname)).setText(data.get(position).getApp_name());
				// The icon address is fetched in the background. A recycled row's ImageView simply
				// receives a new request for the new position.
				imageLoader.displayImage(data.get(position).getApp_icon(), (ImageView) row.findViewById(R.id.appicon));
				return row;
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				String packageName = data.get(position).getPackage_name();
				try
				{
					// When no activity handles the market scheme, startActivity throws
					// ActivityNotFoundException, which the catch below handles.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
				} catch (ActivityNotFoundException anfe)
				{
					// Uses the same package name in the web store address.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
				}
			}
		});
	}
}
