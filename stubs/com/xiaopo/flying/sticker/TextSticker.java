// Stand-in for the com.xiaopo.flying.sticker library, written from the app's calls (not the original source).
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * A sticker showing text (TextPaint + StaticLayout) over an optional background drawable. Its size is
 * the text's size plus padding; changes to text, typeface or alignment are re-measured on next use.
 */
public class TextSticker extends Sticker {
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final int padding;
    private Drawable drawable;
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private StaticLayout layout;
    private int width, height;

    public TextSticker(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        padding = Math.round(8 * metrics.density);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, metrics));
    }

    @Override public Drawable getDrawable() { return drawable; }

    /** Sets the background drawable, stretched over the whole sticker. */
    public TextSticker setDrawable(Drawable drawable) { this.drawable = drawable; return this; }
    public TextSticker setText(String text) { this.text = text == null ? "" : text; layout = null; return this; }
    public TextSticker setTextColor(int color) { textPaint.setColor(color); return this; }
    public TextSticker setTypeface(Typeface typeface) { textPaint.setTypeface(typeface); layout = null; return this; }

    public TextSticker setTextAlign(Layout.Alignment align) {
        alignment = align == null ? Layout.Alignment.ALIGN_CENTER : align;
        layout = null;
        return this;
    }

    /** Lays the text out at its natural width and sets the sticker's size to the text plus padding. */
    @SuppressWarnings("deprecation")
    public TextSticker resizeText() {
        int textWidth = 1;
        for (String line : text.split("\n", -1)) {
            textWidth = Math.max(textWidth, (int) Math.ceil(textPaint.measureText(line)));
        }
        layout = new StaticLayout(text, textPaint, textWidth, alignment, 1f, 0f, false);
        width = textWidth + 2 * padding;
        height = Math.max(layout.getHeight(), 1) + 2 * padding;
        return this;
    }

    private void ensureLayout() {
        if (layout == null) resizeText();
    }

    @Override public int getWidth() { ensureLayout(); return width; }
    @Override public int getHeight() { ensureLayout(); return height; }

    @Override public void draw(Canvas canvas) {
        ensureLayout();
        canvas.save();
        canvas.concat(getDrawMatrix());
        if (drawable != null) {
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        }
        canvas.translate(padding, padding);
        layout.draw(canvas);
        canvas.restore();
    }
}
