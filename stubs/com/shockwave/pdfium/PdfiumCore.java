package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.util.Size;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for pdfium-android's PdfiumCore, the PDF viewer library's renderer (its native library
 * doesn't load on this host), with the members the viewer library calls. It opens a PDF, reads the
 * page tree from the file itself (uncompressed objects, as plain PDFs keep them: the pages in the
 * order of the tree's Kids, each page's MediaBox, its own or inherited) and gives page count and
 * page sizes in pixels at the screen's density; it paints each page plain white. It reads no
 * links, information entries or outline, so those come back empty.
 */
public class PdfiumCore {
    private static final Pattern OBJECT = Pattern.compile("(\\d+)\\s+\\d+\\s+obj\\b(.*?)endobj", Pattern.DOTALL);
    private static final Pattern REFERENCE = Pattern.compile("(\\d+)\\s+\\d+\\s+R");
    private static final Pattern ROOT = Pattern.compile("/Root\\s+(\\d+)\\s+\\d+\\s+R");
    private static final Pattern PAGES = Pattern.compile("/Pages\\s+(\\d+)\\s+\\d+\\s+R");
    private static final Pattern PAGE_TREE_NODE = Pattern.compile("/Type\\s*/Pages\\b");
    private static final Pattern KIDS = Pattern.compile("/Kids\\s*\\[([^\\]]*)\\]");
    private static final String NUMBER = "\\s*(-?[\\d.]+)";
    private static final Pattern MEDIA_BOX = Pattern.compile("/MediaBox\\s*\\[" + NUMBER + NUMBER + NUMBER + NUMBER + "\\s*\\]");

    private final int dpi;

    public PdfiumCore(Context context) {
        dpi = context.getResources().getDisplayMetrics().densityDpi;
    }

    /** The descriptor stays open with the document; closeDocument closes it. */
    public PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
        return new PdfDocument(fd, pages(new FileInputStream(fd.getFileDescriptor()).readAllBytes()));
    }

    public PdfDocument newDocument(byte[] data, String password) throws IOException {
        return new PdfDocument(null, pages(data));
    }

    public int getPageCount(PdfDocument doc) {
        return doc.mediaBoxes.size();
    }

    public Size getPageSize(PdfDocument doc, int index) {
        float[] box = doc.mediaBoxes.get(index);
        return new Size(pixels(box[2] - box[0]), pixels(box[3] - box[1]));
    }

    /** The page's handle: its index, checked against the page count. */
    public long openPage(PdfDocument doc, int pageIndex) {
        if (pageIndex < 0 || pageIndex >= doc.mediaBoxes.size()) {
            throw new IndexOutOfBoundsException("page " + pageIndex + " of " + doc.mediaBoxes.size());
        }
        return pageIndex;
    }

    /** The page drawn at (startX, startY) in drawSizeX by drawSizeY pixels of the bitmap: white. */
    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY,
                                 int drawSizeX, int drawSizeY, boolean renderAnnot) {
        Paint white = new Paint();
        white.setColor(Color.WHITE);
        new Canvas(bitmap).drawRect(startX, startY, startX + drawSizeX, startY + drawSizeY, white);
    }

    public List<PdfDocument.Link> getPageLinks(PdfDocument doc, int pageIndex) {
        return new ArrayList<>();
    }

    /**
     * A rectangle in page points (y upwards from the media box's bottom) in device pixels, the page
     * drawn at (startX, startY) in sizeX by sizeY pixels; the viewer passes rotate 0, unturned.
     */
    public RectF mapRectToDevice(PdfDocument doc, int pageIndex, int startX, int startY, int sizeX, int sizeY,
                                 int rotate, RectF coords) {
        float[] box = doc.mediaBoxes.get(pageIndex);
        float scaleX = sizeX / (box[2] - box[0]);
        float scaleY = sizeY / (box[3] - box[1]);
        return new RectF(startX + (coords.left - box[0]) * scaleX, startY + (box[3] - coords.top) * scaleY,
                startX + (coords.right - box[0]) * scaleX, startY + (box[3] - coords.bottom) * scaleY);
    }

    public PdfDocument.Meta getDocumentMeta(PdfDocument doc) {
        return new PdfDocument.Meta();
    }

    public List<PdfDocument.Bookmark> getTableOfContents(PdfDocument doc) {
        return new ArrayList<>();
    }

    public void closeDocument(PdfDocument doc) {
        if (doc.parcelFileDescriptor != null) {
            try {
                doc.parcelFileDescriptor.close();
            } catch (IOException ignored) {
            }
        }
    }

    private int pixels(float points) {
        return Math.round(points * dpi / 72f);
    }

    /** Each page's media box, in page order. */
    static List<float[]> pages(byte[] data) throws IOException {
        String text = new String(data, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF-")) {
            throw new IOException("not a PDF file");
        }
        Map<String, String> objects = new HashMap<>();
        Matcher object = OBJECT.matcher(text);
        while (object.find()) {
            objects.put(object.group(1), object.group(2));
        }
        // the last trailer's root: a file updated in place appends a newer one
        String root = null;
        Matcher trailer = ROOT.matcher(text);
        while (trailer.find()) {
            root = trailer.group(1);
        }
        Matcher pages = PAGES.matcher(root == null || !objects.containsKey(root) ? "" : objects.get(root));
        if (!pages.find()) {
            throw new IOException("no document catalogue with a page tree");
        }
        List<float[]> boxes = new ArrayList<>();
        addPages(objects, pages.group(1), null, boxes, 0);
        if (boxes.isEmpty()) {
            throw new IOException("no pages");
        }
        return boxes;
    }

    private static void addPages(Map<String, String> objects, String number, float[] inherited, List<float[]> boxes,
                                 int depth) throws IOException {
        String node = objects.get(number);
        if (node == null || depth > 64) {
            throw new IOException("broken page tree at object " + number);
        }
        float[] box = inherited;
        Matcher mediaBox = MEDIA_BOX.matcher(node);
        if (mediaBox.find()) {
            box = new float[4];
            for (int i = 0; i < 4; i++) {
                box[i] = Float.parseFloat(mediaBox.group(i + 1));
            }
        }
        if (PAGE_TREE_NODE.matcher(node).find()) {
            Matcher kids = KIDS.matcher(node);
            if (!kids.find()) {
                throw new IOException("page tree node " + number + " without kids");
            }
            Matcher kid = REFERENCE.matcher(kids.group(1));
            while (kid.find()) {
                addPages(objects, kid.group(1), box, boxes, depth + 1);
            }
        } else if (box == null || box[2] <= box[0] || box[3] <= box[1]) {
            throw new IOException("page " + number + " without a media box");
        } else {
            boxes.add(box);
        }
    }
}
