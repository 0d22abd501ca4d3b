/*
 * Shows one picture in a zoomable PhotoView and lets the user save it as a PNG under external
 * storage, then set it as something or share it. newInstance places the picture URL in a static
 * field before the fragment is created, and onCreateView reads it to start loading while telling
 * the host through FragmentCommunication to hide the drawer indicator. The button and the menu
 * items all call save with an option code; save fetches the bitmap once through a Picasso Target
 * and keeps it in bmp, and saveImage writes the file and then hands its path to SetAs or Share, or
 * shows a toast. The home action removes the fragment and calls hideImage so the drawer indicator
 * returns.
 */
package com.rentalia.hotgirlvietnam;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.startapp.android.publish.StartAppSDK;

import java.io.File;
import java.io.FileOutputStream;

import mobi.mclick.ad.MobileAd;

import uk.co.senab.photoview.PhotoView;

public class ShowImageFragment extends Fragment {

	/**
	 * Static, so it is shared by every instance: the value from the most recent newInstance call
	 * is what any instance loads and saves.
	 */
	private static String url;
	private PhotoView view;
	private FragmentCommunication frag;
	private Bitmap bmp = null;
	private ProgressBar load;
	private Button btn;
	private ProgressDialog dialog;
	private Target target; // Picasso holds a Target only weakly
	

	public static Fragment newInstance(String url) {
		// The URL is passed through the static field rather than through fragment arguments.
		ShowImageFragment.url = url;
		return new ShowImageFragment();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Ad libraries are initialised every time the view is created.
		StartAppSDK.init( getActivity(), "YOUR_DEVELOPER_ID", "YOUR_APP_ID", true);
		
		View rootView = inflater.inflate(R.layout.fragment_showimage,
				container, false);
		MobileAd.showGift(getActivity(),8);
		setHasOptionsMenu(true);
		// The host activity must implement FragmentCommunication, or this cast throws
		// ClassCastException.
		frag = (FragmentCommunication) getActivity();
		frag.showImage();
		dialog = new ProgressDialog(getActivity());
		view = (PhotoView) rootView.findViewById(R.id.iv_photo);
		load = (ProgressBar)rootView.findViewById(R.id.progressBar1);
		btn = (Button)rootView.findViewById(R.id.button1);
		btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The on-screen button saves the picture and then opens the set-as chooser.
				save(1);
			}
			
		});
		// The PhotoView stays hidden until Picasso reports success; on error nothing changes, so
		// the progress bar keeps spinning.
		view.setVisibility(View.INVISIBLE);
		Picasso.with(getActivity()).load(url).noPlaceholder().into(view, new Callback(){
			@Override
			public void onSuccess() {
				view.setVisibility(View.VISIBLE);
				load.setVisibility(View.GONE);
			}
			@Override
			public void onError() {
				
			}
		
		});
		((ActionBarActivity) getActivity()).getSupportActionBar()
				.setDisplayHomeAsUpEnabled(true);
		((ActionBarActivity) getActivity()).getSupportActionBar()
				.setHomeButtonEnabled(true);
		return rootView;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.showimage, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		Log.e("home", "" + id);
		switch (id) {
		case android.R.id.home:
			// Removing itself and calling hideImage matches what MainActivity.onBackPressed does
			// for the "show" tag, so both exits restore the drawer indicator.
			getActivity().getSupportFragmentManager().beginTransaction()
					.remove(this).commit();
			frag.hideImage();

			break;
		case R.id.menu_share:
			save(2);
			break;
		case R.id.menu_down:
			save(0);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	public void SetAs(String url) {
		// Here url is the local path of the file just written by saveImage, not the picture's web
		// address.
		File f = new File(url);

		Uri picUri = Uri.fromFile(f);
		Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
		intent.setDataAndType(picUri, "image/*");
		dialog.dismiss();
		startActivity(Intent.createChooser(intent, "Set As"));
		

	}
	public void Share(String url) {
		dialog.show();
		File imageFileToShare = new File(url);

		Uri screenshotUri = Uri.fromFile(imageFileToShare);

		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("image/*");
		sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
		sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		dialog.dismiss();
		startActivity(Intent.createChooser(sharingIntent, "Share via"));
	}

	// option: 0 = save only, 1 = set as, 2 = share
	public void save(final int option) {
		dialog.show();

		// The bitmap is downloaded only on the first save; later calls reuse bmp but still write
		// the file again.
		if (bmp == null) {
			Picasso.with(getActivity()).load(url)
					.into(target = new Target() {

						@Override
						public void onPrepareLoad(Drawable placeHolder) {
						}

						@Override
						public void onBitmapLoaded(Bitmap bitmap,
								Picasso.LoadedFrom from) {
							// The loaded bitmap is cached in bmp for later saves before the file
							// is written.
							bmp = bitmap;
							saveImage(bitmap, option);
						}

						@Override
						public void onBitmapFailed(Drawable errorDrawable) {
							Toast.makeText(getActivity(), "This action can't do", Toast.LENGTH_SHORT).show();
							dialog.dismiss();
						}
					});
		} else {
			saveImage(bmp, option);
		}
	

	}




	
	public void saveImage(Bitmap bmp, int option) {
		// Files go into a folder at the root of external storage, which is created on first use.
		String file_path = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/hotgirlvietnam";
		String url = ShowImageFragment.url; // the saved file's path or the error; the picture's address stays
		
		try {
			File dir = new File(file_path);
			if (!dir.exists())
				dir.mkdirs();
			// The file takes the last path segment of the picture URL, so a URL ending in
			// "photo.jpg" is written as photo.jpg in that folder, although its content is PNG.
			String[] segments = url.split("/");
			File file = new File(dir, segments[segments.length - 1]);

			// The finally block closes the stream even if compress or flush throws; that exception
			// then reaches the outer catch.
			FileOutputStream fOut = new FileOutputStream(file);
			try {
				bmp.compress(Bitmap.CompressFormat.PNG, 100, fOut);
				fOut.flush();
			} finally {
				fOut.close();
			}
			url =  file.getPath();
			
		} catch (Exception e) {
			// This sentinel text is what the check below compares against to skip the follow-up
			// action.
			url = "Error download";
			e.printStackTrace();
		}
		if(!"Error download".equals(url)){
			// SetAs and Share dismiss the dialog themselves before starting their chooser.
			if(option==1)SetAs(url);
			if(option==2)	Share(url);
			if(option==0)
			{
				// admob is the static helper set in MainActivity.onCreate; a plain save shows an
				// interstitial and then a toast with the saved path.
				MainActivity.admob.showAd();
				Toast.makeText(getActivity(), "Save at "+url, Toast.LENGTH_SHORT).show();
				dialog.dismiss();	
			}
			
		}else
		dialog.dismiss();

	}

}
