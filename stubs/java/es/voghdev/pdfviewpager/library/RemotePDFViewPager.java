/*
 * Stand-in for PdfViewPager's RemotePDFViewPager: a ViewPager that downloads its PDF when made
 * (DownloadFile, into the app's files directory) and tells the listener; the caller then sets a
 * PDFPagerAdapter on it.
 */
package es.voghdev.pdfviewpager.library;

import android.content.Context;
import android.support.v4.view.ViewPager;

import es.voghdev.pdfviewpager.library.remote.DownloadFile;

public class RemotePDFViewPager extends ViewPager {

    public RemotePDFViewPager(Context context, String url, DownloadFile.Listener listener) {
        super(context);
        new DownloadFile(context, listener).download(url);
    }
}
