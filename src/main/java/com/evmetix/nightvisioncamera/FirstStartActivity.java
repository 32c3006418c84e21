/*
 * Shows the start screen: three buttons open the camera, the saved-pictures folder or the app's
 * store page, a banner ad loads at the bottom, and a grid of promoted apps can appear below. When
 * a network is connected, onCreate starts AdDataFetch. On a background thread it posts this app's
 * package name to the server, parses the JSON "data" array into arrAdData, and copies two distinct
 * random entries into arraydata. Back on the UI thread, showAd inflates the grid and binds it
 * through GridViewAdapter, which loads icons with the shared imageLoader and image_loader_options.
 * Tapping a cell asks for confirmation in gotoAppStore and then opens that app's store page.
 */
package com.evmetix.nightvisioncamera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Start screen with buttons to open the camera, the saved pictures and the
 * rating page, plus a grid of promoted apps loaded from a server.
 */
public class FirstStartActivity extends Activity {

	String response;
	/**
	 * getAdData posts the package name to this address and expects a JSON object holding a "data"
	 * array.
	 */
	String link = "http://promo-server.example/apps/set/front_apps.php";
	/**
	 * Every entry parsed from the server reply; getAdData fills it on the background thread.
	 */
	ArrayList<linkclass.AdData> arrAdData = new ArrayList<linkclass.AdData>();
	/**
	 * The two random entries shown in the grid; it stays empty when fewer than two entries were
	 * parsed, and then no grid is added.
	 */
	ArrayList<linkclass.AdData> arraydata = new ArrayList<linkclass.AdData>();
	GridView gridView;
	private Context mContext;
	/**
	 * Shared by every getView call; it holds the holder of the row being bound at that moment.
	 */
	RecordHolder RecordHolder;
	ImageView startBtn;
	/**
	 * Indexes already picked in doInBackground, used to keep the two picks distinct.
	 */
	ArrayList<Integer> random;
	ImageView folderBtn;
	ImageView rateBtn;
	/**
	 * Built in onCreate and used by GridViewAdapter for every icon; the loading drawable stands in
	 * while loading, for an empty URI and on failure.
	 */
	DisplayImageOptions image_loader_options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	AdView admob_banner_view_bottom;
	AdRequest banner_adRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_firststart);
		startBtn = (ImageView) findViewById(R.id.startBtn);
		folderBtn = (ImageView) findViewById(R.id.folderBtn);
		rateBtn = (ImageView) findViewById(R.id.rateBtn);

		admob_banner_view_bottom = (AdView) findViewById(R.id.main_adView_bottom);
		banner_adRequest = new AdRequest.Builder().build();
		admob_banner_view_bottom.loadAd(banner_adRequest);

		this.mContext = this;
		// The ImageLoader singleton must be initialized before any displayImage call; it happens
		// here, before the fetch that leads to the grid is started.
		imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		image_loader_options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.exit_sample_loading)
				.showImageForEmptyUri(R.drawable.exit_sample_loading).showImageOnFail(R.drawable.exit_sample_loading)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		// With no connection nothing is fetched, arraydata stays empty and no grid is added.
		if (isOnline()) {
			new AdDataFetch().execute();
		}

		startBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(FirstStartActivity.this, Custom_CameraActivity.class);
				startActivity(it);
				// Finishing takes this screen off the back stack while the camera opens.
				finish();
			}
		});

		folderBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(FirstStartActivity.this, FolderActivity.class);
				startActivity(it);
				finish();
			}
		});

		rateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String packageName = getPackageName();
				try {
					// Tries the store app's URI first; when no activity handles that scheme, the
					// catch opens the web page instead.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
				} catch (ActivityNotFoundException anfe) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("http://play.google.com/store/apps/details?id=" + packageName)));
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back opens the exit screen rather than leaving directly.
		Intent i = new Intent(this, ExitActivity.class);
		startActivity(i);
		finish();
	}

	/**
	 * Returns true only when there is an active network and it reports connected-or-connecting,
	 * available and connected; a null network info returns false.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting() && cm.getActiveNetworkInfo().isAvailable()
				&& cm.getActiveNetworkInfo().isConnected()) {
			return true;
		}
		return false;
	}

	private void showAd(final ArrayList<linkclass.AdData> data) {

		// An empty list leaves staticlink_lay untouched.
		if (data.size() > 0) {
			RelativeLayout layout = (RelativeLayout) findViewById(R.id.staticlink_lay);
			layout.setVisibility(View.VISIBLE);
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.fixlink_layout, null);
			layout.addView(view);

			gridView = (GridView) view.findViewById(R.id.gridView1);
			GridViewAdapter adapter = new GridViewAdapter(mContext, R.layout.fixlink_listitem, data);
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The adapter is built on the same list, so the tapped position maps to the
					// same entry.
					gotoAppStore(data.get(position).getApp_name(), data.get(position).getPackage_name());
				}
			});

		}
	}

	/**
	 * Shows a dialog that cannot be dismissed by back or an outside tap, so the user has to
	 * choose. "Yes" opens the store app with a fallback to the web page, the same way the rate
	 * button does.
	 */
	private void gotoAppStore(final String appname, final String packgename) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
		// set title
		alertDialogBuilder.setTitle(appname);
		alertDialogBuilder.setCancelable(false);
		// set dialog message
		alertDialogBuilder.setMessage("Are you sure you want to open " + appname + " in Play Store?").setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						try {
							mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packgename)));
						} catch (ActivityNotFoundException anfe) {
							mContext.startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("http://play.google.com/store/apps/details?id=" + packgename)));
						}
					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();

					}

				});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	@SuppressLint("NewApi")
	private void getAdData() {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		HttpPost httpPost = new HttpPost(link);
		List<NameValuePair> nameValuePairs;
		try {

			// The 3 is only the initial capacity; one pair is added.
			nameValuePairs = new ArrayList<NameValuePair>(3);
			String pack_name = mContext.getPackageName();
			nameValuePairs.add(new BasicNameValuePair("packagename", pack_name));
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response2;
			try {
				response2 = httpClient.execute(httpPost);
				response = EntityUtils.toString(response2.getEntity());
			} catch (Exception e) {
				e.toString();
			}
			// no response when the request failed
			if (response == null) {
				return;
			}
			android.util.Log.i("Response : ", response);
			JSONObject rootObject = new JSONObject(response);
			JSONArray jarr = rootObject.getJSONArray("data");

			for (int k = 0; k < jarr.length(); k++) {
				JSONObject jd = jarr.getJSONObject(k);

				String app_name = jd.getString("app_name");
				String package_name = jd.getString("package_name");
				String app_icon = jd.getString("app_icon");

				linkclass.AdData ad = new linkclass.AdData();

				ad.setApp_name(app_name);
				ad.setPackage_name(package_name);
				ad.setApp_icon(app_icon);
				arrAdData.add(ad);
				// The growing list is handed to AdData.setArrAdData after each entry.
				linkclass.AdData.setArrAdData(arrAdData);
			}
		} catch (JSONException e) {

		} catch (IOException e) {

		}
	}

	private class AdDataFetch extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			getAdData();

			// Two distinct picks need at least two entries; with zero or one entry, arraydata
			// stays empty.
			if (arrAdData.size() >= 2) {

				Random rand = new Random();

				arraydata = new ArrayList<linkclass.AdData>(2);
				random = new ArrayList<Integer>(2);
				// pick two distinct random entries
				for (int i = 0; i < 2; i++) {
					// A repeated index undoes the step (i--) and draws again. For example, with 3
					// entries, draws 1, 1, 2 give indexes 1 and 2. The loop ends because the list
					// has at least two entries.
					int n = rand.nextInt(arrAdData.size());
					if (random.contains(n)) {
						i--;
					} else {
						random.add(n);
						linkclass.AdData temp = arrAdData.get(n);
						arraydata.add(temp);
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// onPostExecute runs on the UI thread, so showAd may change views here.
			if (arraydata.size() > 0) {
				showAd(arraydata);
			}

		}
	}

	/**
	 * Binds each AdData to one grid cell: the icon is loaded asynchronously from its URL and the
	 * name is set as text.
	 */
	private class GridViewAdapter extends ArrayAdapter<linkclass.AdData> {
		Context context;
		int layoutResourceId;
		ArrayList<linkclass.AdData> data = new ArrayList<linkclass.AdData>();

		public GridViewAdapter(Context context, int layoutResourceId, ArrayList<linkclass.AdData> data) {
			super(context, layoutResourceId, data);
			this.layoutResourceId = layoutResourceId;
			this.context = context;
			this.data = data;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			// A new row is inflated and its holder stored in the tag; a recycled row reuses the
			// holder from its tag, so the views are not looked up again.
			if (row == null) {
				LayoutInflater inflater = ((Activity) context).getLayoutInflater();
				row = inflater.inflate(layoutResourceId, parent, false);
				RecordHolder = new RecordHolder();
				RecordHolder.appIcon = (ImageView) row.findViewById(R.id.appicon);
				RecordHolder.appName = (TextView) row.findViewById(R.id.appname);

				row.setTag(RecordHolder);
			} else {
				RecordHolder = (RecordHolder) row.getTag();
			}

			linkclass.AdData item = data.get(position);
			// The icon string comes from the server's app_icon field; on failure, the loading
			// drawable remains.
			imageLoader.displayImage(item.getApp_icon(), RecordHolder.appIcon, image_loader_options);
			RecordHolder.appName.setText(item.getApp_name());

			return row;

		}

	}

	/**
	 * Caches a row's icon and name views so getView can rebind a recycled row without
	 * findViewById.
	 */
	static class RecordHolder {

		ImageView appIcon;
		TextView appName;

	}

}
