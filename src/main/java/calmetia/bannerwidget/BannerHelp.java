/*
 * Help screen that shows instructions for the running Android version and four buttons: close,
 * changelog, widget unlock and debug log. The unlock button shows only while the lockWidgets
 * preference is true; clicking it stores false and refreshes all widgets. In the pro package the
 * changelog button shows BannerProKey's message; otherwise it opens the managed CHANGELOG dialog
 * built in onCreateDialog, which has Close and Market buttons. The debug button sends Logger's
 * collected text through a share chooser.
 */
package calmetia.bannerwidget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

public class BannerHelp extends Activity {
	/**
	 * Dialog id passed to showDialog and matched in onCreateDialog.
	 */
	final int CHANGELOG = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Logger.d("BANNER", "BannerHelp:onCreate");
		
		setContentView(R.layout.help);
    	
    	String str = getString(R.string.banner_help_pre_ics);
    	// Ice Cream Sandwich and later get the ics text; older versions keep the pre-ics text.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    		str = getString(R.string.banner_help_ics);
    	TextView instructions = (TextView)findViewById(R.id.help_instructions);
    	instructions.setText(str);
    	Button closeButton = (Button)findViewById(R.id.close); 
    	Button changelogButton = (Button)findViewById(R.id.changelog);
    	Button unlockButton = (Button)findViewById(R.id.unlocker);
    	Button debugButton = (Button)findViewById(R.id.debug);
    	
    	SharedPreferences settings = getSharedPreferences(Globals.PREF_NAME, MODE_PRIVATE);
    	boolean bLocked = settings.getBoolean("lockWidgets", false);
    	if (bLocked) {
    		unlockButton.setVisibility(View.VISIBLE);
    	}
    	else {
    		// INVISIBLE hides the button but keeps its space in the layout.
    		unlockButton.setVisibility(View.INVISIBLE);
    	}
    	
	    // 	Click Close button
	    closeButton.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    		finish();
	    	}});
	        
	    // 	Click ChangeLog button
	    changelogButton.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
        		// Same package check as isPro.
        		if (getPackageName().equals("calmetia.bannerwidget.pro")) {
        			BannerProKey.displayMessage(v.getContext());
        		}
        		else {
        			showDialog(CHANGELOG);
        		}
        	}});
	    
	    //	Click Widget Unlocker button
	    unlockButton.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    		SharedPreferences settings = v.getContext().getSharedPreferences(Globals.PREF_NAME, MODE_PRIVATE);
	    		SharedPreferences.Editor editor = settings.edit();
	    		// Stores false rather than removing the key; it is the same key the advanced
	    		// screen's lock checkbox reads and writes.
	    		editor.putBoolean("lockWidgets", false);
	    		editor.commit();
	    		// Refreshing makes every widget redraw without the lock.
	    		Globals.refreshAllWidgets(v.getContext());
	    		Toast.makeText(v.getContext(), getString(R.string.widget_unlocked), Toast.LENGTH_SHORT).show();
	    	}});
	    
	    //	Click Debug button
	    debugButton.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    		Intent intent = new Intent(Intent.ACTION_SEND);
	    		intent.setType("text/plain");
	    		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.message_subject));
	    		// The message body is Logger's text; the chooser lists apps that accept plain text
	    		// sends.
	    		intent.putExtra(Intent.EXTRA_TEXT, Logger.getLoggerString());
	    		startActivity(Intent.createChooser(intent, getString(R.string.chooser_title)));
	    	}});
	}
	
	@Override
    protected Dialog onCreateDialog(int id) {
    	Logger.d("BANNER", "BannerHelp:onCreateDialog");
		Dialog dialog = null;
		String changelog;
		
		switch (id) {
		case CHANGELOG:
			AlertDialog.Builder builder;
			AlertDialog alertDialog;
			
			if (isPro()) {
				changelog = getString(R.string.upgrade_notes_sunset);
			}
			else {
				changelog = getString(R.string.upgrade_notes_desc);
			}
		
			builder = new AlertDialog.Builder(this);

			alertDialog = builder.create();
			// The scroll view wraps the text so long notes can scroll inside the dialog.
			ScrollView s_view = new ScrollView(getApplicationContext());
			final TextView t_view = new TextView(getApplicationContext());
			t_view.setText(changelog);
			t_view.setTextSize(14);
			t_view.setPadding(5, 0, 0, 0);
			s_view.addView(t_view);		
			alertDialog.setTitle(getString(R.string.upgrade_notes));
			alertDialog.setView(s_view);
			// setButton2 fills the dialog's second button slot and setButton the first.
			alertDialog.setButton2(getString(R.string.btn_close),
					new DialogInterface.OnClickListener() {				
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			alertDialog.setButton("Market", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// Opens the store search page; without an app for the market scheme nothing opens.
					intent.setData(Uri.parse("market://search?q=pub:sample_publisher"));
					// Without an app for the market scheme the start fails; the catch only logs it
					// so the dialog does not crash.
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						Logger.w("BANNER", "BannerHelp:Market -> no app for " + intent.getData());
					}
					}});
			
			dialog = alertDialog;
		  break;
		}
		
		return dialog;
	}
	
	private boolean isPro() {
	   return getPackageName().equals("calmetia.bannerwidget.pro");
	}
}
