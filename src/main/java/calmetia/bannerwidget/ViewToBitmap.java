/*
 * Renders multi-line banner text into a new ARGB_8888 bitmap, using the object itself as the
 * Canvas that draws into it. setText and setBackground must be called before createBitmap, which
 * reads the stored text and style settings. createBitmap first sizes the bitmap from the font
 * metrics and line count, capped at the configured height. It then paints the background, an
 * optional border and the styled text, one line at a time. Each call binds the canvas to a freshly
 * allocated bitmap and returns it.
 */
package calmetia.bannerwidget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

public class ViewToBitmap extends Canvas {

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // BANNER BACKGROUND SETTINGS
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private int mBgColor;
    private int mBgOpacity;
    private boolean mBgVisible;
    private boolean mBgStretch;
    private boolean mRoundedCorners;
    private boolean mShowBorder;
    /**
     * Multiplied by the density in createBitmap, so this padding scales with the screen.
     */
    private final int BACKGROUND_PADDING = 10;       // Extra Vertical Padding for Background
    private final float RADIUS = 15f;
    private final int BORDER_SIZE = 5;

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // BANNER TEXT SETTINGS
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private String mText;
    private int mTextColor;
    private int mTextOpacity;
    private int mTextSize;
    private int mTextAlignment;
    private Typeface mTextTypeface;

    private boolean mGlowEffect;
    private boolean mBold;
    private boolean mItalic;
    private boolean mUnderline;
    private boolean mShadowEffect;
    private boolean mNeonEffect;

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // CONFIGURATION SETTINGS
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private int mBitmapWidth;
    private int mBitmapHeight;
    private float mDensity;

    /**
     * The width is used for every bitmap and for text alignment; the height is only an upper
     * bound, and the density scales the padding and the glow radius.
     */
    public ViewToBitmap(int bmWidth, int bmHeight, float density) {
        super();

        mBitmapWidth = bmWidth;
        mBitmapHeight = bmHeight;
        mDensity = density;
    }

    public void setText(String text, int size, int color, int alignment, int opacity, Typeface tf, boolean glow, boolean bold, boolean italic, boolean underline, boolean shadow, boolean neon) {
        mText = text;
        mTextSize = size;
        mTextColor = color;
        mTextAlignment = alignment;
        mTextTypeface = tf;
        mTextOpacity = opacity;
        mGlowEffect = glow;
        mBold = bold;
        mItalic = italic;
        mUnderline = underline;
        mShadowEffect = shadow;
        mNeonEffect = neon;
    }

    public void setBackground(int color, int opacity, boolean visible, boolean stretch, boolean rounded, boolean border) {
        mBgColor = color;
        mBgOpacity = opacity;
        mBgVisible = visible;
        mBgStretch = stretch;
        mRoundedCorners = rounded;
        mShowBorder = border;
    }

    /**
     * Line height from the top to the bottom of the font metrics, so ascenders and descenders both
     * fit; createBitmap uses it only to size the bitmap.
     */
    private float calculateHeight(int size, Typeface tf) {
        Paint paint = new Paint();
        paint.setTypeface(mTextTypeface);
        paint.setTextSize(size);

        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.bottom - fm.top;
    }

    public Bitmap createBitmap() {
        Logger.d("BANNER", "ViewToBitmap:createBitmap");

        String[] lines = mText.split("\n");
        int line_count = lines.length;

        // Maps the configured size to pixels, e.g. a size of 10 gives 10 * 4.5 + 15 = 60.
        int textSize = (int) (mTextSize * 4.5) + 15;

        int text_height = 0;
        float fmSize = calculateHeight(textSize, mTextTypeface);
        // Nominal height (size times lines), used only to centre the text vertically, while the
        // metrics height sizes the bitmap.
        text_height = textSize * line_count;

        // E.g. a metrics height of 70, two lines and density 2 give 140 + 20 = 160 pixels.
        int bitmap_height = (int) (fmSize * line_count + BACKGROUND_PADDING * mDensity);

        // If stretched is set, then the bitmap takes the whole available height
        if (mBgStretch)
            bitmap_height = mBitmapHeight;
        // If the bitmap height calculated is more than the default height, then the default height is used
        if (bitmap_height > mBitmapHeight)
            bitmap_height = mBitmapHeight;

        Bitmap bm = Bitmap.createBitmap(mBitmapWidth, bitmap_height, Bitmap.Config.ARGB_8888);

        // Rebinding makes the clip bounds equal the new bitmap, so the background rectangle below
        // covers all of it.
        this.setBitmap(bm);

        Paint paint = new Paint();

        // Background Setting
        paint.setColor(mBgColor);
        // A hidden background is still drawn, but with alpha 0, so it stays transparent.
        paint.setAlpha((mBgVisible) ? mBgOpacity : 0);

        RectF clipBounds = new RectF(this.getClipBounds());

        if (mRoundedCorners)
            this.drawRoundRect(clipBounds, RADIUS, RADIUS, paint);
        else
            this.drawRect(clipBounds, paint);

        // Clears the background colour and alpha so they don't carry into the border or text
        // paint.
        paint.reset();

        // Border Setting
        if (mShowBorder) {
            paint.setColor(mBgColor);
            // The border is 30 steps more opaque than the fill, clamped to 255, e.g. 240 gives
            // 255; a hidden background also hides the border.
            int border_alpha = ((mBgOpacity + 30) > 255) ? 255 : (mBgOpacity + 30);
            int border_opacity = (mBgVisible) ? border_alpha : 0;
            paint.setAlpha(border_opacity);
            paint.setStrokeWidth(BORDER_SIZE);
            paint.setAntiAlias(true);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStyle(Paint.Style.STROKE);

            // Insets the rectangle so that most of the 5-pixel stroke lands inside the bitmap
            // instead of being clipped at its edges.
            int strokeOffset = 2;
            RectF borderBounds = new RectF(clipBounds.left + strokeOffset,
                    clipBounds.top + strokeOffset,
                    clipBounds.right - strokeOffset,
                    clipBounds.bottom - strokeOffset);

            if (mRoundedCorners)
                this.drawRoundRect(borderBounds, RADIUS, RADIUS, paint);
            else
                this.drawRect(borderBounds, paint);

            paint.reset();
        }

        // Baseline offset before the first line, because the loop adds textSize before drawing.
        // E.g. height 160, text height 120 and size 60 give 80 - 60 - 8.7 = 11.3, so the first
        // baseline is at 71.3.
        float start = (float) ((bitmap_height / 2 - text_height / 2) - textSize * 0.145);

        paint.setAntiAlias(true);
        paint.setColor(mTextColor);
        paint.setAlpha(mTextOpacity);
        paint.setTypeface(mTextTypeface);
        paint.setTextSize(textSize);

        if (mBold)
            paint.setFlags(paint.getFlags() | Paint.FAKE_BOLD_TEXT_FLAG);

        if (mItalic)
            paint.setTextSkewX(-0.5f);

        if (mUnderline)
            paint.setFlags(paint.getFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // Integer division, e.g. a size of 60 gives an offset of 4.
        float shadowOffset = textSize / 15;

        // Only one effect applies, and glow wins. Glow fills the glyphs with the background colour
        // and lets the shadow in the text colour form a halo; neon keeps the text colour.
        if (mGlowEffect) {
            paint.setShadowLayer(7 * mDensity, 0, 0, mTextColor);
            paint.setColor(mBgColor);
        } else if (mNeonEffect) {
            paint.setShadowLayer(7 * mDensity, 0, 0, mTextColor);
        } else if (mShadowEffect)
            paint.setShadowLayer(1, shadowOffset, shadowOffset, Color.BLACK);

        for (String line : lines) {
            float length = paint.measureText(line);
            int pad = 3;
            int x = pad;
            // Any value other than 1 or 2 stays left-aligned 3 pixels in. E.g. a width of 500 and
            // a line length of 200 give x = 150 when centred.
            if (mTextAlignment == 1)
                x = (int) (mBitmapWidth / 2 - length / 2);
            if (mTextAlignment == 2)
                x = (int) (mBitmapWidth - length) - pad;

            start += textSize;
            drawText(line, x, start, paint);
        }

        return bm;
    }
}
