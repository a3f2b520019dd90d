/*
 * Describes a label that is either a string resource or literal text, with flags for primary,
 * selected, enabled and visible state.
 */
package ui.text;

import android.content.Context;

public class StringRes2 {
    private boolean enabled;
    private boolean primary;
    private int resId;
    private boolean selected;
    private String text;
    private boolean visible;

    /**
     * Sets only the resource id and hides the label; text stays null so resolveText reads the
     * resource, and the other flags stay false.
     */
    public static StringRes2 create(int i) {
        StringRes2 stringRes = new StringRes2();
        stringRes.resId = i;
        stringRes.visible = false;
        return stringRes;
    }

    /**
     * Same as create, with primary set to true.
     */
    public static StringRes2 createPrimary(int i) {
        StringRes2 create = create(i);
        create.primary = true;
        return create;
    }

    // Prefers the explicit text over the string resource
    public String resolveText(Context context) {
        String text = this.text;
        if (text != null) {
            return text;
        }
        // Reached whenever text is null, which holds for every instance made by create, since no
        // method here assigns text.
        return context.getString(this.resId);
    }

    public int getResId() {
        return this.resId;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public boolean isPrimary() {
        return this.primary;
    }

    public boolean isEnabled() {
        return this.enabled;
    }
}
