/*
 * Stand-in for PdfViewPager's PDFPagerAdapter: one ImageView a page of a PDF file (a path, or a
 * name in the app's files directory), drawn with android.graphics.pdf.PdfRenderer at screen
 * density on white. A file that can't be opened has no pages, and so has every file where the
 * platform's PDF renderer is missing (as under Robolectric, which has no native PDF part).
 */
package es.voghdev.pdfviewpager.library.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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
        try (PdfRenderer renderer = open()) {
            pageCount = renderer.getPageCount();
        } catch (IOException | RuntimeException | LinkageError e) {
            pageCount = 0;
        }
    }

    private PdfRenderer open() throws IOException {
        return new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView view = new ImageView(context);
        view.setAdjustViewBounds(true);
        try (PdfRenderer renderer = open(); PdfRenderer.Page page = renderer.openPage(position)) {
            float scale = context.getResources().getDisplayMetrics().densityDpi / 72f;
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int) (page.getWidth() * scale)),
                    Math.max(1, (int) (page.getHeight() * scale)), Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            view.setImageBitmap(bitmap);
        } catch (IOException | RuntimeException e) {
            view.setImageDrawable(null);
        }
        container.addView(view);
        return view;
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
