/*
 * Stand-in for PdfViewPager's PDFPagerAdapter: one ImageView a page of a PDF file (a path, or a
 * name in the app's files directory). The pages are counted and drawn at screen density with
 * Apache PDFBox (org.apache.pdfbox:pdfbox), pure Java, since Android's PdfRenderer has no working
 * part under Robolectric. A file that can't be read has no pages.
 */
package es.voghdev.pdfviewpager.library.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

public class PDFPagerAdapter extends PagerAdapter {

    private final Context context;
    private final File file;
    private int pageCount;

    public PDFPagerAdapter(Context context, String fileName) {
        this.context = context;
        File named = new File(fileName);
        this.file = named.isAbsolute() ? named : new File(context.getFilesDir(), fileName);
        try (PDDocument document = Loader.loadPDF(file)) {
            pageCount = document.getNumberOfPages();
        } catch (IOException e) {
            pageCount = 0;
        }
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView view = new ImageView(context);
        view.setAdjustViewBounds(true);
        try (PDDocument document = Loader.loadPDF(file)) {
            BufferedImage image = new PDFRenderer(document).renderImageWithDPI(position,
                    context.getResources().getDisplayMetrics().densityDpi, ImageType.ARGB);
            int w = image.getWidth();
            int h = image.getHeight();
            view.setImageBitmap(Bitmap.createBitmap(image.getRGB(0, 0, w, h, null, 0, w), w, h, Bitmap.Config.ARGB_8888));
        } catch (IOException e) {
            view.setImageDrawable(null);
        }
        container.addView(view);
        return view;
    }

    /** The library's close() releases its renderer and file; this one opens the file only while it counts or draws. */
    public void close() {
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
