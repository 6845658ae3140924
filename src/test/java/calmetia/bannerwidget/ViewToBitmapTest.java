/*
 * Renders short texts through ViewToBitmap on a 400 by 300 white canvas with native graphics, then
 * checks how the bitmap's height grows with the line count and where right-aligned ink lands.
 */
package calmetia.bannerwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewToBitmapTest {
    /**
     * Only the text, the alignment code and the stretch flag vary between calls; everything else
     * is fixed.
     */
    static Bitmap draw(String text, int alignment, boolean stretch) {
        ViewToBitmap view = new ViewToBitmap(400, 300, 1f);
        view.setText(text, 10, Color.BLACK, alignment, 0xFF, Typeface.DEFAULT, false, false, false, false, false, false);
        view.setBackground(Color.WHITE, 0, false, stretch, false, false);
        return view.createBitmap();
    }

    @Test
    public void heightFollowsTheLinesUpToTheCapUnlessStretched() {
        assertEquals(300, draw("A", 0, true).getHeight());
        int one = draw("A", 0, false).getHeight();
        int two = draw("A\nB", 0, false).getHeight();
        assertTrue(one < two && two < 300);
        // Four lines at size 10 already reach the 300-pixel cap.
        assertEquals(300, draw("A\nB\nC\nD", 0, false).getHeight());
    }

    @Test
    public void rightAlignmentPutsTheTextAtTheRightEdge() {
        Bitmap bitmap = draw("Right", 2, false);
        // Bounds start inverted so the first non-transparent pixel sets both.
        int left = bitmap.getWidth(), right = 0;
        for (int x = 0; x < bitmap.getWidth(); x++)
            for (int y = 0; y < bitmap.getHeight(); y++)
                if (Color.alpha(bitmap.getPixel(x, y)) != 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                }
        assertTrue(left > bitmap.getWidth() / 2);
        // Ink must end within 8 pixels of the right edge.
        assertTrue(right >= bitmap.getWidth() - 8);
    }
}
