/*
 * Shows a grid of picture thumbnails loaded as JSON from the feed URL in the fragment arguments,
 * and opens a picture viewer when a cell is tapped. onCreateView builds the grid and adapter, then
 * loadJson sends a cacheable Volley GET request. Its response, or on failure the cached copy, goes
 * to readJson, which appends rows to arrayImage, refreshes the adapter and swaps the progress bar
 * for the grid. Subclasses override url() and title() to reuse the grid for another feed.
 */
package com.rentalia.hotgirlvietnam;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.rentalia.hotgirlvietnam.objects.appStore;
import com.info.androidhive.AppController;
import com.squareup.picasso.Picasso;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A grid of one category's pictures (thumb = "file256", url = "file"); a tap opens the viewer. */
public class CategoryFragment extends Fragment {
	private GridView grid;
	/**
	 * Shared by the adapter and the click listener; readJson only appends to it and never clears
	 * it.
	 */
	private ArrayList<appStore> arrayImage = new ArrayList<appStore>();
	private ArrayAdapter<appStore> adapter;
	private ProgressBar load;

	public static Fragment newInstance(String id, String name) {
		Bundle args = new Bundle();
		args.putString("url", "http://api.gallery.example/images/getByCategory?id=" + id);
		args.putString("name", name);
		Fragment fragment = new CategoryFragment();
		fragment.setArguments(args);
		return fragment;
	}

	protected String url() {
		return getArguments().getString("url");
	}

	protected String title() {
		return getArguments().getString("name");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_category, container,
				false);
		((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(title());
		grid = (GridView) rootView.findViewById(R.id.gridView1);
		load = (ProgressBar) rootView.findViewById(R.id.progressBar1);
		grid.setVisibility(View.INVISIBLE);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The viewer is added over the grid rather than replacing it, under the tag
				// "show"; position indexes arrayImage directly.
				getFragmentManager().beginTransaction().add(R.id.content_frame,
						ShowImageFragment.newInstance(arrayImage.get(position).url),
						"show").commit();
			}
		});
		adapter = new ArrayAdapter<appStore>(getActivity(), R.layout.item_image,
				arrayImage) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The inflated view is cast as is, so item_image's root view must be an ImageView.
				ImageView img = (ImageView) (convertView != null ? convertView
						: inflater.inflate(R.layout.item_image, parent, false));
				Picasso.with(getContext()).load(getItem(position).thumb)
						.placeholder(R.drawable.ic_launcher)
						.error(R.drawable.ic_launcher).into(img);
				return img;
			}
		};
		grid.setAdapter(adapter);
		loadJson(url());
		return rootView;
	}

	private void loadJson(final String url) {
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
				url, null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						readJson(response);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Fall back to the cached response when the request fails
						Cache.Entry entry = AppController.getInstance()
								.getRequestQueue().getCache().get(url);
						if (entry != null) {
							try {
								// Parsed the same way as a live response; any decoding or parsing
								// failure is only logged.
								readJson(new JSONObject(new String(entry.data, "UTF-8")));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// Runs even when there is no cache entry, which leaves neither the spinner
						// nor the grid visible.
						load.setVisibility(View.GONE);
					}
				});

		// Stores successful responses so that the error path above can replay them.
		jsonObjReq.setShouldCache(true);
		AppController.getInstance().addToRequestQueue(jsonObjReq, "images");
	}

	private void readJson(JSONObject json) {
		try {
			JSONArray data = json.getJSONArray("data");
			for (int i = 0; i < data.length(); i++) {
				JSONObject image = data.getJSONObject(i);
				appStore item = new appStore();
				item.thumb = URLDecoder.decode(image.getString("file256"));
				item.url = URLDecoder.decode(image.getString("file"));
				arrayImage.add(item);
			}
			// A missing key throws before this point, so the spinner stays up and rows already
			// appended are not shown until a later refresh.
			adapter.notifyDataSetChanged();
			grid.setVisibility(View.VISIBLE);
			load.setVisibility(View.GONE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
