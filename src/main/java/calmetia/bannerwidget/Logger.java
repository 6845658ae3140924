package calmetia.bannerwidget;

import android.util.Log;

import java.util.ArrayList;
import java.util.Date;

public class Logger 
{
	private static final String TAG = "BANNER";
	
	/**
	 * Created lazily on the first log call. It stays null until then, and getLoggerString then
	 * returns an empty string.
	 */
	private static ArrayList<String> debug = null; // buffer for adding text to our LOG
	/**
	 * This flag is only reported and used to clear the buffer. Messages are buffered whether or
	 * not it is set.
	 */
	private static boolean bEnabled = false;
	
	public static ArrayList<String> getLogger()
	{
		return debug;
	}
	
	public static boolean isEnabled()
	{
		return bEnabled;
	}
	
	public static void enabled(boolean b)
	{
		bEnabled = b;
		// Disabling empties the buffer, but later calls keep adding to it.
		if (b == false)
		{
			if (debug != null)
				debug.clear(); // clear LOG
		}
	}
	
	public static String getLoggerString()
	{
		String logs = "";
		if (debug == null)
			return logs;
		// Repeated string concatenation; cost grows with the buffer size of at most about 101
		// lines.
		for (String log : debug)
		{
			logs += log + "\n";
		}
		
		return logs;
	}
	
	// Internal function to write to Logger
	private static void debug(String tag, String msg)
	{
		if (debug == null)
			debug = new ArrayList<String>();
		
		// The check runs before adding, so the buffer holds at most 101 entries.
		if (debug.size() > 100)	// drop oldest entry as data accumulates
			debug.remove(0);
		
		// Append timestamp to our own string buffer
		Date cur = new Date();
		String s = "[" + cur.toLocaleString() + "] " + msg;
		
		debug.add(s);
	}
	
	
	
	public static void v(String tag, String msg)
	{
		// The tag argument is ignored. Every entry goes under the fixed TAG.
		Log.v(TAG, msg);
		debug(tag, msg);
	}
	
	public static void d(String tag, String msg)
	{
		Log.d(TAG, msg);
		debug(tag, msg);
	}
	
	public static void w(String tag, String msg)
	{
		Log.w(TAG, msg);
		debug(tag, msg);
	}
	

}
