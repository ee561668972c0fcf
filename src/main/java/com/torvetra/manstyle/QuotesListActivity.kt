/*
 * Home screen that lists every file in the "frame" asset folder in a single-column list, with a
 * banner ad and a navigation drawer. prepareDataSource fills dataModel, and that same list is
 * handed to RecyclerAdapter. Because of this, a tapped position indexes dataModel directly, and
 * that entry is sent to MainActivity. Drawer items open the store listing, the policy screen or
 * the developer's store page. Pressing back opens BackForAllAppsActivity in place of this screen.
 */
package com.torvetra.manstyle

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.NavigationView
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.MenuItem
import android.view.View

import com.torvetra.manstyle.adapters.RecyclerAdapter
import com.torvetra.manstyle.models.DataModel
import com.torvetra.manstyle.utils.RecyclerTouchListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd

class QuotesListActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

    private lateinit var recyclerView: RecyclerView
    private var mAdMobInterstitialAd: InterstitialAd? =null
    private lateinit var adBRequest: AdRequest
    private lateinit var mAdView: AdView

    private lateinit var recyclerAdapter: RecyclerAdapter

    /**
     * Null until prepareDataSource runs in onCreate; after that it is the very list the adapter
     * displays.
     */
    var dataModel: ArrayList<DataModel>? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val toolbar = findViewById(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        supportActionBar!!.title = "Home"

        mAdView = findViewById(R.id.adView)
        adBRequest = AdRequest.Builder().build()
        mAdView.loadAd(adBRequest)

        recyclerView = findViewById(R.id.list)
        // One column, so items stack vertically like a plain list.
        val mLayoutManager = GridLayoutManager(applicationContext, 1)
        recyclerView!!.layoutManager = mLayoutManager
        recyclerView!!.itemAnimator = DefaultItemAnimator()

        recyclerAdapter = RecyclerAdapter(this.prepareDataSource() , "QuotesList", this)
        recyclerView!!.adapter = recyclerAdapter

        recyclerView!!.addOnItemTouchListener(RecyclerTouchListener(this, object : RecyclerTouchListener.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {

                // Depends on dataModel being the adapter's list: position 1 maps to the second
                // asset entry.
                val selectedModel = dataModel!![position]
                val mainIntent = Intent(this@QuotesListActivity, MainActivity::class.java)
                // MainActivity receives the mode string under "Key" and the chosen entry under
                // "OBJECT", as a Serializable.
                mainIntent.putExtra("Key", "Lib")
                mainIntent.putExtra("OBJECT",selectedModel)
                startActivity(mainIntent)

            }
        }))

        // Links the toolbar's drawer icon to the drawer layout; syncState makes the icon match
        // whether the drawer is currently open.
        val toggle = ActionBarDrawerToggle(this, findViewById(R.id.drawer_layout), findViewById(R.id.toolbar), R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        (findViewById(R.id.drawer_layout) as DrawerLayout).addDrawerListener(toggle)
        toggle.syncState()
        (findViewById(R.id.nav_view) as NavigationView).setNavigationItemSelectedListener(this)

    }


    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Handle navigation view item clicks here.
        when (item.itemId) {
            R.id.home -> {

                (this.findViewById(R.id.drawer_layout) as DrawerLayout).closeDrawer(GravityCompat.START)
                // Resets the action bar to the activity's own title.
                supportActionBar!!.setTitle(title)
                return true
            }
            // Tries the store app through a market URI and falls back to the web listing when no
            // activity can handle it. This branch does not return, so control reaches the drawer
            // close after the when.
            R.id.nav_rate_us -> {
                val uri = Uri.parse("market://details?id=com.torvetra.manstyle")
                val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                try {
                    startActivity(goToMarket)
                } catch (e: ActivityNotFoundException) {
                    startActivity(Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.torvetra.manstyle")))

                }

            }
            R.id.nav_policy -> {
                val policy = Intent(this, PolicyActivity::class.java)
                startActivity(policy)

                (this.findViewById(R.id.drawer_layout) as DrawerLayout).closeDrawer(GravityCompat.START)
                supportActionBar!!.setTitle(title)
                return true
            }

            R.id.nav_more_apps -> {
                val _intent = Intent(Intent.ACTION_VIEW)
                _intent.data = Uri.parse("https://play.google.com/store/apps/developer?id=More+Useful+Apps")
                startActivity(_intent)

                (this.findViewById(R.id.drawer_layout) as DrawerLayout).closeDrawer(GravityCompat.START)
                supportActionBar!!.title = title
                return true
            }


        }

        (findViewById(R.id.drawer_layout) as DrawerLayout).closeDrawer(GravityCompat.START)
        // Reached by ids not matched above and by the rate-us branch; the drawer has just been
        // closed and the selection is reported as handled.
        return true
    }


    fun prepareDataSource(): ArrayList<DataModel> {
        // A new list on each call, so calling again replaces entries rather than duplicating them.
        dataModel = ArrayList()

        getListFromAssets("frame")
        return dataModel!!
    }


    /**
     * Each name under path becomes a DataModel holding an empty string, -1 and the joined path,
     * for example "frame/a.jpg". An empty folder adds nothing.
     */
    fun getListFromAssets(path: String) {
        val f = assets.list(path)
        for (name in f) {
            Log.v("names", path + "/" + name)
            dataModel!!.add(DataModel("", -1, path + "/" + name))
        }
    }

    /**
     * Starts BackForAllAppsActivity and finishes this screen before the default back handling
     * runs.
     */
    override fun onBackPressed() {
        val intent = Intent(this,BackForAllAppsActivity::class.java)
        startActivity(intent)
        finish()
        super.onBackPressed()
    }

}
