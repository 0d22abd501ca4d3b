/*
 * Robolectric tests of the main screen against the local GalleryServer: the drawer's categories,
 * the home and category picture grids, the fallback to cached responses when requests fail, and
 * the app list with its link. Each test launches the app through GalleryTest, then compares rows
 * rendered as sorted strings, so the server's shuffled order cannot change the outcome.
 */
package com.rentalia.hotgirlvietnam;

import static gallery.GalleryServer.PICTURES;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentalia.hotgirlvietnam.objects.appStore;
import com.rentalia.hotgirlvietnam.objects.category;

import gallery.GalleryServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends GalleryTest {
	/**
	 * Thumbnail prefix for category pictures; for example "Beach/1.png" maps to
	 * GalleryServer.THUMBS + "categories/Beach/1.png".
	 */
	static final String THUMBS = GalleryServer.THUMBS + "categories/";

	/** Each row's name and icon (drawer), or title, URL and thumbnail (grids, My Store), sorted. */
	static List<String> shown(AdapterView<?> rows) {
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < rows.getCount(); i++) {
			Object row = rows.getItemAtPosition(i);
			// A row that is not a category is cast to appStore, so any other row type fails with
			// ClassCastException.
			shown.add(row instanceof category ? ((category) row).name + " " + ((category) row).urlImg
					: ((appStore) row).title + " " + ((appStore) row).url + " " + ((appStore) row).thumb);
		}
		// Sorting removes any dependence on the order in which the server returns rows.
		Collections.sort(shown);
		return shown;
	}

	/** The grid rows of the catalogue's pictures named: pictures have no title. */
	static List<String> pictures(String... names) {
		List<String> rows = new ArrayList<>();
		for (String name : names) {
			rows.add("null " + PICTURES + "categories/" + name + " " + THUMBS + name);
		}
		return rows;
	}

	static void assertDrawerShowsTheCatalogue(ListView drawer) {
		assertEquals(Arrays.asList("Beach " + THUMBS + "Beach/1.png", "City " + THUMBS + "City/1.png",
				"Garden " + THUMBS + "Garden/1.png", "My Store "), shown(drawer));
		// Checked separately because the sorted comparison above cannot show that My Store sits
		// last.
		assertEquals("My Store", ((category) drawer.getItemAtPosition(3)).name);
	}

	@Test
	public void startFillsTheDrawerWithTheServedCategoriesAndMyStoreLast() throws Exception {
		assertDrawerShowsTheCatalogue(drawer(launch()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void homeShowsTheRandomPictures() throws Exception {
		MainActivity activity = launch();
		assertEquals(pictures("Beach/1.png", "Beach/2.png", "City/1.png", "City/2.png", "Garden/1.png",
				"Garden/2.png"), shown(rows(R.id.gridView1)));
		assertEquals(activity.getString(R.string.app_name), activity.getSupportActionBar().getTitle());
	}

	@Test
	public void aCategoryShowsItsPicturesUnderItsName() throws Exception {
		MainActivity activity = launch();
		drawer(activity).performItemClick(null, 1, 1); // City
		assertEquals(pictures("City/1.png", "City/2.png"), shown(rows(R.id.gridView1)));
		assertEquals("City", activity.getSupportActionBar().getTitle());
	}

	@Test
	public void whenTheCategoriesRequestFailsTheCachedResponseFillsTheDrawer() throws Exception {
		launch();
		// Pointing the proxy at a closed port makes the second launch's requests fail, so its
		// drawer can fill only from the Volley cache that the first launch filled.
		System.setProperty("http.proxyPort", "1"); // nothing listens there
		try {
			assertDrawerShowsTheCatalogue(drawer(launch()));
		} finally {
			// Restores the proxy port even when the assertion fails, because the system property
			// is JVM-wide and would break later tests.
			GalleryServer.start();
		}
	}

	@Test
	public void myStoreListsTheServedAppsAndOpensALink() throws Exception {
		MainActivity activity = launch();
		drawer(activity).performItemClick(null, 3, 3); // My Store
		ListView list = rows(R.id.listView1);
		assertEquals("Sample Apps", activity.getSupportActionBar().getTitle());
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, MainActivity.fragment.getView().findViewById(R.id.progressBar1).getVisibility());
		assertEquals(Arrays.asList("Notes http://apps.gallery.example/notes " + PICTURES + "apps/notes.png",
				"Weather http://apps.gallery.example/weather " + PICTURES + "apps/weather.png"), shown(list));
		// Builds row 1's view directly to check that the adapter binds the title into textView1.
		TextView title = list.getAdapter().getView(1, null, list).findViewById(R.id.textView1);
		assertEquals(((appStore) list.getItemAtPosition(1)).title, title.getText());

		list.performItemClick(null, 1, 1);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertTrue(view.hasCategory(Intent.CATEGORY_BROWSABLE));
		assertEquals(((appStore) list.getItemAtPosition(1)).url, view.getDataString());

		// Back from My Store must return to the home grid rather than finish the activity; waitFor
		// polls because the fragment change commits asynchronously.
		activity.onBackPressed();
		waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeContentFragment);
	}
}
