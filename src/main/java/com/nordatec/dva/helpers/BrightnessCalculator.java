/*
 * Computes the mean red value of a frame laid out as a Y plane of width*height bytes followed by
 * interleaved V,U pairs at half resolution. Each pixel is converted to RGB in 18-bit fixed point,
 * and only its red byte is summed.
 */
package com.nordatec.dva.helpers;

public class BrightnessCalculator {

    /**
     * Average of the red channel over a YUV420 semi-planar (VU order) frame converted to RGB.
     */
    public static int averageLuminance(byte[] yuv420sp, int width, int height) {
        if (yuv420sp == null)
            return 0;

        final int frameSize = width * height;

        int luminance = sumLuminance(yuv420sp, width, height);
        // Integer division truncates, and a zero width or height throws ArithmeticException.
        return luminance / frameSize;
    }

    private static int sumLuminance(byte[] yuv420sp, int width, int height) {

        if (yuv420sp == null)
            return 0;

        final int frameSize = width * height;
        int r, g, b, y1192, y, i, uvp, u, v;
        int sum = 0;

        for (int j = 0, yp = 0; j < height; j++) {
            // Each chroma row serves two luma rows, so rows 0 and 1 both start reading at
            // frameSize.
            uvp = frameSize + (j >> 1) * width;
            u = 0;
            v = 0;
            for (i = 0; i < width; i++, yp++) {
                y = (0xff & ((int) yuv420sp[yp])) - 16;
                if (y < 0)
                    y = 0;
                // Even columns read a fresh V,U pair, and the following odd column reuses it.
                if ((i & 1) == 0) {

                    v = (0xff & yuv420sp[uvp++]) - 128;
                    u = (0xff & yuv420sp[uvp++]) - 128;

                }

                y1192 = 1192 * y;
                r = (y1192 + 1634 * v);
                g = (y1192 - 833 * v - 400 * u);
                b = (y1192 + 2066 * u);

                r = (r < 0) ? 0 : ((r > 262143) ? 262143 : r);
                g = (g < 0) ? 0 : ((g > 262143) ? 262143 : g);
                b = (b < 0) ? 0 : ((b > 262143) ? 262143 : b);

                // Clamping to 262143 keeps 18 bits, and the shift and mask keep the top 8 as red.
                // For example, luma byte 235 with neutral chroma gives r = 261048, which becomes
                // red 254.
                r = ((r << 6) & 0xff0000);
                g = ((g >> 2) & 0xff00);
                b = ((b >> 10) & 0xff);
                int pixel = 0xff000000 | r | g | b;

                sum += (pixel >> 16) & 0xff;
            }
        }

        return sum;
    }
}
