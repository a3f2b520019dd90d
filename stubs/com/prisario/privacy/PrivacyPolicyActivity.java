// Stand-in for the maker's privacy-policy library (not served by any registry): a page with the title and a
// WebView showing the policy's URL (the Chinese one for a Chinese locale).
package com.prisario.privacy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import java.util.Locale;

import policy.PrivacyPolicyBuilder;

public class PrivacyPolicyActivity extends Activity {
    public static final String EXTRA_BUILDER = "privacy_policy_builder";

    public static void launch(Context context, PrivacyPolicyBuilder builder) {
        Intent intent = new Intent(context, PrivacyPolicyActivity.class);
        intent.putExtra(EXTRA_BUILDER, builder);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PrivacyPolicyBuilder builder = (PrivacyPolicyBuilder) getIntent().getSerializableExtra(EXTRA_BUILDER);
        if (builder == null) {
            finish();
            return;
        }
        setTitle(builder.title);
        WebView webView = new WebView(this);
        setContentView(webView);
        boolean chinese = "zh".equals(Locale.getDefault().getLanguage()) && builder.cnUrl != null;
        webView.loadUrl(chinese ? builder.cnUrl : builder.url);
    }
}
