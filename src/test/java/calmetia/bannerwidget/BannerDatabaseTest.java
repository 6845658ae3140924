/*
 * Checks BannerDatabase on a hand-built version-1 file, which it must upgrade while keeping the
 * rows, and checks the widget ids that archive gives to copies.
 */
package calmetia.bannerwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BannerDatabaseTest {
    final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void version1DatabaseIsUpgradedWithItsRows() {
        // Builds the old ten-column banners table with one row for widget 7 and marks the file as
        // version 1 before BannerDatabase opens it.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("banner.db"), null);
        old.execSQL("CREATE TABLE banners (widgetid INTEGER, line1 TEXT, line2 TEXT, show_icon INTEGER, text_color INTEGER, "
                + "bg_color INTEGER, text_size INTEGER, show_bg INTEGER, font TEXT, transparency INTEGER)");
        old.execSQL("INSERT INTO banners VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", new Object[] {7, "Kept", "", 0, 1, 2, 9, 1, "serif", 30});
        old.setVersion(1);
        old.close();

        BannerDatabase db = new BannerDatabase(context);
        ContentValues row = db.query(7);
        assertEquals("Kept", row.getAsString("line1"));
        // The INTEGER 9 of the old row reads back as the string "9".
        assertEquals("9", row.getAsString("text_size"));
        // Columns missing from version 1 read as alignment 1 and neon false, and the fonts table
        // is empty.
        assertEquals(1, (int) row.getAsInteger("alignment"));
        assertFalse(row.getAsBoolean("neon"));
        assertNull(db.getFonts());
        db.close();
        SQLiteDatabase upgraded = SQLiteDatabase.openDatabase(context.getDatabasePath("banner.db").getPath(), null, 0);
        assertEquals(4, upgraded.getVersion());
        upgraded.close();
    }

    @Test
    public void archiveTakesTheNextIdBelowTheLowest() {
        BannerDatabase db = new BannerDatabase(context);
        ContentValues banner = new ContentValues();
        banner.put("line1", "Saved");
        db.archive(banner);
        // Archiving before any banner row exists leaves the table empty.
        assertEquals(0, db.queryAll(false).length);

        banner.put("widgetid", 5);
        db.update(5, banner);
        db.archive(new ContentValues(banner));
        db.archive(new ContentValues(banner));
        ContentValues[] archived = db.queryAll(true);
        assertEquals(2, archived.length);
        // The first copy gets -1 and the next -2.
        assertEquals(-1, (int) archived[0].getAsInteger("widgetid"));
        assertEquals(-2, (int) archived[1].getAsInteger("widgetid"));
        // Three rows: the live banner of widget 5 and its two archived copies.
        assertEquals(3, db.queryAll(false).length);
        db.close();
    }
}
