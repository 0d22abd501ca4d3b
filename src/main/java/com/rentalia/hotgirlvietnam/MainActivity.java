/*
 * Hosts a navigation drawer of image categories and swaps the fragment shown in content_frame.
 * onCreate sets up the banner ad, a loading dialog, an empty drawer adapter and the drawer toggle,
 * then starts the asynchronous category request and shows the home fragment. readJson fills the
 * shared category list from the response (or from the Volley cache on failure) and appends a final
 * store entry that the adapter and click handler treat specially. Fragments call showImage and
 * hideImage through FragmentCommunication to switch the drawer indicator, and onBackPressed
 * unwinds an open image first, then a category, before leaving the activity.
 */
package com.rentalia.hotgirlvietnam;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.rentalia.hotgirlvietnam.objects.category;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.info.androidhive.AppController;
import com.squareup.picasso.Picasso;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends ActionBarActivity implements
		FragmentCommunication {
	private DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;
	private ListView mDrawerList;
	private ArrayList<category> arrayCategory;
	private LeftDrawerAdapter adapter;
	/**
	 * Holds whichever content fragment was last installed; it is reassigned on each drawer tap and
	 * whenever back returns to the home screen.
	 */
	public static Fragment fragment;
	/**
	 * Static so ShowImageFragment can call MainActivity.admob.showAd() after a save; it is set
	 * here in onCreate before any content fragment exists.
	 */
	public static InterstitialAdmob admob;
	private ProgressDialog dialog;
	private AdView adview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		admob = new InterstitialAdmob(this);
		adview = (AdView)findViewById(R.id.adView);
		adview.loadAd(admob.loadRequestBanner());
		// Each failed banner load immediately requests another banner through the same admob
		// helper.
		adview.setAdListener(new AdListener(){
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				adview.loadAd(admob.loadRequestBanner());
			}
			@Override
			public void onAdOpened() {
				super.onAdOpened();
				adview.setVisibility(View.VISIBLE);
			}
		});
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);

		// Stays up until readJson finishes parsing, or until the error listener dismisses it.
		dialog = new ProgressDialog(this);
		dialog.setMessage("Loading ...");
		dialog.show();


		// The adapter keeps this same list object, so readJson adds to it in place and only needs
		// notifyDataSetChanged to show the new rows.
		arrayCategory = new ArrayList<category>();

		adapter = new LeftDrawerAdapter(this, R.layout.left_drawer_item,
				arrayCategory);
		mDrawerList.setAdapter(adapter);
		// Opening or closing the drawer invalidates the options menu so it is rebuilt for the new
		// state.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.drawable.ic_drawer, R.string.app_name) {

			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
				invalidateOptionsMenu();
			}

			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				invalidateOptionsMenu();
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		
		// The request is asynchronous, so the home fragment is installed right away without
		// waiting for categories.
		loadCategories();

		fragment = new HomeContentFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, fragment).commit();
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				getSupportFragmentManager().beginTransaction()
						.remove(getSupportFragmentManager().findFragmentById(R.id.content_frame)).commit();
				
				// A CategoryFragment is built for every position, including the last; for the last
				// one it is then discarded in favour of the store fragment.
				fragment = CategoryFragment.newInstance(
						arrayCategory.get(position).id,
						arrayCategory.get(position).name);
				// The last drawer entry is the store
				if (position == arrayCategory.size() - 1) {
					fragment = new MyStoreFragment();
					
				}
				// The "category" tag is what onBackPressed looks for to decide whether back should
				// return to the home fragment.
				getSupportFragmentManager().beginTransaction().replace(R.id.content_frame,
						fragment,"category").commit();

				mDrawerLayout.closeDrawers();
			}
		});

	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Syncing after the state is restored makes the toggle icon match whether the drawer is
		// open or closed.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No items are inflated here; fragments such as ShowImageFragment add their own menu
		// items.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle consumes home-button taps to open or close the drawer while its indicator is
		// enabled.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}


	class LeftDrawerAdapter extends ArrayAdapter<category> {
		Activity activity;
		int layoutId;
		ArrayList<category> array;

		public LeftDrawerAdapter(Activity context, int resource,
				ArrayList<category> objects) {
			super(context, resource, objects);
			activity = context;
			layoutId = resource;
			array = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, and convertView is not reused.
			LayoutInflater inf = LayoutInflater.from(parent.getContext());
			View row = inf.inflate(layoutId, null);
			ViewHolder holder = new ViewHolder();
			holder.img = (ImageView) row.findViewById(R.id.icon_drawer);
			holder.title = (TextView) row.findViewById(R.id.textView1);
			holder.title.setText(array.get(position).name);
			// The last entry is the store added by readJson with an empty image URL, so it gets a
			// local drawable instead of a Picasso load.
			if (position == array.size() - 1) {
				holder.img.setImageResource(R.drawable.store);
			}else{
				Picasso.with(activity).load(array.get(position).urlImg)
				.placeholder(R.drawable.ic_launcher)
				.error(R.drawable.ic_launcher).into(holder.img);
			}
			
			return row;
		}

		class ViewHolder {
			public ImageView img;
			public TextView title;
		}
	}


	private void loadCategories() {
		Log.e("load data", "start");
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(
				Request.Method.GET,
				"http://api.gallery.example/categories/getAll", null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.e("json", response.toString());
						readJson(response);

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("json", error.toString());
						// Fall back to the cached response when the request fails
						Cache cache = AppController.getInstance()
								.getRequestQueue().getCache();
						// The lookup key is the same URL as the request, so it finds the entry
						// stored because setShouldCache(true) was set below.
						Cache.Entry entry = cache
								.get("http://api.gallery.example/categories/getAll");
						if (entry != null) {
							try {
								String data = new String(entry.data, "UTF-8");
								readJson(new JSONObject(data));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// The dialog is dismissed here whether or not a cached entry existed or
						// parsed.
						dialog.dismiss();
					}
				});

		jsonObjReq.setShouldCache(true);
		AppController.getInstance().addToRequestQueue(jsonObjReq,
				"category");
	}

	private void readJson(JSONObject json) {
		JSONArray data;
		try {
			// If "data" is missing, the outer catch skips the store entry, the adapter refresh and
			// the dialog dismissal.
			data = json.getJSONArray("data");
			for (int i = 0; i < data.length(); i++) {
				// A malformed item is skipped on its own without stopping the loop over the
				// remaining items.
				try {
					JSONObject cate = data.getJSONObject(i);
					category catgo = new category(cate.getString("id"),
							cate.getString("title"), URLDecoder.decode(cate
									.getString("file256")));
					arrayCategory.add(catgo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Added after all server items so it is always the last position, which getView and
			// the drawer click handler both rely on.
			arrayCategory.add(new category("", "My Store", ""));
			adapter.notifyDataSetChanged();
			dialog.dismiss();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

	}
	@Override
	public void showImage() {
		// Disabling the indicator lets the home button act as an up action for the image fragment
		// instead of opening the drawer.
		mDrawerToggle.setDrawerIndicatorEnabled(false);


	}
	@Override
	public void onBackPressed() {
		FragmentManager frag = getSupportFragmentManager();
		// An open image takes priority: back removes it and restores the drawer indicator before
		// any category handling is considered.
		if(frag.findFragmentByTag("show")!=null){
			frag.beginTransaction().remove(frag.findFragmentByTag("show")).commit();
			hideImage();
		}else{
			// A category or store fragment is replaced by a fresh home fragment; only from the
			// home screen does back fall through to the default behaviour.
			if(frag.findFragmentByTag("category")!=null){
				frag.beginTransaction().remove(frag.findFragmentById(R.id.content_frame)).commit();

				fragment = new HomeContentFragment();
				frag.beginTransaction()
				.replace(R.id.content_frame, fragment).commit();
			}else{
				super.onBackPressed();
			}
			
		}
	}
	@Override
	public void hideImage() {
		mDrawerToggle.setDrawerIndicatorEnabled(true);


	}

}
