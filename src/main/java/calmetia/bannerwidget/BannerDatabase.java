/*
 * Wraps a SQLite database with two tables: banners, one row of display settings per widget id, and
 * fonts, which lists font files with the app and folder that hold them. Each instance opens a
 * writable connection in its constructor, and callers close it when done. Rows with a negative
 * widgetid count as archived: archive stores a copy under an id below the lowest one, and
 * clearArchive and queryAll(true) select on widgetid < 0. query returns a row as ContentValues or,
 * when none matches, defaults with widgetid 0, and update relies on that 0 to choose between
 * update and insert.
 */
package calmetia.bannerwidget;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;

public class BannerDatabase {
    private static final String DATABASE_NAME = "banner.db";
    /**
     * A higher number here makes onUpgrade run on databases created with an older one.
     */
    private static final int VERSION = 4;
    private static final String TABLE_NAME = "banners";
    
	private SQLiteDatabase db;
	
	public BannerDatabase(Context context){
		DatabaseHelper openHelper = new DatabaseHelper(context);
		// Opening through the helper runs onCreate or onUpgrade first when the schema is missing
		// or old.
		db = openHelper.getWritableDatabase();
	}

	public void update(int widgetid, ContentValues values) {
		// A missing row makes query return widgetid 0, so a nonzero id means the row is already
		// stored.
		boolean exists = query(widgetid).getAsInteger("widgetid") != 0;
		if (exists)
			db.update(TABLE_NAME, values, "widgetid="+widgetid, null);
		else
			db.insert(TABLE_NAME, null, values);
	}
	
	public void archive(ContentValues value) {
		// This is the lowest id over all rows, archived or live.
		String sql = "SELECT widgetid FROM banners ORDER BY widgetid ASC LIMIT 1";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.moveToFirst()) {
			// Archived banners use negative ids below the current lowest one
			int widgetid = cursor.getInt(cursor.getColumnIndex("widgetid"));
			// Example: lowest id -3 gives -4. Lowest id 5 gives 4, which is not negative, so -1 is
			// used. Either way the new id is below every stored id, so update inserts a new row.
			// With an empty table nothing is saved.
			widgetid--;
			if (widgetid >= 0)
				widgetid = -1;
			
			// This overwrites any widgetid the caller put in value.
			value.put("widgetid", widgetid);
			update(widgetid, value);
		}
		cursor.close();
	}
	
	public void clearArchive() {
		// Only archived rows go; rows with ids of 0 or more stay.
		db.delete(TABLE_NAME, "widgetid < 0", null);
	}
	
	public void delete(long widgetid) {
		db.delete(TABLE_NAME, "widgetid="+widgetid, null);
	}
	
	public void close(){
		db.close();
	}
	
	/**
	 * Returns one ContentValues per row, with flag columns turned into booleans. No rows gives an
	 * empty array rather than null.
	 */
	public ContentValues[] queryAll(boolean bArchiveOnly) {
		Cursor cursor;
		int i = 0;
		if (bArchiveOnly)
			cursor = db.query(TABLE_NAME, null, "widgetid < 0", null, null, null, null);
		else
			cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
		ContentValues[] values = new ContentValues[cursor.getCount()];
		if (cursor.getCount() > 0) {
			cursor.moveToFirst(); 
			do {
				values[i] = new ContentValues();
				values[i].put("widgetid", cursor.getInt(cursor.getColumnIndex("widgetid")));
				values[i].put("line1", cursor.getString(cursor.getColumnIndex("line1")));
				values[i].put("line2", cursor.getString(cursor.getColumnIndex("line2")));
				values[i].put("show_icon", cursor.getInt(cursor.getColumnIndex("show_icon")) != 0);
				values[i].put("text_color", cursor.getInt(cursor.getColumnIndex("text_color")));
				values[i].put("bg_color", cursor.getInt(cursor.getColumnIndex("bg_color")));
				// text_size is read as a string here, while the not-found defaults in query store
				// it as an integer.
				values[i].put("text_size", cursor.getString(cursor.getColumnIndex("text_size")));
				values[i].put("show_bg", cursor.getInt(cursor.getColumnIndex("show_bg")) != 0);
				values[i].put("font", cursor.getString(cursor.getColumnIndex("font")));
				values[i].put("transparency", cursor.getInt(cursor.getColumnIndex("transparency")));
				values[i].put("alignment", cursor.getInt(cursor.getColumnIndex("alignment")));
				values[i].put("glow", cursor.getInt(cursor.getColumnIndex("glow")) != 0);
				values[i].put("bold", cursor.getInt(cursor.getColumnIndex("bold")) != 0);
				values[i].put("italic", cursor.getInt(cursor.getColumnIndex("italic")) != 0);
				values[i].put("underline", cursor.getInt(cursor.getColumnIndex("underline")) != 0);
				values[i].put("shadow", cursor.getInt(cursor.getColumnIndex("shadow")) != 0);
				values[i].put("neon", cursor.getInt(cursor.getColumnIndex("neon")) != 0);
				i++;
			} while (cursor.moveToNext());
		}
		cursor.close();
		
		return values;
	}
	
	public ContentValues query(int widgetid){
		ContentValues values = new ContentValues();
		Cursor cursor = db.query(TABLE_NAME, null, "widgetid="+widgetid, null, null, null, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst(); 
			values.put("widgetid", cursor.getInt(cursor.getColumnIndex("widgetid")));
			values.put("line1", cursor.getString(cursor.getColumnIndex("line1")));
			values.put("line2", cursor.getString(cursor.getColumnIndex("line2")));
			values.put("show_icon", cursor.getInt(cursor.getColumnIndex("show_icon")) != 0);
			values.put("text_color", cursor.getInt(cursor.getColumnIndex("text_color")));
			values.put("bg_color", cursor.getInt(cursor.getColumnIndex("bg_color")));
			values.put("text_size", cursor.getString(cursor.getColumnIndex("text_size")));
			values.put("show_bg", cursor.getInt(cursor.getColumnIndex("show_bg")) != 0);
			values.put("font", cursor.getString(cursor.getColumnIndex("font")));
			values.put("transparency", cursor.getInt(cursor.getColumnIndex("transparency")));
			values.put("alignment", cursor.getInt(cursor.getColumnIndex("alignment")));
			values.put("glow", cursor.getInt(cursor.getColumnIndex("glow")) != 0);
			values.put("bold", cursor.getInt(cursor.getColumnIndex("bold")) != 0);
			values.put("italic", cursor.getInt(cursor.getColumnIndex("italic")) != 0);
			values.put("underline", cursor.getInt(cursor.getColumnIndex("underline")) != 0);
			values.put("shadow", cursor.getInt(cursor.getColumnIndex("shadow")) != 0);
			values.put("neon", cursor.getInt(cursor.getColumnIndex("neon")) != 0);
		}
		else {
			// Defaults for a widget with no row. Here alignment is a string and text_size an
			// integer, the reverse of the found branch, so readers should use converting getters
			// for both.
			values.put("widgetid", 0);
			values.put("line1", "");
			values.put("line2", "");
			values.put("show_icon", false);
			values.put("text_color", Color.RED);
			values.put("bg_color", Color.WHITE);
			values.put("text_size", 5);
			values.put("show_bg", true);
			values.put("font", "serif");
			values.put("transparency", 24);
			values.put("alignment", "1");
			values.put("glow", false);
			values.put("bold", false);
			values.put("italic", false);
			values.put("underline", false);
			values.put("shadow", false);
			values.put("neon", false);
		}
		cursor.close();
		
		return values;
	}
	
	/**
	 * Always appends a row; calling it twice for the same font stores two rows.
	 */
	public void updateFonts(String app_name, String font_path, String font_name) {
		ContentValues value = new ContentValues();
		value.put("app_name", app_name);
		value.put("font_path", font_path);
		value.put("font_name", font_name);
		db.insert("fonts", null, value);
	}
	
	public void deleteFonts() {
		db.delete("fonts", null, null);
	}
	
	/**
	 * Returns null, not an empty array, when the table is empty; loadFonts checks for that null to
	 * know the table needs filling.
	 */
	public ContentValues[] getFonts() {
		int i = 0;
		Cursor cursor;
		cursor = db.query("fonts", null, null, null, null, null, null, null);
		ContentValues[] values = new ContentValues[cursor.getCount()];
		if (cursor.moveToFirst()) {
			do {
				values[i] = new ContentValues();
				values[i].put("app_name", cursor.getString(cursor.getColumnIndex("app_name")));
				values[i].put("font_path", cursor.getString(cursor.getColumnIndex("font_path")));
				values[i].put("font_name", cursor.getString(cursor.getColumnIndex("font_name")));
				i++;
			} while (cursor.moveToNext());
			
			cursor.close();
		}
		else {
			cursor.close();
			values = null;
		}

		return values;
	}
	
	/**
	 * Creates the schema on first open and migrates older databases up to VERSION.
	 */
	public class DatabaseHelper extends SQLiteOpenHelper{

		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// A new database gets every column at once, so onUpgrade never runs for it.
			String sql = "CREATE TABLE "+TABLE_NAME+" (widgetid INTEGER, line1 TEXT, line2 TEXT, show_icon INTEGER, " +
							"text_color INTEGER, bg_color INTEGER, text_size INTEGER, show_bg INTEGER," +
							"font TEXT, alignment TEXT, transparency INTEGER, " +
							"glow INTEGER, bold INTEGER, italic INTEGER, underline INTEGER, shadow INTEGER, neon INTEGER" +
							")";
			db.execSQL(sql);
			
			sql = "CREATE TABLE fonts (app_name TEXT, font_path TEXT, font_name TEXT)";
			db.execSQL(sql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// The steps add up: a version 1 database runs all three blocks in order, and a version
			// 3 one runs only the last.
			if (oldVersion <= 1) {
				// Added here as INTEGER, while onCreate declares alignment as TEXT.
				String sql = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN alignment INTEGER DEFAULT 1";
				db.execSQL(sql);
			}
			
			if (oldVersion <= 2) {
				String sql = "CREATE TABLE fonts (app_name TEXT, font_path TEXT, font_name TEXT)";
				db.execSQL(sql);
			}
			
			if (oldVersion <= 3) {
				String sql;
				
				sql = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN glow INTEGER DEFAULT 0";
				db.execSQL(sql);
				
				sql = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN bold INTEGER DEFAULT 0";
				db.execSQL(sql);
				
				sql = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN italic INTEGER DEFAULT 0";
				db.execSQL(sql);
				
				sql = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN underline INTEGER DEFAULT 0";
				db.execSQL(sql);
				
				sql = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN shadow INTEGER DEFAULT 0";
				db.execSQL(sql);
				
				sql = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN neon INTEGER DEFAULT 0";
				db.execSQL(sql);
			}
		}
	}
}
