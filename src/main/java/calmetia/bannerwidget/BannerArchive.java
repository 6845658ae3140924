/*
 * Lists archived banners, the rows with negative widgetid, by their first text line. A tap returns
 * that row's widgetid to the calling activity in the result intent and closes the screen. A long
 * press deletes the row and rebuilds the list, and Clear All deletes every archived row and
 * closes. The values array keeps the rows in list order, so a list position indexes straight into
 * it.
 */
package calmetia.bannerwidget;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

public class BannerArchive extends Activity {
	/**
	 * Rows behind the list, replaced on each refresh; the listeners read it by list position.
	 */
	ContentValues[] values;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_list);
        
        refreshListView();
        
        Button btn = (Button) findViewById(R.id.buttonClearAll);
        btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				BannerDatabase db = new BannerDatabase(v.getContext());
				db.clearArchive();
				db.close();
				Toast.makeText(getApplicationContext(), getString(R.string.archive_cleared), Toast.LENGTH_SHORT).show();
				// No result is set on this path, so the caller receives the default canceled
				// result.
				finish();
			}});
    }
    
    private void refreshListView() {
    	BannerDatabase db = new BannerDatabase(this);
    	// An empty archive gives a zero-length array and so an empty list.
    	values = db.queryAll(true);
    	db.close();
 	
    	String[] text = new String[values.length];
    	
    	int i=0;
    	for (ContentValues value : values) {
    		text[i++] = value.getAsString("line1");
    	}
        
        ListView lv = (ListView) findViewById(R.id.history_listView1);
        lv.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, text));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        		Intent intent = new Intent();
        		// Example: tapping the third item gives position 2, and values[2]'s widgetid, such
        		// as -3, goes back to the caller.
        		intent.putExtra("widgetid", values[position].getAsInteger("widgetid"));
        		BannerArchive.this.setResult(RESULT_OK, intent);
        		BannerArchive.this.finish();
        	}
        });
        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
        	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        		int widgetid = values[position].getAsInteger("widgetid");
        		BannerDatabase db = new BannerDatabase(view.getContext());
        		db.delete(widgetid);
        		db.close();
        		Toast.makeText(getApplicationContext(), getString(R.string.archive_item_removed), Toast.LENGTH_SHORT).show();
        		// Reloads the rows and sets a new adapter so positions line up with the new array
        		// again.
        		refreshListView();
        		
        		return true;
        	}
        });
    }
}
