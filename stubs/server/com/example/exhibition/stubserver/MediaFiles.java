/*
 * Part of the backend stand-in (see StubServer): makes the plain files its answers point to at
 * start, so that no binary is committed: solid-colour PNG images, a silent WAV clip, an MP4 holding
 * only its header boxes, HTML pages, a PDF of one page a line of its text and an APK that is a small zip.
 */
package com.example.exhibition.stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

final class MediaFiles {
    private MediaFiles() {
    }

    /** The file for this path, made by its extension; text is the page's text where there is one. */
    static byte[] make(String path, String text) {
        try {
            String ext = path.substring(path.lastIndexOf('.') + 1);
            switch (ext) {
                case "png": return png(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.45f, 0.85f));
                case "wav": return wav(1);
                case "mp4": return mp4(3);
                case "htm": case "html": return html(text);
                case "pdf": return pdf(text);
                case "apk": return apk(text);
                default: throw new IllegalArgumentException("no generator for " + path);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static String type(String path) {
        String ext = path.substring(path.lastIndexOf('.') + 1);
        switch (ext) {
            case "png": return "image/png";
            case "jpg": return "image/jpeg";
            case "wav": return "audio/wav";
            case "mp4": return "video/mp4";
            case "htm": case "html": return "text/html; charset=utf-8";
            case "pdf": return "application/pdf";
            case "apk": return "application/vnd.android.package-archive";
            default: return "application/octet-stream";
        }
    }

    private static byte[] png(Color color) throws IOException {
        BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 160, 120);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Silent 8 kHz, 8-bit mono PCM. */
    private static byte[] wav(int seconds) {
        int samples = 8000 * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        b.putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
        while (b.hasRemaining()) b.put((byte) 0x80);
        return b.array();
    }

    /** An ISO media file with its ftyp and moov/mvhd boxes (duration set, no tracks). */
    private static byte[] mp4(int seconds) {
        ByteBuffer b = ByteBuffer.allocate(24 + 116);
        b.putInt(24).put("ftypisom".getBytes(StandardCharsets.US_ASCII)).putInt(0x200).put("isommp41".getBytes(StandardCharsets.US_ASCII));
        b.putInt(116).put("moov".getBytes(StandardCharsets.US_ASCII)).putInt(108).put("mvhd".getBytes(StandardCharsets.US_ASCII));
        b.putInt(0).putInt(0).putInt(0).putInt(1000).putInt(1000 * seconds).putInt(0x10000).putShort((short) 0x100);
        b.position(b.position() + 10);
        int[] matrix = {0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000};
        for (int m : matrix) b.putInt(m);
        b.position(b.position() + 24);
        b.putInt(1);
        return b.array();
    }

    private static byte[] html(String text) {
        String[] lines = text.split("\n", 2);
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + lines[0] + "</title></head><body><h1>"
                + lines[0] + "</h1><p>" + (lines.length > 1 ? lines[1] : "") + "</p></body></html>")
                .getBytes(StandardCharsets.UTF_8);
    }

    /** One A4 page a line of (ASCII) text, the line in Helvetica. */
    private static byte[] pdf(String text) {
        String[] lines = text.split("\n");
        List<String> objects = new ArrayList<>(List.of("<< /Type /Catalog /Pages 2 0 R >>", "",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"));
        StringBuilder kids = new StringBuilder();
        for (String line : lines) {
            String content = "BT /F1 24 Tf 72 760 Td (" + line.replaceAll("[()\\\\]", "") + ") Tj ET";
            kids.append(objects.size() + 1).append(" 0 R ");
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (objects.size() + 2) + " 0 R >>");
            objects.add("<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream");
        }
        objects.set(1, "<< /Type /Pages /Kids [" + kids + "] /Count " + lines.length + " >>");
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.size(); i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }

    private static byte[] apk(String text) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("README.txt"));
            zip.write(text.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }
}
