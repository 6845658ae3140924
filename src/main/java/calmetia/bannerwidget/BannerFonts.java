/*
 * Turns a font name into a Typeface. The name-only lookup searches the fonts table for the app and
 * folder that hold the font, then calls the four-argument version. That version tries a file of
 * that name under external storage's banner/fonts folder, then, for names containing ".ttf", an
 * asset of the named app, and otherwise bold serif. Bold serif is also returned on any load error.
 * loadFonts fills the fonts table from this app's fonts asset folder when it finds the table
 * empty.
 */
package calmetia.bannerwidget;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class BannerFonts {
	public Typeface getTypeface(Context context, String fontName) {
		Logger.v("BANNER", "BannerFonts:getTypeface --> "+fontName);
		
		ContentValues values[] = null;
		String path = "";
		String appName = "";
		BannerDatabase db = new BannerDatabase(context);
		values = db.getFonts();
		db.close();
		if (values != null) {
			for (ContentValues value : values) {
				// When several rows share the name the last one wins; with no match, app name and
				// path stay empty.
				if (value.getAsString("font_name").equals(fontName)) {
					appName = value.getAsString("app_name");
					path = value.getAsString("font_path");
				}
			}
		}
		return getTypeface(context, appName, path, fontName);
	}
	
	public Typeface getTypeface(Context context, String appName, String fontPath, String fontName) {
		Typeface typeface;
		Logger.v("BANNER", "BannerFonts:getTypeface --> "+fontName);
		
		String font = "";
		File extLoc = Environment.getExternalStorageDirectory();
		File fontFile = new File(extLoc, "/banner/fonts/"+fontName);
		PackageManager pm = context.getPackageManager();
		Resources rsc;
		AssetManager am = null;
		try {
			rsc = pm.getResourcesForApplication(appName);
			am = rsc.getAssets();
		}
		catch (PackageManager.NameNotFoundException e) {
			Logger.w("BANNER", "BannerFonts:getTypeface:NameNotFoundException --> "+fontName);
		}

		// Example: path "fonts" and name "a.ttf" give "fonts/a.ttf"; an empty path leaves font
		// empty.
		if (fontPath.length() > 0)
			font = fontPath+"/"+fontName;
		try {
			// A file on external storage takes precedence over any asset.
			if (fontFile.exists()) {
				typeface = Typeface.createFromFile(fontFile);
			}
			else if (fontName.contains(".ttf")) {
				typeface = Typeface.createFromAsset(am, font);
			}
			else {
				typeface = Typeface.create("serif", Typeface.BOLD);
			}
		}
		catch (Throwable e) {
			Logger.w("BANNER", "BannerFonts:getTypeface:Throwable --> "+fontName);
			typeface = Typeface.create("serif", Typeface.BOLD);
		}
		
		return typeface;
	}
	
	public ContentValues[] loadFonts(Context context) {
		Logger.d("BANNER", "BannerFonts:loadFonts");
		BannerDatabase db = new BannerDatabase(context);
		ContentValues[] fonts = db.getFonts();
		if (fonts == null) {
			AssetManager assets = context.getAssets();
			try {
				// Each asset file is recorded under this package with folder "fonts". An
				// IOException leaves fonts null, and that null is returned.
				String[] items = assets.list("fonts");
				for (String item : items) {
					db.updateFonts(context.getPackageName(), "fonts", item);
				}
				fonts = db.getFonts();
			} catch (IOException e) {}
		}
		db.close();
		
		return fonts;
	}
}
