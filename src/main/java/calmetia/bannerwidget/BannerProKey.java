package calmetia.bannerwidget;

import android.content.Context;
import android.widget.Toast;

/**
 * Message of the pro package, whose Changes button shows it in place of the changelog.
 */
public class BannerProKey {
	/**
	 * Shows the pro-only string as a long toast.
	 */
	public static void displayMessage(Context context) {
		Toast.makeText(context, context.getString(R.string.banner_pro_only), Toast.LENGTH_LONG).show();
	}
}
