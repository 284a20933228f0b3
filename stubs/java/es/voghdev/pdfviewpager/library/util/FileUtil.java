/*
 * Stand-in for PdfViewPager's FileUtil: the file name a downloaded PDF is kept under.
 */
package es.voghdev.pdfviewpager.library.util;

public class FileUtil {

    /** The last path segment of url, without its query or fragment. */
    public static String extractFileNameFromURL(String url) {
        String path = url;
        int end = path.indexOf('?');
        if (end >= 0) {
            path = path.substring(0, end);
        }
        end = path.indexOf('#');
        if (end >= 0) {
            path = path.substring(0, end);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
