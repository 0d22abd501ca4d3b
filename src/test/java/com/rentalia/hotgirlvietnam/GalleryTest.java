package com.rentalia.hotgirlvietnam;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.ActionBarDrawerToggle;
import android.widget.AdapterView;
import android.widget.ListView;

import com.squareup.picasso.Picasso;

import gallery.GalleryServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Runs the app as its launcher starts it, against the stand-in server in stubs/. */
public abstract class GalleryTest {

	@Before
	public void startServer() throws Exception {
		GalleryServer.start();
		Field picasso = Picasso.class.getDeclaredField("singleton"); // it would outlive the test
		picasso.setAccessible(true);
		picasso.set(null, null);
	}

	/** Starts the manifest's launcher activity and waits for its drawer to fill. */
	static MainActivity launch() throws Exception {
		String name = RuntimeEnvironment.getApplication().getPackageName();
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(name);
		Class<?> type = Class.forName(launcher.getComponent().getClassName());
		MainActivity activity = (MainActivity) Robolectric.buildActivity(type.asSubclass(Activity.class), launcher).setup().get();
		waitFor(() -> drawer(activity).getCount() > 0);
		return activity;
	}

	/** Runs the main looper and test time in small steps while Volley's and Picasso's threads work. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	static ListView drawer(Activity activity) {
		return (ListView) activity.findViewById(R.id.left_drawer);
	}

	/** The list or grid (by id) of the screen in the content frame, once it has rows. */
	@SuppressWarnings("unchecked")
	static <T extends AdapterView<?>> T rows(int id) throws InterruptedException {
		waitFor(() -> MainActivity.fragment.getView() != null
				&& ((AdapterView<?>) MainActivity.fragment.getView().findViewById(id)).getCount() > 0);
		return (T) MainActivity.fragment.getView().findViewById(id);
	}

	static boolean drawerIndicator(MainActivity activity) throws Exception {
		Field toggle = MainActivity.class.getDeclaredField("mDrawerToggle");
		toggle.setAccessible(true);
		return ((ActionBarDrawerToggle) toggle.get(activity)).isDrawerIndicatorEnabled();
	}
}
