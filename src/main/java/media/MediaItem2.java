/*
 * Mutable holder for a media entry's name, label, size, dimensions, counters, progress and timing,
 * filled field by field through setters and compared by key alone.
 */
package media;

public class MediaItem2 {
    private int width;
    private String name;
    private int count;
    private int position;

    public int getWidth() {
        return this.width;
    }

    public String getName() {
        return this.name;
    }

    public int getCount() {
        return this.count;
    }

    public int getPosition() {
        return this.position;
    }

    private String label;


    public String getLabel() {
        return this.label;
    }

    private int size;
    private float progress;
    private int duration;
    private int height;
    private int index;
    private String key;

    public int getDuration() {
        return this.duration;
    }

    // Items are identified by their key only
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The exact-class check means a subclass instance never equals a MediaItem2, even with the
        // same key.
        if (obj != null && getClass() == obj.getClass()) {
            // This item's key must be set before comparing, since it is dereferenced; a null key
            // on the other item simply yields false.
            return this.key.equals(((MediaItem2) obj).key);
        }
        return false;
    }

    public float getProgress() {
        return this.progress;
    }

    public int getHeight() {
        return this.height;
    }

    /**
     * Hashes only the key, matching equals, so two items with the same key but different other
     * fields count as one entry in a HashSet.
     */
    public int hashCode() {
        return this.key.hashCode();
    }

    public String getKey() {
        return this.key;
    }

    public int getSize() {
        return this.size;
    }

    public int getIndex() {
        return this.index;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setName(String str) {
        this.name = str;
    }

    public void setCount(int i) {
        this.count = i;
    }

    public void setPosition(int i) {
        this.position = i;
    }

    public void setDuration(int i) {
        this.duration = i;
    }

    public void setLabel(String str) {
        this.label = str;
    }

    public void setProgress(float f) {
        this.progress = f;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Changing the key of an item held in a hash-based collection changes its hash, so remove it
     * before the change and re-insert it afterwards.
     */
    public void setKey(String str) {
        this.key = str;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setIndex(int i) {
        this.index = i;
    }
}
