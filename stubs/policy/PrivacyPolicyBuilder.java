// Stand-in for the maker's privacy-policy library (not served by any registry): the page's settings.
package policy;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class PrivacyPolicyBuilder implements Serializable {
    public String title;
    public String url;
    public String cnUrl;
    public String fileName;
    public String cnFileName;
    public transient Drawable background;
    public int textColor;
    public int titleColor;
    public boolean showDivider = true;

    public PrivacyPolicyBuilder setTitle(String title) { this.title = title; return this; }

    public PrivacyPolicyBuilder setUrl(String url) { this.url = url; return this; }

    public PrivacyPolicyBuilder setCnUrl(String cnUrl) { this.cnUrl = cnUrl; return this; }

    public PrivacyPolicyBuilder setFileName(String fileName) { this.fileName = fileName; return this; }

    public PrivacyPolicyBuilder setCnFileName(String cnFileName) { this.cnFileName = cnFileName; return this; }

    public PrivacyPolicyBuilder setBackground(Drawable background) { this.background = background; return this; }

    public PrivacyPolicyBuilder setTextColor(int textColor) { this.textColor = textColor; return this; }

    public PrivacyPolicyBuilder setTitleColor(int titleColor) { this.titleColor = titleColor; return this; }

    public PrivacyPolicyBuilder setShowDivider(boolean showDivider) { this.showDivider = showDivider; return this; }
}
