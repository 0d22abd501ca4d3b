/*
 * Two no-argument callbacks that an implementer provides for showing and hiding an image.
 */
package com.rentalia.hotgirlvietnam;

public interface FragmentCommunication {
	void showImage();

	void hideImage();
}
