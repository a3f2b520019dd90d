/*
 * Chained setters store the page's settings, and getPage() works out which page to load. The pairs
 * setChineseUrl/setCnUrl, setAssetFile/setFileName and setChineseAssetFile/setCnFileName each
 * write the same field. Being Serializable, the object can go into an Intent or Bundle, but the
 * background is transient, so a deserialized copy returns null from getBackground().
 */
package policy;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

/**
 * What the privacy-policy page shows: its title, the page (an asset file of the app, else its web address; the
 * Chinese ones for a Chinese locale) and its colours.
 */
public class PrivacyPolicyBuilder implements Serializable {
    private String title;
    private String url;
    private String cnUrl;
    private String fileName;
    private String cnFileName;
    private transient Drawable background;
    /**
     * ARGB values: opaque black text and an opaque white title by default.
     */
    private int textColor = 0xff000000;
    private int titleColor = 0xffffffff;
    private boolean showDivider = true;

    public PrivacyPolicyBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public PrivacyPolicyBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public PrivacyPolicyBuilder setCnUrl(String cnUrl) {
        this.cnUrl = cnUrl;
        return this;
    }

    public PrivacyPolicyBuilder setChineseUrl(String cnUrl) {
        return setCnUrl(cnUrl);
    }

    public PrivacyPolicyBuilder setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public PrivacyPolicyBuilder setAssetFile(String fileName) {
        return setFileName(fileName);
    }

    public PrivacyPolicyBuilder setCnFileName(String cnFileName) {
        this.cnFileName = cnFileName;
        return this;
    }

    public PrivacyPolicyBuilder setChineseAssetFile(String cnFileName) {
        return setCnFileName(cnFileName);
    }

    public PrivacyPolicyBuilder setBackground(Drawable background) {
        this.background = background;
        return this;
    }

    public PrivacyPolicyBuilder setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public PrivacyPolicyBuilder setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        return this;
    }

    public PrivacyPolicyBuilder setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
        return this;
    }

    public String getTitle() {
        return title;
    }

    /** The page's address for this language: the asset file when the app holds it, else the web address. */
    public String getPage(android.content.Context context, boolean chinese) {
        // The Chinese file is used only when chinese is set and one was given; otherwise the
        // default file, which may be null.
        String file = chinese && cnFileName != null ? cnFileName : fileName;
        if (file != null) {
            try {
                // Opening and closing the asset only tests that it exists; a missing one throws
                // IOException, and the web address is used instead.
                context.getAssets().open(file).close();
                return "file:///android_asset/" + file;
            } catch (java.io.IOException ignored) {
            }
        }
        // Same fallback for addresses: with no readable asset and no URL set this returns null.
        // E.g. chinese with only url set returns url.
        return chinese && cnUrl != null ? cnUrl : url;
    }

    public Drawable getBackground() {
        return background;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public boolean isShowDivider() {
        return showDivider;
    }
}
