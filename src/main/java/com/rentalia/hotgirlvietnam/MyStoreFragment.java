/*
 * Shows a list of apps fetched as JSON and opens each app's link in a browser when tapped.
 * onCreateView builds the list hidden behind a progress bar, binds an adapter over arrayApp and
 * calls loadJson. On a response, readJson appends one entry per item, refreshes the adapter and
 * reveals the list; if the request fails, the cached response for the same URL is parsed instead,
 * and the progress bar is hidden either way.
 */
package com.rentalia.hotgirlvietnam;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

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

public class MyStoreFragment extends Fragment {
	private ListView list;
	/**
	 * Shared by the adapter and the click listener, so a tapped position indexes directly into
	 * this list.
	 */
	private ArrayList<appStore> arrayApp = new ArrayList<appStore>();
	private AdapterListApp adapter;
	private ProgressBar load;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_appstore, container,
				false);
		((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(
				"Sample Apps");
		list = (ListView) rootView.findViewById(R.id.listView1);

		load = (ProgressBar) rootView.findViewById(R.id.progressBar1);
		// The list stays invisible until readJson has filled it; until then only the progress bar
		// shows.
		list.setVisibility(View.INVISIBLE);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The link was URL-decoded in readJson and is opened through an ACTION_VIEW intent
				// marked browsable.
				String url = arrayApp.get(position).url;
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.addCategory(Intent.CATEGORY_BROWSABLE);
				i.setData(Uri.parse(url));
				startActivity(i);
			}
		});
		adapter = new AdapterListApp(getActivity(), R.layout.item_app, arrayApp);
		list.setAdapter(adapter);
		loadJson();
		return rootView;
	}

	class AdapterListApp extends ArrayAdapter<appStore> {
		Activity activity;
		ArrayList<appStore> array;
		int layout_id;

		public AdapterListApp(Activity activity, int resource,
				ArrayList<appStore> objects) {
			super(activity, resource, objects);
			this.activity = activity;
			array = objects;
			layout_id = resource;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater layout = activity.getLayoutInflater();
			// Inflating with the parent but attachToRoot false keeps the row layout's parameters
			// without adding it to the list twice.
			View view = layout.inflate(layout_id, parent, false);
			ViewHolder holder = new ViewHolder();
			holder.img = (ImageView) view.findViewById(R.id.imageView2);
			holder.text = (TextView) view.findViewById(R.id.textView1);
			// Reads arrayApp directly rather than the array field; both are the same list because
			// onCreateView passes arrayApp to the constructor.
			holder.text.setText(arrayApp.get(position).title);
			Picasso.with(activity).load(arrayApp.get(position).thumb)
					.placeholder(R.drawable.ic_launcher)
					.error(R.drawable.ic_launcher).into(holder.img);
			return view;
		}

	}

	/**
	 * Used only inside getView to hold the two row views looked up for each inflated row.
	 */
	class ViewHolder {
		public ImageView img;
		public TextView text;

	}

	private void loadJson() {
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
				"http://apps.gallery.example/items/getItemsByRandom", null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						readJson(response);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Fall back to the cached response when the request fails
						Cache cache = AppController.getInstance()
								.getRequestQueue().getCache();
						// The key is the request URL itself, matching the entry kept because
						// setShouldCache(true) is set below.
						Cache.Entry entry = cache
								.get("http://apps.gallery.example/items/getItemsByRandom");
						if (entry != null) {
							try {
								String data = new String(entry.data, "UTF-8");
								readJson(new JSONObject(data));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// Only the progress bar is hidden here; the list becomes visible only if
						// readJson succeeded on cached data.
						load.setVisibility(View.GONE);
					}
				});

		jsonObjReq.setShouldCache(true);
		AppController.getInstance().addToRequestQueue(jsonObjReq,
				"store");
	}
	private void readJson(JSONObject json) {
		JSONArray data;
		try {
			data = json.getJSONArray("data");
			for (int i = 0; i < data.length(); i++) {
				try {
					JSONObject app = data.getJSONObject(i);
					appStore store = new appStore();
					// Thumbnail and link are URL-decoded while the title is used as is; any
					// missing key makes that item be skipped.
					store.thumb = URLDecoder.decode(app.getString("file256"));
					store.title = app.getString("title");
					store.url = URLDecoder.decode(app.getString("link"));
					arrayApp.add(store);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// The list and progress bar are switched only after parsing, so a missing "data" array
			// leaves the spinner showing and the list hidden.
			adapter.notifyDataSetChanged();
			list.setVisibility(View.VISIBLE);
			load.setVisibility(View.GONE);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

}
