/*
 * Each hook group is a chain of one-line methods. The outermost name calls the next name, and so
 * on down to a last link that returns a default: 0, null or an empty list. A subclass overrides
 * whichever link its spelling uses. Every name above that link then returns the subclass's value,
 * while the links below it keep the default. Callers ask through the outermost names, and the fill
 * helpers also read through the top of a chain, so any override is seen there.
 */
package themes;

import android.graphics.Bitmap;

import com.prisario.mediasdk.module.entity.RatioType;
import com.prisario.mediasdk.module.opengl.transition.TransitionFilter;

import org.libpag.PAGFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the themes and templates that show a project page by page with a transition between pages:
 * how many pages a cycle has, how long page i lasts (ms), the transition into page i, the PAG files and
 * the per-ratio overlay bitmaps and dynamic (GIF) folders of page i.
 * Subclasses written against different spellings of this base name the same hook differently; each
 * hook here falls back on its other names, so a subclass overrides any one of them.
 */
public abstract class BaseTransitionTheme {

    // Pages in one cycle.

    public int getPageCount() {
        // Example: a subclass that overrides getLayerCount to return 5 gets 5 here through
        // getFrameCount, while variantCount and getCount still answer 0.
        return getFrameCount();
    }

    public int getFrameCount() {
        return getLayerCount();
    }

    public int getLayerCount() {
        return variantCount();
    }

    public int variantCount() {
        return getCount();
    }

    public int getCount() {
        return 0;
    }

    // Length of page i (ms).

    public long getDuration(int index) {
        return getFrameDuration(index);
    }

    public long getFrameDuration(int index) {
        return durationOf(index);
    }

    public long durationOf(int index) {
        // The default length is 0 ms for every index, and no range check is made on index.
        return 0;
    }

    // The transition into page i (null: none).

    public TransitionFilter getTransition(int index) {
        return getTransitionFilter(index);
    }

    public TransitionFilter getTransitionFilter(int index) {
        return createFilter(index);
    }

    public TransitionFilter createFilter(int index) {
        return createTransition(index);
    }

    public TransitionFilter createTransition(int index) {
        // Null means the page starts with no transition; callers get null rather than a do-nothing
        // filter unless some link is overridden.
        return null;
    }

    // PAG animations of the theme.

    public List<PAGFile> getPagFiles() {
        return getFiles();
    }

    public List<PAGFile> getFiles() {
        return loadFiles();
    }

    public List<PAGFile> loadFiles() {
        // A fresh empty list is made on each call, so a caller may add to it without affecting
        // other callers.
        return new ArrayList<>();
    }

    /** The PAG files at {@code paths} as {@code loader} opens them, leaving out those it cannot. */
    public List<PAGFile> loadPagFiles(kotlin.jvm.functions.Function1<String, PAGFile> loader, String... paths) {
        // Paths are opened in the order given and the result keeps that order; passing no paths
        // gives an empty list.
        List<PAGFile> files = new ArrayList<>();
        for (String path : paths) {
            PAGFile file = loader.invoke(path);
            // A null from the loader drops that path silently, so the list never holds a null
            // entry.
            if (file != null) files.add(file);
        }
        return files;
    }

    /** Refills {@code target} with the theme's PAG files. */
    public void reloadPagFiles(List<PAGFile> target) {
        reloadFiles(target);
    }

    public void reloadFiles(List<PAGFile> target) {
        fillFiles(target);
    }

    public void fillFiles(List<PAGFile> target) {
        // A null target is ignored rather than failing.
        if (target == null) return;
        target.clear();
        // This reads through getPagFiles, the top of the chain, so whichever link a subclass
        // overrides is what fills the target.
        target.addAll(getPagFiles());
    }

    // Dynamic (GIF) folders of each page for a ratio: entry i lists page i's folders.

    public String[][] getDynamicPaths(RatioType ratioType) {
        return getResourcePaths(ratioType);
    }

    public String[][] getResourcePaths(RatioType ratioType) {
        return getGifPaths(ratioType);
    }

    public String[][] getGifPaths(RatioType ratioType) {
        return getFolderSuffixes(ratioType);
    }

    public String[][] getFolderSuffixes(RatioType ratioType) {
        // The default is null, not an empty array, so callers must cope with a theme that has no
        // dynamic folders.
        return null;
    }

    // Overlay bitmaps of page i, one hook per ratio.

    public List<Bitmap> getBitmapsFor916(int index) {
        // The 9:16 and 4:3 chains have three links; the 1:1, 16:9 and 3:4 chains have four, each
        // ending in a getRatio name.
        return getBitmaps9x16(index);
    }

    public List<Bitmap> getBitmaps9x16(int index) {
        return getFrames9x16(index);
    }

    public List<Bitmap> getFrames9x16(int index) {
        return new ArrayList<>();
    }

    public List<Bitmap> getBitmapsFor11(int index) {
        return getBitmaps1x1(index);
    }

    public List<Bitmap> getBitmaps1x1(int index) {
        return getFrames1x1(index);
    }

    public List<Bitmap> getFrames1x1(int index) {
        return getRatio11Bitmaps(index);
    }

    public List<Bitmap> getRatio11Bitmaps(int index) {
        return new ArrayList<>();
    }

    public List<Bitmap> getBitmapsFor169(int index) {
        return getBitmaps16x9(index);
    }

    public List<Bitmap> getBitmaps16x9(int index) {
        return getFrames16x9(index);
    }

    public List<Bitmap> getFrames16x9(int index) {
        return getRatio169Bitmaps(index);
    }

    public List<Bitmap> getRatio169Bitmaps(int index) {
        return new ArrayList<>();
    }

    public List<Bitmap> getBitmapsFor34(int index) {
        return getBitmaps3x4(index);
    }

    public List<Bitmap> getBitmaps3x4(int index) {
        return getFrames3x4(index);
    }

    public List<Bitmap> getFrames3x4(int index) {
        return getRatio3Bitmaps(index);
    }

    public List<Bitmap> getRatio3Bitmaps(int index) {
        return new ArrayList<>();
    }

    public List<Bitmap> getBitmapsFor43(int index) {
        return getBitmaps4x3(index);
    }

    public List<Bitmap> getBitmaps4x3(int index) {
        return getFrames4x3(index);
    }

    public List<Bitmap> getFrames4x3(int index) {
        return new ArrayList<>();
    }

    // Border bitmaps drawn over every page.

    public List<Bitmap> getBorderBitmaps() {
        return new ArrayList<>();
    }

    public void loadBorders(List<Bitmap> bitmaps) {
        // This appends the border bitmaps to whatever the list already holds; unlike fillFiles, it
        // does not clear the list first.
        bitmaps.addAll(getBorderBitmaps());
    }

    /**
     * Does nothing by default; a subclass may override it.
     */
    public void syncBitmaps(List<?> bitmaps) {
    }
}
