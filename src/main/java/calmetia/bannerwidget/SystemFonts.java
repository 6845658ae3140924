package calmetia.bannerwidget;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;

import java.util.List;

/**
 * Worker thread that scans the assets of every installed package for .ttf files and records them
 * through BannerDatabase.
 */
class SystemFonts extends Thread 
{
	// Package visibility
	static final int STATE_DONE = 0;
	static final int STATE_RUNNING = 1;
	
	public volatile int mState;
	Context context;
	Handler mHandler;
	String mAppName = "";
	int mFontCount = 0;
	int mDepth = 0;
	
	// Constructor
	SystemFonts(Context c, Handler h) {
		 context = c;
		 mHandler = h;
		 mState = STATE_RUNNING;
	}

	// Override Thread method
	public void run() {
		loadSystemFonts();
	}
	
	public void setState(int state) {
		mState = state;
	}
	
	public String getAppName() {
		return mAppName;
	}

	public int getFontCount() {
		return mFontCount;
	}
	
	// Loads system fonts into the database
	private void loadSystemFonts() {
		
		// Initializing variables
		String app_name;
		PackageManager pm = context.getPackageManager();
		BannerDatabase db = new BannerDatabase(context);
		Resources resources;
		AssetManager am;
		int counter=1, size;
		List<ApplicationInfo> packages;
		Message msg;
		Intent intent;
		// The font table is cleared before scanning and again on a stop request, so it only ever
		// holds results from one complete scan.
		db.deleteFonts();
		
		// Get packages
		packages = pm.getInstalledApplications(PackageManager.GET_SHARED_LIBRARY_FILES 
				| PackageManager.GET_META_DATA);
		size = packages.size();
		
		// Broadcast sent when the scan stops
		intent = new Intent("shutdownRequest");
		
		// Walk through each package
		for (ApplicationInfo ai : packages) {
		
			// Stop thread; Clear table
			if (mState == STATE_DONE) {
				db.deleteFonts();
				db.close();
				context.sendBroadcast(intent);	
				return;
			}
			
			// Scan for fonts
			app_name = ai.packageName;
			mAppName = app_name; 
			Logger.v("BANNER","SystemFonts:loadSystemFonts checking ["+app_name+"] for fonts..." );
			try {
				resources = pm.getResourcesForApplication(ai.packageName);
				am = resources.getAssets();	
				findFonts(db, app_name, am, "", "", 0);

			// Catch statements
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();	
			} catch (java.io.IOException e) {
				e.printStackTrace();
			} catch (StackOverflowError e) {
				Logger.w("BANNER", "SystemFonts:loadSystemFonts -> StackOverflowError");
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// Update progressbar
			msg = mHandler.obtainMessage();
			msg.arg1 = counter;
			msg.arg2 = size;
			mHandler.sendMessage(msg);
			
			// Increment counter
			counter++;
		} // End for loop
		
		// Clean up and notify that the scan is done
		db.close();
		context.sendBroadcast(intent);
	}

	/** Search asset folders recursively for .ttf font files */
	private void findFonts(BannerDatabase db, String app_name, 
			AssetManager am, String path, String sub_path, int depth) 
					throws java.io.IOException, InterruptedException 
	{
		String[] list;
		String temp_split[];

		// The join adds a slash only when both parts are non-empty, so the first call with two
		// empty strings lists the asset root.
		if (path.length() > 0 && sub_path.length() > 0 ) {
			path +="/"+sub_path;
		} else if(path.length() == 0) {
			path = sub_path;
		}

		list = am.list(path);

		// scan list and recurse
		if(list.length>0)
		{
			// Depth counts listed levels; folders whose name contains "font" are entered only
			// while depth is at most 3, which bounds the recursion.
			depth++; 
			for(String item: list) {
				temp_split = item.split("\\.");

				// Currently only checking for fonts
				if (temp_split[temp_split.length-1].equals("ttf") 
						&& temp_split.length>1) 
				{
					Logger.d("BANNER", "SystemFonts:findFonts:Font -> "+" "+path+"/"+item+" (level: "+depth+")");
					db.updateFonts(app_name, path, item);
					mFontCount++;

				// Scanning for fonts folder        
				} else if (depth<=3 && item.contains("font")) { 
					Logger.v("BANNER", "SystemFonts:findFonts: "+path+"/"+item+" (level: "+depth+")");
					findFonts(db, app_name, am, path, item, depth);
				} 
			}
		}
	} // end method
} // end class
