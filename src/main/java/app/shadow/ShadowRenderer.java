/*
 * Sets up a reusable set of drawing objects for shadows: one path, four paints and three black
 * colors whose alpha falls from 68 to 20 to 0. The static arrays pair colors with stop positions,
 * and each colors array has the same length as its positions array (three for the shadow pair,
 * four for the inner pair).
 */
package app.shadow;

import androidx.core.graphics.ColorUtils;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

public final class ShadowRenderer {
    public static final int[] LEGACY_SHADOW_COLORS;
    public static final float[] LEGACY_SHADOW_POSITIONS;
    public static final int[] LEGACY_INNER_COLORS;
    public static final float[] LEGACY_INNER_POSITIONS;
    public final Path path = new Path();
    public final Paint transparentPaint = new Paint();
    public final Paint centerPaint = new Paint();
    public final Paint edgePaint;
    public final Paint cornerPaint;
    public int startAlphaColor;
    public int midAlphaColor;
    public int endAlphaColor;

    static {
        LEGACY_SHADOW_COLORS = new int[]{0, 0, 0};
        LEGACY_SHADOW_POSITIONS = new float[]{0.0F, 0.5F, 1.0F};
        LEGACY_INNER_COLORS = new int[]{0, 0, 0, 0};
        LEGACY_INNER_POSITIONS = new float[]{0.0F, 0.0F, 0.5F, 1.0F};
    }

    public ShadowRenderer() {
        // Black at decreasing alpha levels
        this.startAlphaColor = ColorUtils.setAlphaComponent(Color.BLACK, 68);
        this.midAlphaColor = ColorUtils.setAlphaComponent(Color.BLACK, 20);
        this.endAlphaColor = ColorUtils.setAlphaComponent(Color.BLACK, 0);
        // The center paint takes the strongest of the three alphas, 68 out of 255.
        this.centerPaint.setColor(this.startAlphaColor);
        this.transparentPaint.setColor(Color.TRANSPARENT);
        // The corner paint gets dithering and fill style first, because the edge paint is copied
        // from it on the next line and so starts with the same flags and style.
        this.cornerPaint = new Paint(Paint.DITHER_FLAG);
        this.cornerPaint.setStyle(Paint.Style.FILL);
        this.edgePaint = new Paint(this.cornerPaint);
    }
}
