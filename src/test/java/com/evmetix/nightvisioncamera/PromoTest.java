/*
 * Checks the promoted apps on the start screen against a local PromoServer. Each test puts the
 * server's link into FirstStartActivity before setup and waits for the fetch with App.settle. The
 * cases cover the normal list from stubs/promo/apps.json, no active network, and a data file whose
 * third entry lacks app_icon. Each test stops its own server, and TemporaryFolder holds the
 * per-test data files.
 */
package com.evmetix.nightvisioncamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The promoted apps on the start screen, fetched from the promo server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PromoTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	static FirstStartActivity startScreen(PromoServer server) throws Exception
	{
		ActivityController<FirstStartActivity> controller = Robolectric.buildActivity(FirstStartActivity.class);
		// The link must be in place before setup runs onCreate, which is where the request goes
		// out.
		controller.get().link = server.link();
		controller.setup();
		// settle waits for the AsyncTask queue and then runs the work posted to the main thread,
		// so the grid is filled once this returns.
		App.settle();
		return controller.get();
	}

	PromoServer server(String apps) throws Exception
	{
		File data = folder.newFile();
		// The server reads the file as UTF-8, so it is written with the same charset.
		Files.write(data.toPath(), apps.getBytes("UTF-8"));
		return new PromoServer(data);
	}

	static String name(GridView grid, int position)
	{
		return ((TextView) grid.getChildAt(position).findViewById(R.id.appname)).getText().toString();
	}

	@Test
	public void showsTwoPromotedAppsAndOpensTheStorePage() throws Exception
	{
		PromoServer server = new PromoServer(new File("stubs/promo/apps.json"));
		FirstStartActivity start = startScreen(server);
		assertEquals(View.VISIBLE, start.findViewById(R.id.staticlink_lay).getVisibility());
		GridView grid = start.findViewById(R.id.gridView1);
		// Three apps are kept, but only two distinct cells are shown.
		assertEquals(2, grid.getChildCount());
		assertNotEquals(name(grid, 0), name(grid, 1));
		assertEquals(3, linkclass.AdData.getArrAdData().size());

		// the icons are solid red, blue and gold; the loading image is grey
		int expected = Map.of("Red Torch", Color.rgb(198, 40, 40), "Blue Notes", Color.rgb(21, 101, 192), "Gold Level", Color.rgb(249, 168, 37)).get(name(grid, 0));
		ImageView icon = grid.getChildAt(0).findViewById(R.id.appicon);
		// Polls until the loaded icon replaces the grey loading image.
		App.await(() -> AppTest.near(expected, ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(4, 4)));
		assertTrue(AppTest.near(expected, ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(4, 4)));

		grid.performItemClick(grid.getChildAt(1), 1, 1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to open " + name(grid, 1) + " in Play Store?", shadowOf(dialog).getMessage());
		// Negative dismisses the dialog without opening the store.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Idling runs the posted dismissal so that isShowing is up to date.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		String market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString();
		assertTrue(market, market.matches("market://details\\?id=com\\.example\\.(redtorch|bluenotes|goldlevel)"));
		// The package ends in the lower-cased, space-free name; for example, Blue Notes gives
		// bluenotes.
		assertTrue(market.endsWith(name(grid, 1).toLowerCase().replace(" ", "")));
		server.stop();
	}

	@Test
	public void offlineAsksNothingAndHidesTheGrid() throws Exception
	{
		PromoServer server = new PromoServer(new File("stubs/promo/apps.json"));
		Context app = RuntimeEnvironment.getApplication();
		// With no active network, the screen must skip the request, so requests stays 0, and hide
		// the grid.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		FirstStartActivity start = startScreen(server);
		assertEquals(0, server.requests.get());
		assertEquals(View.GONE, start.findViewById(R.id.staticlink_lay).getVisibility());
		server.stop();
	}

	@Test
	public void aBrokenEntryEndsParsingAndFewerThanTwoAppsHideTheGrid() throws Exception
	{
		// %1$s fills both slots, so String.format(app, 2) gives the name A2 and the package a.2.
		String app = "{\"app_name\": \"A%1$s\", \"package_name\": \"a.%1$s\", \"app_icon\": \"a.png\"}";
		// The third entry has no app_icon. Parsing stops there, so entry a.3 is never kept.
		PromoServer server = server("[" + String.format(app, 1) + "," + String.format(app, 2) + ",{\"app_name\": \"B\", \"package_name\": \"b\"}," + String.format(app, 3) + "]");
		FirstStartActivity start = startScreen(server);
		// Only the two entries before the broken one survive, in order.
		assertEquals(2, start.arrAdData.size());
		assertEquals("a.2", start.arrAdData.get(1).getPackage_name());
		assertEquals(View.VISIBLE, start.findViewById(R.id.staticlink_lay).getVisibility());
		// a.png is not served: the loading image stands in
		ImageView icon = ((GridView) start.findViewById(R.id.gridView1)).getChildAt(0).findViewById(R.id.appicon);
		// a.png is not in the temp folder, so the 404 leaves the grey loading image of 158.
		assertTrue(AppTest.near(Color.rgb(158, 158, 158), ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(4, 4)));
		server.stop();

		// With a single app, the request is still made, but the grid stays hidden.
		server = server("[" + String.format(app, 1) + "]");
		start = startScreen(server);
		assertEquals(1, server.requests.get());
		assertEquals(View.GONE, start.findViewById(R.id.staticlink_lay).getVisibility());
		server.stop();
	}
}
