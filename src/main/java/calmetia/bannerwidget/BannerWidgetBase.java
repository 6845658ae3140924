package calmetia.bannerwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;

/*
 * onDeleted only deletes the database entry of the widget.
 * - updateAppWidget creates and updates the banner to display
 */

public class BannerWidgetBase 
{
    /**
     * Removes only the stored entry for this id. The widget view itself is left for the host to
     * discard.
     */
    static void onDeleted(Context context, int appWidgetId)
    {
    	Logger.d("BANNER", "BannerWidgetBase:onDeleted");
    	
    	// Open Banner database and delete entry
        BannerDatabase db = new BannerDatabase(context);
        db.delete(appWidgetId);
        db.close();
    }
    
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId)
    {
    	Logger.d("BANNER", "BannerWidgetBase:updateAppWidget -> widgetid: " + appWidgetId);
    	// getAppWidgetInfo is called before the null check below, so a null appWidgetManager fails
    	// here rather than returning early.
    	AppWidgetProviderInfo pi = appWidgetManager.getAppWidgetInfo(appWidgetId);
    	
    	// Lets avoid the "NullPointerException" conditions...
    	if (appWidgetManager == null || appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID || pi == null)
    	{
    		Logger.w("BANNER", "BannerWidgetBase:updateAppWidget -> Possible 'NullPointerException' condition [exiting!]");
    		return;
    	}
    	
    	 // Open Banner database and retrieve entry for this widget
    	BannerDatabase db = new BannerDatabase(context);
    	// The values are read straight from this row. A missing key makes the later getAsInteger
    	// unboxing or the equals call throw.
    	ContentValues values = db.query(appWidgetId);
        db.close();
        
        String entryText1 = values.getAsString("line1");
        String entryText2 = values.getAsString("line2");
        Boolean bShowIcon = values.getAsBoolean("show_icon");
        Boolean bShowBackground = values.getAsBoolean("show_bg");
        int     textColor = values.getAsInteger("text_color");
        int     bgColor = values.getAsInteger("bg_color");
        String  textSize = values.getAsString("text_size");
        String  font = values.getAsString("font");
        int     alignment = values.getAsInteger("alignment");
        int     transparencyLevel = values.getAsInteger("transparency");
        
        Boolean bGlowEffect = values.getAsBoolean("glow");
        Boolean bBold = values.getAsBoolean("bold");
        Boolean bItalic = values.getAsBoolean("italic");
        Boolean bUnderline = values.getAsBoolean("underline");
        Boolean bShadowEffect = values.getAsBoolean("shadow");
        Boolean bNeonEffect = values.getAsBoolean("neon");
        
        // An empty line1 means the widget has not been configured yet. It then shows the loading
        // text with "(err)" instead of a banner.
        if (entryText1.equals(""))
        {
        	Logger.w("BANNER", "BannerWidgetBase:updateAppWidget -> Database 'line1' text missing [created base widget only]");
        	
    		// This is the base widget app screen, create Banner provider
    	    RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.bitmap_layout);
    	    rv.setTextViewText(R.id.textView_loading, context.getString(R.string.banner_loading) + "(err)");
    	    
    	    // Tell the AppWidgetManager to perform an update on the current app widget
            appWidgetManager.updateAppWidget(appWidgetId, rv);
        }
        else
        {
        	// Append linefeed character and line2 (if exists)
        	if (entryText2.length() > 0)
        		entryText1 += "\n" + entryText2;
        	
        	// Get typeface
        	BannerFonts bannerFonts = new BannerFonts();
        	bannerFonts.loadFonts(context);
            Typeface tf = bannerFonts.getTypeface(context, font);
            
            // Read General Settings
            final SharedPreferences settings = context.getSharedPreferences(Globals.PREF_NAME, Context.MODE_PRIVATE);
            boolean bFillBG = settings.getBoolean("fillBg", false);
            boolean bFontAlpha = settings.getBoolean("alphaFontEnabled", false);
            boolean bRoundedCorners = settings.getBoolean("rounded_corners", true);
            boolean bBorder = settings.getBoolean("bg_border", true);

            // Retrieve display parameters
            final DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics); // get display parameters
            
            final int CELL_WIDTH = 80; 	// Wanted cell size width
            final int CELL_HEIGHT = 100; // Wanted cell size height
            
            final float DENSITY = metrics.density;			// Display density scale factor
            // Pixels per cell, rounded by the +0.5 when cast. For example, at density 1.5:
            // 80*1.5+0.5 = 120.5, so a width of 4 cells gives 482.
            float multiplier = CELL_WIDTH * DENSITY + 0.5f;
            
            // Banner height is 85% of the cell height
            int width = pi.minWidth;
            // Example: at density 2.0, 100*2.0*0.85 = 170 pixels.
            int height = (int)(CELL_HEIGHT * DENSITY * 0.85);

            // X-Axis multiplier depending on sizing chosen
            if (pi.label.contains("1x"))
            	width = (int)(1 * multiplier);
            
            // These checks are not exclusive, so the last matching label wins. A label containing
            // both "1x" and "8x" gets the 8x width.
            if (pi.label.contains("4x"))
            	width = (int)(4 * multiplier);
            
            if (pi.label.contains("2x"))
            	width = (int)(2 * multiplier);
            
            if (pi.label.contains("5x"))
            	width = (int)(5 * multiplier);
            
            if (pi.label.contains("6x"))
            	width = (int)(6 * multiplier);
            
            if (pi.label.contains("8x"))
            	width = (int)(8 * multiplier);
 
            // Y-Axis multiplier depending on sizing chosen
            if (pi.label.contains("x2"))
            	height = (int)(200 * DENSITY * 0.9);
            
            // Restrict maximum banner width to 95% of the screen width
            int maxW = (int) (metrics.widthPixels * 0.95); 
            // Wide sizes such as 8x are clamped so the bitmap never exceeds 95% of the screen
            // width.
            if (width >= maxW)
            	width = maxW;
       
            // Font size calculated from display density
            int iTextSize = (int) (Integer.parseInt(textSize) * DENSITY);
            // The stored level is scaled by 4, so a stored 63 becomes 252. This keeps it close to
            // the 0-255 alpha range.
            int opacity = transparencyLevel * 4;

            ViewToBitmap viewToBitmap = new ViewToBitmap(width, height, DENSITY);
            // Text alpha follows the transparency setting only when alphaFontEnabled is set.
            // Otherwise the text stays fully opaque at 0xFF.
            viewToBitmap.setText(entryText1, iTextSize, textColor, alignment, bFontAlpha ? opacity : 0xFF, tf, bGlowEffect, bBold, bItalic, bUnderline, bShadowEffect, bNeonEffect);
            viewToBitmap.setBackground(bgColor, opacity, bShowBackground, bFillBG, bRoundedCorners, bBorder);
             
            // Retrieve generated Bitmap
            Bitmap bm = viewToBitmap.createBitmap();
            
		    // Get the layout for the App Widget and attach Click Event
		    RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.bitmap_layout);
		    remoteView.setImageViewBitmap(R.id.widget, bm);
		    
            // Prepare Intent to open Banner Preference 'BannerData.java'
		    final Intent intent = new Intent(context, BannerData.class);
            // The data URI and the action are both made unique per widget id. Without that,
            // widgets would share one PendingIntent under request code 0, and FLAG_UPDATE_CURRENT
            // would overwrite the extras.
            intent.setData(ContentUris.withAppendedId(Uri.EMPTY, appWidgetId));
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | 
            				Intent.FLAG_ACTIVITY_MULTIPLE_TASK | 
            				Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            
            intent.setAction(String.valueOf(appWidgetId));
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Disable "CLICK" functionality for the whole widget?
            if (settings.getBoolean("lockWidgets", false))
            {
                // A DUMMY Pending Intent (does not open banner settings on click)
                Intent dummyIntent = new Intent(context, DUMMY.class);
                // Replaces the click target with a broadcast, so tapping a locked widget does not
                // open the settings.
                pendingIntent = PendingIntent.getBroadcast(context, 0, dummyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            
            // Attach Click event 'intent' to Banner 
            remoteView.setOnClickPendingIntent(R.id.widget, pendingIntent);   
            
            // bShowIcon is a Boolean, so a null value from the database throws on unboxing here.
            if (bShowIcon)
                remoteView.setViewVisibility(R.id.widget_icon, View.VISIBLE); // show launcher icon on widget
            else
                remoteView.setViewVisibility(R.id.widget_icon, View.INVISIBLE); // hide icon on widget

            // Remove the initial "Loading..." text
            remoteView.setViewVisibility(R.id.textView_loading, View.GONE);

            // Tell the AppWidgetManager to update the widgets
            appWidgetManager.updateAppWidget(appWidgetId, remoteView);
            
            // Cleanup 
            bm.recycle();
            // The bitmap is recycled only after updateAppWidget has sent the views.
            System.gc();
        }
    }
    
    /**
     * Target of the click intent when widgets are locked, so that a click does not
     * open "BannerData"
     */
    public class DUMMY
    {
    }
}
