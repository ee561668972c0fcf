/*
 * Shows the privacy policy page bundled in the app's assets in a WebView with JavaScript enabled,
 * under a banner ad; the up arrow closes the screen.
 */
package com.torvetra.manstyle

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.webkit.WebView

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

class PolicyActivity : AppCompatActivity() {

    private lateinit var adView: AdView
    private lateinit var adRequest: AdRequest

    private lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_policy)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = "Privacy Policy"
        adView = findViewById(R.id.adView)
        adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)

        webView = findViewById(R.id.webView)

        webView.settings.javaScriptEnabled = true
        // Returning true consumes every long press, so the WebView's own long-press handling, such
        // as text selection, never starts.
        webView.setOnLongClickListener(object : View.OnLongClickListener{
            override fun onLongClick(view: View?): Boolean {
                return true
            }

        })
        webView.loadUrl("file:///android_asset/" + "policy.html");
    }

    override fun onSupportNavigateUp(): Boolean {
        // finish() runs first; the superclass result is then returned as the handled flag.
        finish()
        return super.onSupportNavigateUp()
    }
}
