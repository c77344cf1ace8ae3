package com.zalnorex.bhost.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs a snapshot of the screen, shown behind the recorder.
 */
public final class BlurHelper {

    /** The bitmap is blurred at a quarter of its size, then scaled back. */
    private static final int SCALE = 4;
    /** Blur radius, in dp of the full-size bitmap. */
    private static final int RADIUS_DP = 24;
    /** Three box blurs come close to a gaussian blur. */
    private static final int PASSES = 3;

    private BlurHelper() {
    }

    /**
     * @param context context, for the screen density
     * @param source  the bitmap to blur, left unchanged
     * @return a blurred copy, of the same size
     */
    public static Bitmap blur(Context context, Bitmap source) {
        final int width = Math.max(1, source.getWidth() / SCALE);
        final int height = Math.max(1, source.getHeight() / SCALE);
        final float density = context.getResources().getDisplayMetrics().density;
        final int radius = Math.max(1, Math.round(RADIUS_DP * density / SCALE / PASSES));

        final Bitmap small = Bitmap.createScaledBitmap(source, width, height, true);
        final int[] pixels = new int[width * height];
        final int[] buffer = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);

        for (int pass = 0; pass < PASSES; pass++) {
            boxBlur(pixels, buffer, width, height, radius, 1, width);
            boxBlur(buffer, pixels, height, width, radius, width, 1);
        }

        final Bitmap blurred = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        return Bitmap.createScaledBitmap(blurred, source.getWidth(), source.getHeight(), true);
    }

    /**
     * Averages each pixel with its neighbours along one direction, with a running sum
     * per channel; the edges are repeated.
     *
     * @param in        source pixels
     * @param out       blurred pixels
     * @param length    number of pixels along the direction
     * @param lines     number of lines across it
     * @param radius    neighbours on each side
     * @param step      distance between two pixels of a line
     * @param lineStep  distance between two lines
     */
    private static void boxBlur(int[] in, int[] out, int length, int lines, int radius, int step, int lineStep) {
        final int size = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            final int start = line * lineStep;
            int a = 0;
            int r = 0;
            int g = 0;
            int b = 0;
            for (int i = -radius; i <= radius; i++) {
                final int pixel = in[start + clamp(i, length) * step];
                a += pixel >>> 24;
                r += (pixel >> 16) & 0xff;
                g += (pixel >> 8) & 0xff;
                b += pixel & 0xff;
            }
            for (int i = 0; i < length; i++) {
                out[start + i * step] = ((a / size) << 24) | ((r / size) << 16) | ((g / size) << 8) | (b / size);
                final int leaving = in[start + clamp(i - radius, length) * step];
                final int entering = in[start + clamp(i + radius + 1, length) * step];
                a += (entering >>> 24) - (leaving >>> 24);
                r += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
                g += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
                b += (entering & 0xff) - (leaving & 0xff);
            }
        }
    }

    private static int clamp(int index, int length) {
        return index < 0 ? 0 : (index >= length ? length - 1 : index);
    }
}
