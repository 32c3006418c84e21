package com.evmetix.nightvisioncamera;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (the README's start command): launches it as its users do, runs it past the
 * splash and prints each screen it shows, checking that the start screen opens once.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart
{
	@Test
	public void start() throws Exception
	{
		Activity splash = App.launch();
		System.out.println(splash.getLocalClassName() + ":\n" + App.texts(splash.getWindow().getDecorView()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
		Activity screen = App.next();
		System.out.println(screen.getLocalClassName() + ":\n" + App.texts(screen.getWindow().getDecorView()));
		assertTrue(screen instanceof FirstStartActivity);
		assertTrue(splash.isFinishing());
		assertNull(App.next());
	}
}
