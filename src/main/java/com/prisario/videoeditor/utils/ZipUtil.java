/*
 * Extracts zip archives into a directory and checks whether a file opens as a zip or was already
 * fully extracted. It also reads streams into UTF-8 strings, with the byte copying and reading
 * done by StreamUtilsKt. unzip streams entries in order through a ZipInputStream, while the checks
 * list entries through ZipFile. isUnzipped tests only that the files exist, not their contents.
 */
package com.prisario.videoeditor.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import app.fileio.StreamUtilsKt;

/**
 * Unpacking of downloaded zips (themes, fonts, stickers) and reading of streams as text (with
 * app/fileio/StreamUtils.kt).
 */
public class ZipUtil {

    /** Unpacks the zip at zipPath into destDir (made when missing); existing files are replaced. */
    public static void unzip(String zipPath, String destDir) throws IOException {
        File dest = new File(destDir);
        if (!dest.exists() && !dest.mkdirs()) {
            throw new IOException("can't create " + destDir);
        }
        // The trailing separator makes a sibling directory such as "dest2" next to "dest" fail the
        // prefix test.
        String destRoot = dest.getCanonicalPath() + File.separator;
        try (ZipInputStream zin = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                File out = new File(dest, entry.getName());
                // An entry may not be written outside destDir ("../").
                if (!out.getCanonicalPath().startsWith(destRoot)) {
                    // Such entries are skipped silently, and the rest of the archive is still
                    // extracted.
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null && !parent.exists()) {
                    // A zip need not list a directory entry before the files inside it, so parents
                    // are made here. If mkdirs fails, FileOutputStream throws.
                    parent.mkdirs();
                }
                try (OutputStream os = new FileOutputStream(out)) {
                    // Copies only the current entry: the ZipInputStream ends at each entry's end,
                    // and it stays open for the next getNextEntry.
                    StreamUtilsKt.copyTo(zin, os, 8192);
                }
            }
        }
    }

    public static void unzip(File zipFile, String destDir) throws IOException {
        unzip(zipFile.getPath(), destDir);
    }

    /** A file that opens as a zip archive. */
    public static boolean isZipFile(File file) {
        if (file == null || !file.isFile()) {
            return false;
        }
        // Opening is enough. ZipFile reads the archive's index, so a truncated or non-zip file
        // throws and gives false. The archive is closed at once.
        try (ZipFile zip = new ZipFile(file)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** destDir holds every file of the zip at zipPath. */
    public static boolean isUnzipped(String zipPath, String destDir) {
        File dest = new File(destDir);
        if (!dest.isDirectory() || !new File(zipPath).isFile()) {
            return false;
        }
        try (ZipFile zip = new ZipFile(zipPath)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Directory entries are not checked, so an empty zip counts as unzipped whenever
                // destDir exists.
                if (!entry.isDirectory() && !new File(dest, entry.getName()).isFile()) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean checkUnzipped(String zipPath, String destDir) {
        return isUnzipped(zipPath, destDir);
    }

    /** The whole stream as UTF-8 text; the stream is closed. */
    public static String readString(InputStream in) throws IOException {
        // try-with-resources closes the caller's stream even when reading throws.
        try (InputStream is = in) {
            return new String(StreamUtilsKt.readBytes(is), StandardCharsets.UTF_8);
        }
    }

    public static String readText(InputStream in) throws IOException {
        return readString(in);
    }
}
