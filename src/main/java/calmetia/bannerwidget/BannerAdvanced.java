/*
 * Shows a screen of six checkboxes, each tied to one boolean in the shared preferences file named
 * by Globals.PREF_NAME. onCreate reads each stored value, with its own default, to set its box.
 * Each click writes the box's new state through one shared editor and commits at once. Five of the
 * six clicks then refresh all widgets so the change shows right away; the font option only shows a
 * toast asking to reopen the settings screen.
 */
package calmetia.bannerwidget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

public class BannerAdvanced extends Activity {
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advanced);
        
        SharedPreferences settings = getSharedPreferences(Globals.PREF_NAME, MODE_PRIVATE);
        // One editor serves every listener below; each click commits at once, so no click depends
        // on another committing first.
        final SharedPreferences.Editor editor = settings.edit();
        final CheckBox showFonts = (CheckBox) findViewById(R.id.CheckBox_ShowFonts);
        final CheckBox lockWidgets = (CheckBox) findViewById(R.id.CheckBox_LockWidgets);
        final CheckBox fillBg = (CheckBox) findViewById(R.id.CheckBox_FillBg);
        final CheckBox fontAlpha = (CheckBox) findViewById(R.id.CheckBox_FontAlpha);
        final CheckBox roundedCorners = (CheckBox) findViewById(R.id.CheckBox_RoundedCorners);
        final CheckBox border = (CheckBox) findViewById(R.id.CheckBox_Border);
        
        // When a key was never stored, showFonts, rounded_corners and bg_border start checked and
        // the other three start unchecked. These keys must match the ones the listeners write, and
        // lockWidgets is also read and cleared by the help screen.
        showFonts.setChecked(settings.getBoolean("showFonts", true));
        lockWidgets.setChecked(settings.getBoolean("lockWidgets", false));
        fillBg.setChecked(settings.getBoolean("fillBg", false));
        fontAlpha.setChecked(settings.getBoolean("alphaFontEnabled", false));
        roundedCorners.setChecked(settings.getBoolean("rounded_corners", true));
        border.setChecked(settings.getBoolean("bg_border", true));
        
        showFonts.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				editor.putBoolean("showFonts", showFonts.isChecked());
				editor.commit();
				// The widgets are not refreshed here; only a toast is shown.
				Toast.makeText(v.getContext(), "Restart setting screen required!", Toast.LENGTH_SHORT).show();
			}});
        
        lockWidgets.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				boolean bLocked = lockWidgets.isChecked();
				editor.putBoolean("lockWidgets", bLocked);
				editor.commit();
				// The refresh comes after commit so widgets redraw with the stored lock state.
				Globals.refreshAllWidgets(v.getContext());
				if (bLocked) {
					alert("Locked", "Launch the Banner app to unlock", v.getContext());
				}
				else {
					Toast.makeText(v.getContext(), getString(R.string.widget_unlocked), Toast.LENGTH_SHORT).show();
				}
			}});
    
        fillBg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				boolean bFillBg = fillBg.isChecked();
				editor.putBoolean("fillBg", bFillBg);
				editor.commit();
				Globals.refreshAllWidgets(v.getContext());
			}});
        
        fontAlpha.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				editor.putBoolean("alphaFontEnabled", fontAlpha.isChecked());
				editor.commit();
				Globals.refreshAllWidgets(v.getContext());
			}});
        
        roundedCorners.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				editor.putBoolean("rounded_corners", roundedCorners.isChecked());
				editor.commit();
				Globals.refreshAllWidgets(v.getContext());
			}});
        
        border.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				editor.putBoolean("bg_border", border.isChecked());
				editor.commit();
				Globals.refreshAllWidgets(v.getContext());
			}});
    }
    
    /**
     * Shows a titled message whose OK button has no listener, so pressing it only closes the
     * dialog.
     */
    private void alert(String title, String msg, Context context) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
    	builder.setTitle(title).setMessage(msg).setPositiveButton("OK", null);
    	builder.show();
    }
}
