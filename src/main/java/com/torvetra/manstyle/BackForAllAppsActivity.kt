/*
 * The screen shown when the user backs out of the library: it offers the developer's other apps
 * on the store and an exit that leaves the app.
 */
package com.torvetra.manstyle

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Button

class BackForAllAppsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_back_for_all_apps)

        findViewById<Button>(R.id.moreAppsBTN).setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/developer?id=More+Useful+Apps")))
        }
        // Closes every screen of the app in this task, not only this one.
        findViewById<Button>(R.id.exitBTN).setOnClickListener { finishAffinity() }
    }
}
