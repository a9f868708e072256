package com.shockwave.pdfium.util;

/**
 * Stands in for the scaled size type of pdfium-android (the PDF viewer library's renderer, whose
 * native library doesn't load on this host): a width and height in pixels, as floats.
 */
public class SizeF {
    private final float width;
    private final float height;

    public SizeF(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
