/*
 * Checks that Logger keeps a bounded tail of lines, gives empty text once disabled, and gives
 * empty text when its static debug field is null.
 */
package calmetia.bannerwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {
    @Test
    public void keepsTheLast101LinesUntilDisabled() {
        for (int i = 0; i < 150; i++)
            Logger.w("BANNER", "line " + i);
        String log = Logger.getLoggerString();
        assertEquals(101, log.split("\n").length);
        assertTrue(log.endsWith("line 149\n"));
        assertTrue(log.contains("] line 49\n"));

        Logger.enabled(false);
        assertEquals("", Logger.getLoggerString());
    }

    @Test
    public void logTextBeforeAnyLogLineIsEmpty() throws Exception {
        java.lang.reflect.Field buffer = Logger.class.getDeclaredField("debug");
        buffer.setAccessible(true);
        buffer.set(null, null);
        assertEquals("", Logger.getLoggerString());
    }
}
