/*
 * Drives the app under Robolectric with the camera replaced by ShadowNightCamera. It reaches each
 * screen by clicking, and App.next starts the activity that the click requested. Captures and
 * saves write real files, so the tests check external storage and the picture folder directly.
 * Pixel colours are compared with near, which tolerates small channel differences.
 */
package com.evmetix.nightvisioncamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Each screen's job, reached from the app's start as a user reaches it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNightCamera.class)
public class AppTest
{
	final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Performs the click, then starts the activity it requested. Returns null when the click
	 * requested none.
	 */
	static Activity click(Activity activity, int id) throws Exception
	{
		activity.findViewById(id).performClick();
		return App.next();
	}

	static Activity startScreen() throws Exception
	{
		return App.start(new Intent(RuntimeEnvironment.getApplication(), FirstStartActivity.class));
	}

	/**
	 * getDeclaredField looks only at the object's own class, private fields included. A field
	 * inherited from a superclass throws NoSuchFieldException.
	 */
	static Object field(Object owner, String name) throws Exception
	{
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/**
	 * Camera button, then a capture of a frame whose left half is red and right half grey.
	 */
	static Activity capture() throws Exception
	{
		// A new start screen's camera button yields a fresh Custom_CameraActivity.
		Activity camera = click(startScreen(), R.id.startBtn);
		// The 16x8 frame is first filled entirely with grey (100,100,100).
		ShadowNightCamera.frame = Bitmap.createBitmap(16, 8, Bitmap.Config.ARGB_8888);
		ShadowNightCamera.frame.eraseColor(Color.rgb(100, 100, 100));
		// Columns 0 to 7 of all 8 rows turn red, leaving columns 8 to 15 grey.
		for (int x = 0; x < 8; x++)
		{
			for (int y = 0; y < 8; y++)
			{
				ShadowNightCamera.frame.setPixel(x, y, Color.RED);
			}
		}
		// The capture tap returns the PhotoViewActivity that the picture callback starts.
		return click(camera, R.id.imageCapture);
	}

	@Test
	public void splashOpensStartScreenOnceWhenTheAdCloses() throws Exception
	{
		Activity splash = App.launch();
		((AdListener) field(field(splash, "interstitialAd"), "adListener")).onAdClosed();
		// Closing the ad must start the start screen. Idling 16 seconds afterwards must start
		// nothing further, so the start screen opens only once.
		assertTrue(App.next() instanceof FirstStartActivity);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
		assertNull(App.next());

		// A second splash, left with back and destroyed before any timeout, must not start the
		// start screen later either.
		ActivityController<Splash> left = Robolectric.buildActivity(Splash.class).setup();
		left.get().onBackPressed();
		left.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
		assertNull(App.next());
	}

	@Test
	public void startScreenOpensCameraAndPictures() throws Exception
	{
		Activity start = startScreen();
		assertTrue(click(start, R.id.startBtn) instanceof Custom_CameraActivity);
		assertTrue(start.isFinishing());
		start = startScreen();
		assertTrue(click(start, R.id.folderBtn) instanceof FolderActivity);
		assertTrue(start.isFinishing());
	}

	@Test
	public void rateOpensMarketThenWebPage() throws Exception
	{
		startScreen().findViewById(R.id.rateBtn).performClick();
		// Activity checking is off by default, so the market intent is recorded even though
		// nothing handles it.
		assertEquals("market://details?id=com.evmetix.nightvisioncamera", shadowOf(app).getNextStartedActivity().getDataString());

		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.evmetix.nightvisioncamera"));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		// Only the web address gets a handler. With checkActivities on, the market intent throws
		// ActivityNotFoundException, which forces the fallback path.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
		shadowOf(app).checkActivities(true);
		startScreen().findViewById(R.id.rateBtn).performClick();
		assertEquals(web.getData(), shadowOf(app).getNextStartedActivity().getData());
	}

	@Test
	public void cameraPreviewsAndCapturesNightVision() throws Exception
	{
		Custom_CameraActivity camera = (Custom_CameraActivity) click(startScreen(), R.id.startBtn);
		SurfaceHolder holder = ((SurfaceView) camera.findViewById(R.id.surfaceView)).getHolder();
		// Calling surfaceCreated directly hands the holder to the opened camera and starts its
		// preview.
		camera.surfaceCreated(holder);
		assertTrue(shadowOf(camera.camera).isPreviewing());

		Activity photo = capture();
		assertTrue(photo instanceof PhotoViewActivity);
		// The capture wrote exactly one JPEG under Temps.
		assertEquals(1, new File(Environment.getExternalStorageDirectory(), "Temps").list().length);
		assertEquals(16, Global.finalbitmap.getWidth());
		assertEquals(8, Global.finalbitmap.getHeight());
		// red: luminance 76, doubled; grey: luminance 100, doubled
		assertTrue(near(Color.rgb(0, 152, 0), Global.finalbitmap.getPixel(2, 4)));
		assertTrue(near(Color.rgb(0, 200, 0), Global.finalbitmap.getPixel(13, 4)));
		camera.onBackPressed();
		assertTrue(App.next() instanceof FirstStartActivity);
	}

	@Test
	public void photoViewRotatesSavesAndGoesHome() throws Exception
	{
		Activity photo = capture();
		ImageView image = photo.findViewById(R.id.imageViewSet);
		photo.findViewById(R.id.imageRotate).performClick();
		// One quarter turn turns the 16x8 picture into 8x16. Three more turns restore the width of
		// 16.
		assertEquals(8, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		for (int i = 0; i < 3; i++)
		{
			photo.findViewById(R.id.imageRotate).performClick();
		}
		assertEquals(16, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		// A fifth turn leaves the picture 8 wide and 16 high, which the saved file's height of 16
		// confirms below.
		photo.findViewById(R.id.imageRotate).performClick();

		File pictures = PhotoViewActivity.getPictureFolder(app);
		photo.findViewById(R.id.imageSave).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btno).performClick();
		// Choosing No in the save dialog writes nothing.
		assertEquals(0, pictures.list().length);
		photo.findViewById(R.id.imageSave).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btyes).performClick();
		assertTrue(pictures.list()[0].endsWith(".png"));
		assertEquals(1, pictures.list().length);
		// Saving removes the Temps folder that the capture created.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "Temps").exists());
		// The broadcast at index 1 must be the media scan request.
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(app).getBroadcastIntents().get(1).getAction());
		assertEquals(16, BitmapFactory.decodeFile(new File(pictures, pictures.list()[0]).getPath()).getHeight());
		// a quarter turn more: the red left half is now on the right
		photo.findViewById(R.id.imageRotate).performClick();
		assertTrue(near(Color.rgb(0, 152, 0), ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(13, 4)));

		assertTrue(click(photo, R.id.imageHome) instanceof FirstStartActivity);
		photo.onBackPressed();
		assertTrue(App.next() instanceof FirstStartActivity);
	}

	@Test
	public void picturesShowsSavedPicturesAndOpensOne() throws Exception
	{
		Activity folder = click(startScreen(), R.id.folderBtn);
		// With no saved pictures yet, the empty view is shown.
		assertEquals(View.VISIBLE, folder.findViewById(R.id.txtEmpty).getVisibility());
		folder.onBackPressed();
		// Starts the start screen that back requested, which also clears it from the queue of
		// started activities.
		App.next();

		for (int i = 0; i < 2; i++)
		{
			Activity photo = capture();
			photo.findViewById(R.id.imageSave).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.btyes).performClick();
		}
		folder = click(startScreen(), R.id.folderBtn);
		GridView grid = folder.findViewById(R.id.gridFolder);
		// The two saves produced two grid cells.
		assertEquals(2, grid.getChildCount());
		ImageView cell = (ImageView) grid.getChildAt(1);
		// Icons load on the loader's threads, so this waits up to 5 seconds for cell 1 to get a
		// drawable.
		App.await(() -> cell.getDrawable() != null);
		assertTrue(cell.getDrawable() instanceof BitmapDrawable);
		File picture = (File) grid.getItemAtPosition(1);
		Bitmap saved = BitmapFactory.decodeFile(picture.getPath());
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Activity photo = App.next();
		assertTrue(photo instanceof PhotoViewActivity);
		Bitmap shown = ((BitmapDrawable) ((ImageView) photo.findViewById(R.id.imageViewSet)).getDrawable()).getBitmap();
		// The picture opened from the grid has the size of the file decoded at position 1.
		assertEquals(saved.getWidth(), shown.getWidth());
		assertEquals(saved.getHeight(), shown.getHeight());
	}

	@Test
	public void exitAsksAndShowsKeptApps() throws Exception
	{
		Activity start = startScreen();
		start.onBackPressed();
		Activity exit = App.next();
		assertTrue(exit instanceof ExitActivity);
		assertTrue(start.isFinishing());
		GridView grid = exit.findViewById(R.id.gridView1);
		// The grid holds every kept app, and three cells are laid out.
		assertEquals(linkclass.AdData.getArrAdData().size(), grid.getCount());
		assertEquals(3, grid.getChildCount());
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertEquals("market://details?id=" + linkclass.AdData.getArrAdData().get(1).getPackage_name(), shadowOf(app).getNextStartedActivity().getDataString());

		start = click(exit, R.id.btno);
		assertTrue(start instanceof FirstStartActivity);
		start.onBackPressed();
		exit = App.next();
		// Yes requests no activity and finishes the exit screen.
		assertNull(click(exit, R.id.btyes));
		assertTrue(exit.isFinishing());
	}

	@Test
	public void logWritesOnlyInDebugMode()
	{
		Log.e("AppTest", "hidden");
		Log.isDebugMode = true;
		Log.e("AppTest", "shown");
		// The flag is reset so that other tests run with logging off.
		Log.isDebugMode = false;
		assertEquals(1, ShadowLog.getLogsForTag("AppTest").size());
		assertEquals("shown", ShadowLog.getLogsForTag("AppTest").get(0).msg);
	}

	static boolean near(int expected, int actual)
	{
		// Each channel may differ by at most 11. For example, an expected green of 152 accepts 141
		// to 163.
		return Math.abs(Color.red(expected) - Color.red(actual)) < 12 && Math.abs(Color.green(expected) - Color.green(actual)) < 12
				&& Math.abs(Color.blue(expected) - Color.blue(actual)) < 12;
	}
}
