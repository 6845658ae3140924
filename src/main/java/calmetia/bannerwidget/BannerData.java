/*
 * Edits the banner of one home-screen widget, named by the widget id in the starting intent.
 * onCreate loads that widget's stored row into the form through showValues. Save turns the form
 * back into columns with formValues, writes them under the id, redraws the widget and returns the
 * id. Archive stores a copy of the form and leaves the screen open. The options menu starts the
 * font search, the advanced settings, the archive and the help. showValues and formValues map
 * columns to views through the same arrays (mColors, mSizes, mFonts, FLAGS and FLAG_VIEWS,
 * ALIGNMENTS), so those arrays must be built before the form is filled.
 */
package calmetia.bannerwidget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.File;
import java.util.Arrays;

/**
 * Settings screen of one widget's banner, opened by the host when the widget is placed and by a
 * tap on the widget. Save stores the form under the widget id and redraws the widget.
 */
public class BannerData extends Activity {
	/**
	 * Request code of the archive screen; onActivityResult acts only on results that carry it.
	 */
	final int ARCHIVE = 0;
	// Alignment 0 left, 1 centre, 2 right, as ViewToBitmap draws it
	final int[] ALIGNMENTS = { R.id.btn_align_left, R.id.btn_align_center, R.id.btn_align_right };
	// Boolean columns and the ToggleButton or CheckBox that shows each
	final String[] FLAGS = { "bold", "italic", "underline", "shadow", "show_bg", "glow", "neon" };
	/**
	 * Must keep the order and length of FLAGS, because showValues and formValues pair the two
	 * arrays by index.
	 */
	final int[] FLAG_VIEWS = { R.id.btn_bold, R.id.btn_italic, R.id.btn_underline, R.id.btn_shadow,
			R.id.CheckBox_ShowBackground, R.id.CheckBox_GlowEffect, R.id.CheckBox_NeonEffect };

	int mAppWidgetId;
	/**
	 * No view in the form shows this flag, so formValues writes back the value loaded by
	 * showValues and Save keeps it unchanged.
	 */
	boolean mShowIcon;
	/**
	 * Every name here must be accepted by Color.parseColor, because formValues and colorName both
	 * parse them.
	 */
	String[] mColors;
	/**
	 * Filled in onCreate with "1" up to MAX_TEXT_SIZE, so text_size is stored as one of these
	 * strings, for example "9".
	 */
	String[] mSizes = new String[Globals.MAX_TEXT_SIZE];
	String[] mFonts;
	/**
	 * Scanner thread of the latest search; the cancel listener of mProgress changes its state.
	 */
	SystemFonts mSystemFonts;
	/**
	 * Dialog of the latest search, updated by the handler passed to SystemFonts.
	 */
	ProgressDialog mProgress;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.d("BANNER", "BannerData:onCreate");

		// Leaving without Save cancels the placing of a new widget
		setResult(RESULT_CANCELED);
		mAppWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		// With no id extra, getIntExtra returns INVALID_APPWIDGET_ID, and the screen finishes
		// before any view exists.
		if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			finish();
			return;
		}
		setContentView(R.layout.main);

		mColors = getResources().getStringArray(R.array.colors);
		for (int i = 0; i < mSizes.length; i++)
			mSizes[i] = String.valueOf(i + 1);

		SharedPreferences settings = getSharedPreferences(Globals.PREF_NAME, MODE_PRIVATE);
		// The preference defaults to true, so the Style row is hidden only after it has been
		// turned off.
		if (!settings.getBoolean("showFonts", true))
			findViewById(R.id.Style).setVisibility(View.GONE);

		// Must run before showValues, because setSpinner looks up the stored font name in mFonts.
		refreshFonts();
		BannerDatabase db = new BannerDatabase(this);
		showValues(db.query(mAppWidgetId));
		db.close();

		findViewById(R.id.imageButtonSave).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ContentValues values = formValues();
				// A null result means the first line is empty; formValues has already shown the
				// toast, nothing is stored and the screen stays open.
				if (values == null)
					return;
				// The id is added only here, so the row is stored for this widget; formValues
				// itself carries no widgetid.
				values.put("widgetid", mAppWidgetId);
				BannerDatabase db = new BannerDatabase(v.getContext());
				db.update(mAppWidgetId, values);
				db.close();
				// The widget is redrawn before finish, so the home screen shows the new text at
				// once.
				BannerWidgetBase.updateAppWidget(v.getContext(), AppWidgetManager.getInstance(v.getContext()), mAppWidgetId);
				// RESULT_OK with the id replaces the RESULT_CANCELED set in onCreate.
				setResult(RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId));
				finish();
			}});

		findViewById(R.id.imageButtonArchive).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ContentValues values = formValues();
				if (values == null)
					return;
				BannerDatabase db = new BannerDatabase(v.getContext());
				// Unlike Save, Archive neither redraws the widget nor finishes the screen.
				db.archive(values);
				db.close();
				Toast.makeText(getApplicationContext(), getString(R.string.banner_archived), Toast.LENGTH_SHORT).show();
			}});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each handled item returns true; any other id goes to the superclass.
		switch (item.getItemId()) {
		case R.id.fonts:
			searchFonts();
			return true;
		case R.id.advanced:
			startActivity(new Intent(this, BannerAdvanced.class));
			return true;
		case R.id.archive:
			startActivityForResult(new Intent(this, BannerArchive.class), ARCHIVE);
			return true;
		case R.id.help:
			startActivity(new Intent(this, BannerHelp.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The archived banner only fills the form; Save stores it for this widget
		if (requestCode == ARCHIVE && resultCode == RESULT_OK) {
			BannerDatabase db = new BannerDatabase(this);
			// The returned row only fills the form; mAppWidgetId stays unchanged, so a later Save
			// stores that row under this widget.
			showValues(db.query(data.getIntExtra("widgetid", 0)));
			db.close();
		}
	}

	/**
	 * Scans the installed packages for fonts; the list is rebuilt when SystemFonts broadcasts that
	 * it stopped.
	 */
	private void searchFonts() {
		Logger.d("BANNER", "BannerData:searchFonts");
		// The no-argument Handler binds to the main looper, so progress from the scanner thread
		// reaches the dialog on the UI thread: arg1 is the progress and arg2 the maximum.
		mSystemFonts = new SystemFonts(this, new Handler() {
			public void handleMessage(Message msg) {
				mProgress.setMax(msg.arg2);
				mProgress.setProgress(msg.arg1);
			}});

		// The dialog is created before start at the end of this method, so the handler never sees
		// a null mProgress.
		mProgress = new ProgressDialog(this);
		mProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgress.setMessage(getString(R.string.searching));
		mProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				mSystemFonts.setState(SystemFonts.STATE_DONE);
			}});

		// The receiver unregisters itself on its first broadcast, so repeated searches do not
		// stack receivers. It saves the selected font name before rebuilding the list and then
		// selects that name again; setSpinner falls back to the first item when the name is gone.
		registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				mProgress.dismiss();
				unregisterReceiver(this);
				String font = selected(R.id.Spinner_Font);
				refreshFonts();
				setSpinner(R.id.Spinner_Font, mFonts, font);
			}}, new IntentFilter("shutdownRequest"));

		// The dialog is shown before the scan starts, so the first progress message finds it
		// showing.
		mProgress.show();
		mSystemFonts.start();
	}

	/**
	 * Font list: the font families, the fonts table and the files in <external storage>/banner/fonts
	 */
	private void refreshFonts() {
		// Order: the resource families first, then the names from the fonts table, then the file
		// names, one at a time. With the setup of the external-storage test this gives serif,
		// DejaVuSansMono.ttf, Mine.ttf.
		mFonts = getResources().getStringArray(R.array.FontFamilies);
		// loadFonts may return null, and then only the families are used.
		ContentValues[] fonts = new BannerFonts().loadFonts(this);
		if (fonts != null) {
			String[] names = new String[fonts.length];
			for (int i = 0; i < fonts.length; i++)
				names[i] = fonts[i].getAsString("font_name");
			mFonts = Tools.copyArray(mFonts, names);
		}
		if (Globals.isSdPresent()) {
			// File.list returns null when the folder is missing or cannot be read, and the list
			// then stays as it is.
			String[] files = new File(Environment.getExternalStorageDirectory(), "banner/fonts").list();
			if (files != null)
				for (String file : files)
					mFonts = Tools.appendArray(mFonts, file);
		}
	}

	private void showValues(ContentValues values) {
		String text = values.getAsString("line1");
		// The newline is added only for a non-empty line2, so formValues splits the text back the
		// same way: "A" plus "B" shows as "A\nB".
		if (values.getAsString("line2").length() > 0)
			text += "\n" + values.getAsString("line2");
		((EditText) findViewById(R.id.entry)).setText(text);
		mShowIcon = values.getAsBoolean("show_icon");

		// Colours are stored as ints and mapped back to names. A colour with no name gives null,
		// and the spinner then shows the first colour.
		setSpinner(R.id.Spinner_TextColor, mColors, colorName(values.getAsInteger("text_color")));
		setSpinner(R.id.Spinner_BgColor, mColors, colorName(values.getAsInteger("bg_color")));
		setSpinner(R.id.Spinner_TextSize, mSizes, values.getAsString("text_size"));
		setSpinner(R.id.Spinner_Font, mFonts, values.getAsString("font"));

		for (int i = 0; i < FLAGS.length; i++)
			((CompoundButton) findViewById(FLAG_VIEWS[i])).setChecked(values.getAsBoolean(FLAGS[i]));
		((CompoundButton) findViewById(ALIGNMENTS[values.getAsInteger("alignment")])).setChecked(true);
		((SeekBar) findViewById(R.id.SeekBar_Transparency)).setProgress(values.getAsInteger("transparency"));
	}

	/**
	 * The form as columns of the banners table, or null when there is no first line to show
	 */
	private ContentValues formValues() {
		// The limit of 2 splits only at the first newline. "A\nB\nC" gives line1 "A" and line2
		// "B\nC"; an empty text, or one that starts with a newline, gives an empty lines[0].
		String[] lines = ((EditText) findViewById(R.id.entry)).getText().toString().split("\n", 2);
		if (lines[0].length() == 0) {
			Toast.makeText(getApplicationContext(), getString(R.string.missing_text), Toast.LENGTH_SHORT).show();
			return null;
		}

		ContentValues values = new ContentValues();
		values.put("line1", lines[0]);
		// Single-line text is stored with an empty line2, which showValues relies on when it calls
		// length().
		values.put("line2", (lines.length > 1) ? lines[1] : "");
		values.put("show_icon", mShowIcon);
		values.put("text_color", Color.parseColor(selected(R.id.Spinner_TextColor)));
		values.put("bg_color", Color.parseColor(selected(R.id.Spinner_BgColor)));
		values.put("text_size", selected(R.id.Spinner_TextSize));
		values.put("font", selected(R.id.Spinner_Font));
		for (int i = 0; i < FLAGS.length; i++)
			values.put(FLAGS[i], ((CompoundButton) findViewById(FLAG_VIEWS[i])).isChecked());
		// If several buttons are checked, the highest index wins; if none is checked, alignment is
		// left out of the values.
		for (int i = 0; i < ALIGNMENTS.length; i++)
			if (((CompoundButton) findViewById(ALIGNMENTS[i])).isChecked())
				values.put("alignment", i);
		values.put("transparency", ((SeekBar) findViewById(R.id.SeekBar_Transparency)).getProgress());
		return values;
	}

	/**
	 * Returns the first name whose parsed colour equals the stored int, or null.
	 */
	private String colorName(int color) {
		for (String name : mColors)
			if (Color.parseColor(name) == color)
				return name;
		return null;
	}

	/**
	 * Fills a spinner and selects the given item, or the first one when the list lacks it
	 */
	private void setSpinner(int id, String[] items, String item) {
		// A new adapter on every call lets a rebuilt mFonts take effect.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner spinner = (Spinner) findViewById(id);
		spinner.setAdapter(adapter);
		// indexOf returns -1 for an absent or null item, and max turns that into 0, the first
		// entry.
		spinner.setSelection(Math.max(0, Arrays.asList(items).indexOf(item)));
	}

	private String selected(int id) {
		// Assumes the spinner has a selection; setSpinner always sets one when the list is not
		// empty.
		return ((Spinner) findViewById(id)).getSelectedItem().toString();
	}
}
