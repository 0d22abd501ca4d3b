package com.rentalia.hotgirlvietnam;

import com.rentalia.hotgirlvietnam.objects.category;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start (README): the app in its host, Robolectric, against the stand-in server; prints its screen. */
@RunWith(RobolectricTestRunner.class)
public class Start extends GalleryTest {

	@Test
	public void start() throws Exception {
		MainActivity activity = launch();
		int pictures = rows(R.id.gridView1).getCount();
		System.out.println("Title: " + activity.getSupportActionBar().getTitle());
		for (int i = 0; i < drawer(activity).getCount(); i++) {
			System.out.println("Drawer: " + ((category) drawer(activity).getItemAtPosition(i)).name);
		}
		System.out.println("Home grid: " + pictures + " pictures");
	}
}
