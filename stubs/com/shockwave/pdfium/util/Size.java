package com.shockwave.pdfium.util;

/**
 * Stands in for the size type of pdfium-android (the PDF viewer library's renderer, whose native
 * library doesn't load on this host): a width and height in whole pixels.
 */
public class Size {
    private final int width;
    private final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
