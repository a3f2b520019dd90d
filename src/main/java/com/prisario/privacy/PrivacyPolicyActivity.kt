package com.prisario.privacy

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import policy.PrivacyPolicyBuilder
import java.util.Locale

/**
 * The privacy policy / terms page: a title bar and the page in a web view (the app's asset file when it holds
 * it, else the web address), in Chinese for a Chinese locale.
 */
class PrivacyPolicyActivity : AppCompatActivity() {

    lateinit var webView: WebView
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val params = pending ?: PrivacyPolicyBuilder()
        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        val density = resources.displayMetrics.density
        val title = TextView(this).apply {
            text = params.title
            setTextColor(params.titleColor)
            textSize = 18f
            gravity = Gravity.CENTER_VERTICAL
            setPadding((16 * density).toInt(), 0, 0, 0)
            setBackgroundColor(0xff222222.toInt())
            setOnClickListener { finish() }
        }
        root.addView(title, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (56 * density).toInt()))
        webView = WebView(this)
        params.background?.let { webView.background = it }
        root.addView(webView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(root)
        val page = params.getPage(this, Locale.getDefault().language == "zh")
        if (page != null) webView.loadUrl(page)
    }

    companion object {
        /** The page of the screen being opened (a Drawable background cannot go through the intent). */
        @Volatile
        private var pending: PrivacyPolicyBuilder? = null

        @JvmStatic
        fun launch(activity: Activity, params: PrivacyPolicyBuilder) = open(activity, params)

        @JvmStatic
        fun open(context: Context, params: PrivacyPolicyBuilder) {
            pending = params
            val intent = Intent(context, PrivacyPolicyActivity::class.java)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
