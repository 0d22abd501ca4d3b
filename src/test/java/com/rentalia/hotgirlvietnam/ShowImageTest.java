/*
 * Robolectric tests of the full-size picture viewer opened from the home grid: its display, saving
 * to external storage, the Set As and Share choosers, a picture that fails to load, and back and
 * up navigation. The @Before step mounts external storage, launches the app, derives the expected
 * saved file from the first picture's URL, taps that picture and waits until the photo view is
 * visible, so every test starts with the viewer loaded.
 */
package com.rentalia.hotgirlvietnam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.rentalia.hotgirlvietnam.objects.appStore;

import gallery.GalleryServer;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShowImageTest extends GalleryTest {
	MainActivity activity;
	File saved;

	@Before
	public void openTheFirstPicture() throws Exception {
		// Mounted before launch so that saving has external storage to write to.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		activity = launch();
		String url = ((appStore) rows(R.id.gridView1).getItemAtPosition(0)).url;
		// The expected file is the URL's last path segment under hotgirlvietnam/; for example a
		// URL ending in categories/City/1.png gives hotgirlvietnam/1.png.
		saved = new File(Environment.getExternalStorageDirectory(), "hotgirlvietnam/" + url.substring(url.lastIndexOf('/') + 1));
		openViewer();
		waitFor(() -> viewer().getView().findViewById(R.id.iv_photo).getVisibility() == View.VISIBLE);
	}

	void openViewer() throws Exception {
		((GridView) rows(R.id.gridView1)).performItemClick(null, 0, 0);
		// Waits for both the fragment and its view, because the add transaction commits
		// asynchronously.
		waitFor(() -> viewer() != null && viewer().getView() != null);
	}

	Fragment viewer() {
		// Looked up by the "show" tag that CategoryFragment gives the viewer.
		return activity.getSupportFragmentManager().findFragmentByTag("show");
	}

	/** The intent offered by the chooser started last. */
	Intent chosen(String title) {
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
		// Checks that the picture was written to disk before it is offered.
		assertTrue(saved.length() > 0);
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void aTappedPictureShowsInTheViewer() throws Exception {
		ImageView photo = viewer().getView().findViewById(R.id.iv_photo);
		assertEquals(320, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth()); // not the 256 pixel thumbnail
		assertEquals(View.GONE, viewer().getView().findViewById(R.id.progressBar1).getVisibility());
		assertFalse(drawerIndicator(activity));
	}

	@Test
	public void saveWritesThePictureAndSaysWhere() throws Exception {
		shadowOf(activity).clickMenuItem(R.id.menu_down);
		assertEquals("Save at " + saved.getPath(), ShadowToast.getTextOfLatestToast());
		assertTrue(saved.length() > 0);
	}

	@Test
	public void setAsSavesAndOffersThePicture() throws Exception {
		viewer().getView().findViewById(R.id.button1).performClick();
		Intent attach = chosen("Set As");
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		assertEquals("image/*", attach.getType());
		assertEquals(Uri.fromFile(saved), attach.getData());
	}

	@Test
	public void shareSavesAndSendsThePicture() throws Exception {
		shadowOf(activity).clickMenuItem(R.id.menu_share);
		Intent send = chosen("Share via");
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void aPictureThatCannotLoadCannotBeSaved() throws Exception {
		activity.getSupportFragmentManager().beginTransaction().add(R.id.content_frame,
				ShowImageFragment.newInstance(GalleryServer.PICTURES + "categories/None/1.png"), "show").commitNow();
		shadowOf(activity).clickMenuItem(R.id.menu_down);
		System.gc(); // the save must outlive it while the picture loads
		// Polls because the toast appears only after the asynchronous load has failed.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("This action can't do", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backAndUpCloseTheViewerAndBackInACategoryReturnsHome() throws Exception {
		activity.onBackPressed();
		// Back must remove the viewer and restore the drawer indicator; up through
		// android.R.id.home is then checked the same way on a reopened viewer.
		waitFor(() -> viewer() == null);
		assertTrue(drawerIndicator(activity));
		openViewer();
		shadowOf(activity).clickMenuItem(android.R.id.home);
		waitFor(() -> viewer() == null);
		assertTrue(drawerIndicator(activity));

		drawer(activity).performItemClick(null, 1, 1); // City
		waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("category") != null);
		// Back from a category must return to the home fragment and its app-name title, and one
		// more back on home finishes the activity.
		activity.onBackPressed();
		waitFor(() -> MainActivity.fragment.getView() != null && MainActivity.fragment instanceof HomeContentFragment);
		assertEquals(activity.getString(R.string.app_name), activity.getSupportActionBar().getTitle());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
