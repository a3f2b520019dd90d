// Stand-in for the device's MediaStore (the system media provider, authority "media"), which Robolectric does not
// have: a ContentProvider answering the MediaStore queries the app makes (images, video, audio and files of
// "external"), listing the images, videos and audio files under one folder given by the system property
// media.dir (e.g. -Dmedia.dir=/path/to/folder), with their real sizes, dates (file times) and durations
// (MediaMetadataRetriever where the platform can, else Debian's ffprobe). Each subfolder is a bucket (album).
// Register it under the authority "media": Robolectric.setupContentProvider(MediaStoreStandIn.class, "media").
// Selections of the form "column=?" (joined with AND) and an ORDER BY "column [ASC|DESC]" are honoured.
package mediastore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class MediaStoreStandIn extends ContentProvider {

    private static final String[] COLUMNS = {
            MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.TITLE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.DURATION, MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.DATE_MODIFIED,
            MediaStore.MediaColumns.DATE_TAKEN, MediaStore.MediaColumns.BUCKET_ID,
            MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT,
            MediaStore.MediaColumns.ORIENTATION, MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Audio.AudioColumns.ARTIST,
            MediaStore.Audio.AudioColumns.ALBUM};

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The folder whose media are listed, or null when none is given. */
    public static File folder() {
        String dir = System.getProperty("media.dir");
        return dir == null || dir.isEmpty() ? null : new File(dir);
    }

    /** image, video, audio or null (any) for the uri's collection. */
    private static String kind(Uri uri) {
        List<String> seg = uri.getPathSegments();
        // external/images/media -> image, external/video/media -> video, external/audio/media -> audio
        return seg.size() > 1 && !"file".equals(seg.get(1)) ? seg.get(1).replace("images", "image") : null;
    }

    private static Long idOf(Uri uri) {
        try {
            return Long.parseLong(uri.getLastPathSegment());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String mimeOf(File file) {
        String name = file.getName();
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (mime == null) {
            switch (ext) {
                case "jpg": case "jpeg": mime = "image/jpeg"; break;
                case "png": mime = "image/png"; break;
                case "gif": mime = "image/gif"; break;
                case "webp": mime = "image/webp"; break;
                case "mp4": case "m4v": mime = "video/mp4"; break;
                case "3gp": mime = "video/3gpp"; break;
                case "webm": mime = "video/webm"; break;
                case "mkv": mime = "video/x-matroska"; break;
                case "mp3": mime = "audio/mpeg"; break;
                case "m4a": case "aac": mime = "audio/mp4"; break;
                case "wav": mime = "audio/x-wav"; break;
                case "ogg": mime = "audio/ogg"; break;
                default: return null;
            }
        }
        return mime.startsWith("image/") || mime.startsWith("video/") || mime.startsWith("audio/") ? mime : null;
    }

    /** All media files of the folder (and its subfolders), sorted by path; the _ID is the position + 1. */
    private static List<File> files() {
        List<File> out = new ArrayList<>();
        File root = folder();
        if (root != null) collect(root, out);
        out.sort(Comparator.comparing(File::getPath));
        return out;
    }

    private static void collect(File dir, List<File> out) {
        File[] list = dir.listFiles();
        if (list == null) return;
        for (File f : list) {
            if (f.isDirectory()) collect(f, out);
            else if (mimeOf(f) != null) out.add(f);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String kind = kind(uri);
        Long id = idOf(uri);
        List<File> files = files();
        List<Object[]> rows = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            File f = files.get(i);
            String mime = mimeOf(f);
            if (kind != null && !mime.startsWith(kind)) continue;
            if (id != null && id != i + 1) continue;
            Object[] row = row(i + 1, f, mime);
            if (matches(row, selection, selectionArgs)) rows.add(row);
        }
        sort(rows, sortOrder);
        String[] cols = projection == null ? COLUMNS : projection;
        MatrixCursor cursor = new MatrixCursor(cols);
        for (Object[] row : rows) {
            Object[] values = new Object[cols.length];
            for (int c = 0; c < cols.length; c++) {
                int at = Arrays.asList(COLUMNS).indexOf(cols[c]);
                values[c] = at < 0 ? null : row[at];
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    private static Object[] row(long id, File f, String mime) {
        File parent = f.getParentFile();
        long modified = f.lastModified();
        int width = 0, height = 0, orientation = 0;
        long duration = 0;
        if (mime.startsWith("image/")) {
            // javax.imageio: BitmapFactory.decodeFile fails on the JVM in Robolectric's native graphics mode.
            try {
                java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(f);
                if (image != null) {
                    width = image.getWidth();
                    height = image.getHeight();
                }
            } catch (java.io.IOException ignored) {
            }
        } else {
            long[] info = probe(f);
            duration = info[0];
            width = (int) info[1];
            height = (int) info[2];
            orientation = (int) info[3];
        }
        String name = f.getName();
        int dot = name.lastIndexOf('.');
        int mediaType = mime.startsWith("image/") ? MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                : mime.startsWith("video/") ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                : MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO;
        return new Object[]{id, f.getPath(), name, dot > 0 ? name.substring(0, dot) : name, mime, f.length(), duration,
                modified / 1000, modified / 1000, modified, bucketId(parent), parent == null ? "" : parent.getName(),
                width, height, orientation, mediaType, "<unknown>", parent == null ? "" : parent.getName()};
    }

    /** A bucket's id, as the platform makes it: the hash of the folder's lower-case path. */
    public static int bucketId(File dir) {
        return dir == null ? 0 : dir.getPath().toLowerCase(Locale.ROOT).hashCode();
    }

    /** duration (ms), width, height, rotation of a video or audio file. */
    private static long[] probe(File f) {
        long[] info = new long[4];
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        try {
            r.setDataSource(f.getPath());
            info[0] = parse(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            info[1] = parse(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            info[2] = parse(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            info[3] = parse(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        } catch (RuntimeException ignored) {
        } finally {
            try {
                r.release();
            } catch (Exception ignored) {
            }
        }
        if (info[0] > 0) return info;
        // The platform could not read the file (Robolectric's retriever reads nothing): ask ffprobe.
        try {
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries",
                    "format=duration:stream=width,height:stream_tags=rotate", "-of", "default=nw=1", f.getPath())
                    .redirectErrorStream(true).start();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                String line;
                while ((line = in.readLine()) != null) {
                    int eq = line.indexOf('=');
                    if (eq < 0) continue;
                    String key = line.substring(0, eq), value = line.substring(eq + 1);
                    if (key.equals("duration")) info[0] = Math.round(parseDouble(value) * 1000);
                    else if (key.equals("width") && info[1] == 0) info[1] = parse(value);
                    else if (key.equals("height") && info[2] == 0) info[2] = parse(value);
                    else if (key.equals("TAG:rotate")) info[3] = parse(value);
                }
            }
            p.waitFor();
        } catch (Exception ignored) {
        }
        return info;
    }

    private static long parse(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double parseDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean matches(Object[] row, String selection, String[] args) {
        if (selection == null || selection.trim().isEmpty()) return true;
        String[] parts = selection.split("(?i)\\s+and\\s+");
        int arg = 0;
        for (String part : parts) {
            String p = part.trim().replace("(", "").replace(")", "");
            int eq = p.indexOf('=');
            if (eq < 0) continue;
            String col = p.substring(0, eq).trim();
            String value = p.substring(eq + 1).trim();
            if (value.equals("?")) value = args != null && arg < args.length ? args[arg++] : null;
            else value = value.replace("'", "");
            int at = Arrays.asList(COLUMNS).indexOf(col);
            if (at >= 0 && !String.valueOf(row[at]).equals(value)) return false;
        }
        return true;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void sort(List<Object[]> rows, String sortOrder) {
        if (sortOrder == null || sortOrder.trim().isEmpty()) return;
        String[] words = sortOrder.trim().split("\\s+");
        int at = Arrays.asList(COLUMNS).indexOf(words[0]);
        if (at < 0) return;
        Comparator<Object[]> cmp = (a, b) -> ((Comparable) a[at]).compareTo(b[at]);
        rows.sort(words.length > 1 && words[1].equalsIgnoreCase("desc") ? cmp.reversed() : cmp);
    }

    @Override
    public String getType(Uri uri) {
        Long id = idOf(uri);
        if (id == null) return null;
        List<File> files = files();
        return id >= 1 && id <= files.size() ? mimeOf(files.get((int) (id - 1))) : null;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Long id = idOf(uri);
        List<File> files = files();
        if (id == null || id < 1 || id > files.size()) throw new FileNotFoundException(uri.toString());
        return ParcelFileDescriptor.open(files.get((int) (id - 1)), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    /** New entries (the app's exported files) are not kept; the folder is the whole store. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
