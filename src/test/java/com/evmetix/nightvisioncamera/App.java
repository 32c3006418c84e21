package com.evmetix.nightvisioncamera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The host's part, as Android does it: starts the launcher activity that the manifest names and
 * each activity that the app asks for, with FirstStartActivity pointed at the promo server
 * stand-in.
 */
class App
{
	static PromoServer promoServer;

	static Activity launch() throws Exception
	{
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo;
		return start(main.setClassName(info.packageName, info.name));
	}

	static Activity start(Intent intent) throws Exception
	{
		if (promoServer == null)
		{
			promoServer = new PromoServer(new File("stubs/promo/apps.json"));
		}
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		if (controller.get() instanceof FirstStartActivity)
		{
			((FirstStartActivity) controller.get()).link = promoServer.link();
		}
		controller.setup();
		settle();
		return controller.get();
	}

	/**
	 * Starts the activity that the app asked for, or returns null when it asked for none.
	 */
	static Activity next() throws Exception
	{
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return intent == null ? null : start(intent);
	}

	/**
	 * Waits for the AsyncTasks that were started, then runs what they handed to the main thread.
	 */
	static void settle() throws InterruptedException
	{
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		done.await(20, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/**
	 * Lets the image loader's threads and the main thread run until the condition holds, for 5 s at
	 * the most.
	 */
	static void await(BooleanSupplier condition) throws InterruptedException
	{
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
		{
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/**
	 * The texts that a screen shows, one line each.
	 */
	static String texts(View view)
	{
		if (view.getVisibility() != View.VISIBLE)
		{
			return "";
		}
		if (view instanceof TextView)
		{
			return "  " + ((TextView) view).getText() + "\n";
		}
		String texts = "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
		{
			texts += texts(((ViewGroup) view).getChildAt(i));
		}
		return texts;
	}
}
