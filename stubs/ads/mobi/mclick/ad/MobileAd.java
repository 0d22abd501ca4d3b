/* Stand-in for the mclick ad SDK: it shows no gift ad. */
package mobi.mclick.ad;

import android.app.Activity;

public class MobileAd {
	public static void showGift(Activity activity, int count) {
	}
}
