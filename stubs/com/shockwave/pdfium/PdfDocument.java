package com.shockwave.pdfium;

import android.os.ParcelFileDescriptor;

import java.util.List;

/**
 * Stands in for pdfium-android's open document (the PDF viewer library's renderer, whose native
 * library doesn't load on this host): the file it was opened from and each page's media box, as
 * PdfiumCore read them from the PDF.
 */
public class PdfDocument {
    /** A link on a page; the viewer asks for a page's links, and the stand-in reads none. */
    public static class Link {
    }

    /** The document's information entries; the stand-in reads none. */
    public static class Meta {
    }

    /** An outline entry; the stand-in reads none. */
    public static class Bookmark {
    }

    final ParcelFileDescriptor parcelFileDescriptor;
    /** Per page: the media box, lower-left x and y, upper-right x and y, in PDF points. */
    final List<float[]> mediaBoxes;

    PdfDocument(ParcelFileDescriptor parcelFileDescriptor, List<float[]> mediaBoxes) {
        this.parcelFileDescriptor = parcelFileDescriptor;
        this.mediaBoxes = mediaBoxes;
    }
}
