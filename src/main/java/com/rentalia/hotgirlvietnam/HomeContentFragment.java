package com.rentalia.hotgirlvietnam;

/** The home screen: the grid of CategoryFragment over random pictures, under the app's name. */
public class HomeContentFragment extends CategoryFragment {

	@Override
	protected String url() {
		return "http://api.gallery.example/images/getByRandom";
	}

	@Override
	protected String title() {
		return getString(R.string.app_name);
	}
}
