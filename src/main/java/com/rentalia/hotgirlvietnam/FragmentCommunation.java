package com.rentalia.hotgirlvietnam;

public interface FragmentCommunation {
	void showImage();

	void hideImage();
}
