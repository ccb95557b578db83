/*
 * MainActivity shows a three-tab pager (frames, saved, apps) under a toolbar with a navigation
 * drawer, and runs a banner ad and an interstitial ad. onCreate either forwards to StartActivity
 * and finishes, or builds the UI and ads and then routes the launching intent through
 * handleIntent, which onNewIntent also uses for later intents. A category click opens
 * FrameActivity when permissions are held; otherwise it asks for them through PermissionHelper,
 * which gets its results from onRequestPermissionsResult. Back presses work in stages, and the
 * stages share exitPressCount and the ad counter in AppPreferences with onStart and onResume.
 */
package com.obnorio.photoframeinmarathi.marathiphotoframe.start.controller

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.design.widget.NavigationView
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.crashlytics.android.Crashlytics

import lib.core.common.ads.unit.BannerAd
import lib.core.common.ads.unit.InterstitialAd
import lib.core.common.config.AppConfig
import lib.core.common.config.AppPreferences
import lib.core.common.module.tracker.AdModuleUtils
import lib.permission.helper.PermissionHelper

import com.obnorio.base.apps.controller.AppStoreFragment
import com.obnorio.base.utility.Utility
import com.obnorio.photoframeinmarathi.marathiphotoframe.App
import com.obnorio.photoframeinmarathi.marathiphotoframe.R
import com.obnorio.photoframeinmarathi.marathiphotoframe.adapter.OnCategoryClickListener
import com.obnorio.photoframeinmarathi.marathiphotoframe.AssetItem
import com.obnorio.photoframeinmarathi.marathiphotoframe.Category
import com.obnorio.photoframeinmarathi.marathiphotoframe.asset.controller.AssetCategoryFragment
import com.obnorio.photoframeinmarathi.marathiphotoframe.util.AdUtils
import com.obnorio.photoframeinmarathi.marathiphotoframe.util.AppUtils
import com.obnorio.photoframeinmarathi.marathiphotoframe.notification.channel.ChannelHelper
import com.obnorio.photoframeinmarathi.marathiphotoframe.gallery.controller.GalleryFragment

import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener, OnCategoryClickListener {
    // Kept so showUpdateDialog can skip opening a second dialog over a showing one, and so
    // onDestroy can dismiss it.
    private var alertDialog: AlertDialog? = null

    // Set only on the main-UI path of onCreate and stays null when the activity forwards to
    // StartActivity; the companion getter hands it out.
    private var interstitialAd: InterstitialAd? = null
    private var bannerAd: BannerAd? = null

    private var permissionHelper: PermissionHelper? = null

    // Counts onResume calls while the exit panel is visible, and onBackPressed sets it to 0 when
    // it shows the interstitial. Example: the ad shows with the count at 0; its close resumes the
    // activity, making the count 1, so the panel stays; the next resume makes it 2, which is above
    // 1, and the panel is hidden.
    private var exitPressCount: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so it is in effect when the layout is inflated.
        setTheme(R.style.AppTheme_NoActionBar)
        super.onCreate(savedInstanceState)
        // Notification channels only exist from API 26 (O) on, so older devices skip this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ChannelHelper.createChannels(this)
        }
        Utility.initialize()

        // The restart check runs before the start-screen check, and both can fire on the same
        // launch.
        if (AppPreferences.getInstance().isRestartNeeded()) AppUtils.restartApp(packageName)
        // On this branch the activity finishes without inflating its layout, so the ad fields stay
        // null and onDestroy has to cope with that.
        if (AppPreferences.getInstance().shouldOpenStart()) {
            startActivity(Intent(this@MainActivity, StartActivity::class.java))
            finish()
        } else {
            setContentView(R.layout.activity_main)

            setSupportActionBar(findViewById(R.id.toolbar))

            supportActionBar?.setTitle(getString(R.string.app_name))
            supportActionBar?.setDisplayHomeAsUpEnabled(true)

            // The toggle links the toolbar's drawer icon to drawerLayout, and syncState matches
            // the icon to the drawer's current open or closed state.
            val drawerToggle = ActionBarDrawerToggle(
                this,
                drawerLayout,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
            )
            findViewById<DrawerLayout>(R.id.drawerLayout).addDrawerListener(drawerToggle)
            drawerToggle.syncState()

            findViewById<NavigationView>(R.id.navView).setNavigationItemSelectedListener(this)

            val headerLayout = findViewById<NavigationView>(R.id.navView).getHeaderView(0)
            val headerView = headerLayout.findViewById<LinearLayout>(R.id.navHeaderLayout)
            val textDev = headerView.findViewById<TextView>(R.id.textDev)
            textDev.text = getString(R.string.dev)
            headerView.setOnClickListener(ShowAppsClickListener(this))

            // The counter starts high. onStart then raises it to 11, so the first qualifying back
            // press in ad mode 1 already meets the threshold of 2.
            AppPreferences.getInstance().setAdCount(10)
            interstitialAd = InterstitialAd(this)
            // Only the first ad-unit slot is filled.
            interstitialAd!!.adUnitIds[0] = getString(R.string.admob_inter_main)
            interstitialAd!!.setAdListener(MainDismissCallback(this))
            interstitialAd!!.load()

            setupBannerAd()
            setupViewPager()

            // Called after setupViewPager because mode 3 switches tabs and needs the pager adapter
            // in place.
            handleIntent(intent)

            AppUtils.loadAds(this)
            AdModuleUtils.loadAdTracker(this)
            ChannelHelper.setUpdateListener(this)
        }
    }

    private fun setupViewPager() {
        // Tab order matters: index 2 is the apps tab, which nav_apps, intent mode 3 and
        // onBackPressed jump to.
        val titleAdapter = FragmentTitleAdapter(supportFragmentManager)
        titleAdapter.addFragment(AssetCategoryFragment(), getString(R.string.frames))
        titleAdapter.addFragment(GalleryFragment(), getString(R.string.saved))
        titleAdapter.addFragment(AppStoreFragment(), getString(R.string.apps))

        viewPager.adapter = titleAdapter
        tabLayout.setupWithViewPager(viewPager)
    }

    companion object {
        /**
         * Lets code that holds a MainActivity reach its interstitial; the result is null before
         * setup or after onDestroy.
         */
        fun getInterstitialAd(activity: MainActivity): InterstitialAd? {
            return activity.interstitialAd
        }
    }

    override fun onCategoryClick(model: Category) {
        // With permissions, the category is tagged "fr", passed to FrameActivity as the "data"
        // extra, and an interstitial is attempted. Without them, the same category goes to the
        // permission callback.
        if (Utility.hasPermissions(this)) {
            model.type = "fr"
            val intent = Intent(this, FrameActivity::class.java)
            intent.putExtra("data", model)
            startActivity(intent)
            showInterstitialAd()
        } else
            requestStoragePermissions(model)
    }

    private fun requestStoragePermissions(category: Category) {
        // A new helper with request code 100 replaces any earlier one on every request.
        permissionHelper =
            PermissionHelper(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA), 100)
        permissionHelper?.request(FramePermissionCallback(this, category))
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results are passed to the last helper created; if none was created, nothing happens.
        permissionHelper?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private fun setupBannerAd() {
        val bannerTypeId = 10
        bannerAd = BannerAd(this, bannerTypeId, findViewById(R.id.adBottom))
        bannerAd!!.adUnitIds[0] = getString(R.string.admob_banner_main)
        bannerAd!!.load()
    }

    fun showInterstitialAd() {
        AdUtils.showInterstitial(interstitialAd)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Each handled item returns true. An exception is logged and the item falls through to the
        // superclass handler, as unmatched items do.
        try {
            when (item.itemId) {
                R.id.action_attribution -> {
                    // The web pages are opened with the keys "a", "p" and "t", each followed by an
                    // interstitial attempt; sharing shows no ad.
                    Utility.openWebPage(this, "a", getString(R.string.attribution))
                    AdUtils.showInterstitial(interstitialAd)
                    return true
                }

                R.id.action_privacy -> {
                    Utility.openWebPage(this, "p", getString(R.string.privacy))
                    AdUtils.showInterstitial(interstitialAd)
                    return true
                }

                R.id.action_share -> {
                    AppUtils.shareApp(this)
                    return true
                }

                R.id.action_terms -> {
                    Utility.openWebPage(this, "t", getString(R.string.terms))
                    AdUtils.showInterstitial(interstitialAd)
                    return true
                }
            }
        } catch (e: Exception) {
            Crashlytics.logException(e)
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Whatever the item, and even after a logged exception, the drawer is closed and true is
        // returned.
        try {
            when (item.itemId) {
                R.id.nav_apps -> viewPager.currentItem = 2

                R.id.nav_attribution -> {
                    Utility.openWebPage(this, "a", getString(R.string.attribution))
                    AdUtils.showInterstitial(interstitialAd)
                }

                R.id.nav_privacy -> {
                    Utility.openWebPage(this, "p", getString(R.string.privacy))
                    AdUtils.showInterstitial(interstitialAd)
                }

                R.id.nav_terms -> {
                    Utility.openWebPage(this, "t", getString(R.string.terms))
                    AdUtils.showInterstitial(interstitialAd)
                }

                R.id.nav_share -> AppUtils.shareApp(this)
            }
        } catch (e: Exception) {
            Crashlytics.logException(e)
        }
        drawerLayout.closeDrawer(GravityCompat.START)
        return true
    }

    override fun onResume() {
        super.onResume()
        Utility.onActivityResumed(this)

        // the exit panel is hidden again once the activity comes back a second time
        if (exitOption.visibility == View.VISIBLE) {
            // Counts returns to the foreground while the exit panel is still shown.
            exitPressCount++
            if (exitPressCount > 1) {
                exitOption.visibility = View.GONE
                exitText.visibility = View.GONE
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Every start raises the ad counter that onBackPressed compares with 2.
        AppPreferences.getInstance().incrementAdCount()
        // The update dialog is shown only when both the check interval and the app's update flag
        // agree.
        if (Utility.shouldCheckUpdate(this) && (application as App).isUpdateAvailable()) {
            showUpdateDialog()
        }
    }

    private fun showUpdateDialog() {
        try {
            // Prevents a second dialog from stacking on one that is already showing.
            if (alertDialog != null && alertDialog!!.isShowing) return

            val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
            // The dialog cannot be dismissed by tapping outside or pressing back. Under forced
            // update there is no "later" button, so "yes" is the only way out.
            builder.setCancelable(false)
            builder.setMessage(getString(R.string.update_app))
            builder.setPositiveButton(R.string.yes, RateAppDialogListener(this))
            if (!AppConfig.getInstance().isForceUpdate())
                builder.setNegativeButton(R.string.later, AppFlagDialogListener(this))
            alertDialog = builder.create()
            alertDialog?.show()
        } catch (e: Exception) {
        }
    }

    override fun onNewIntent(intentNew: Intent) {
        // setIntent is not called, so getIntent keeps returning the launching intent.
        handleIntent(intentNew)
    }

    private fun handleIntent(intent: Intent) {
        try {
            // A missing "mode" reads as 0 and matches no branch. Modes 1 and 2 read "data" as a
            // string, 3 switches to the apps tab, and 4 forwards two parcelables. Any exception is
            // logged.
            when (intent.getIntExtra("mode", 0)) {
                1 -> {
                    val link = intent.getStringExtra("data")
                    // A null or empty link is skipped without opening anything.
                    if (!TextUtils.isEmpty(link)) {
                        Utility.openLink(this, link)
                    }
                }

                2 -> {
                    val appUrl = intent.getStringExtra("data")
                    if (!TextUtils.isEmpty(appUrl)) {
                        Utility.openUri(this, Uri.parse(appUrl))
                    }
                }

                3 -> {
                    viewPager.currentItem = 2
                }

                4 -> {
                    val item = intent.getParcelableExtra<AssetItem>("uri")
                    val category = intent.getParcelableExtra<Category>("data")

                    // FrameActivity is started only when both extras are present; the asset goes
                    // on as "deep_link".
                    if (item != null && category != null) {
                        val frameIntent = Intent(this, FrameActivity::class.java)
                        frameIntent.putExtra("deep_link", item)
                        frameIntent.putExtra("data", category)
                        startActivity(frameIntent)
                    }
                }
            }
        } catch (e: Exception) {
            Crashlytics.logException(e)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 99 with RESULT_OK closes the app; other results are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 99) {
            (application as App).closeApp()
            finish()
        }
    }

    fun back(view: View) {
        // Hides the exit panel and its text; the view argument is unused.
        exitOption?.visibility = View.GONE
        exitText?.visibility = View.GONE
    }

    fun exit(view: View) {
        (application as App).setExitRequested(true)
        (application as App).closeApp()
        finish()
    }

    override fun onBackPressed() {
        try {
            // The checks run in order: an open drawer is closed first, then a visible exit panel
            // is hidden, and only otherwise does the exit flow run. The activity is never finished
            // from here.
            when {
                drawerLayout.isDrawerOpen(GravityCompat.START) -> drawerLayout.closeDrawer(GravityCompat.START)
                exitOption.visibility == View.VISIBLE -> {
                    exitOption.visibility = View.GONE
                    exitText.visibility = View.GONE
                }

                else -> {
                    // Outside ad mode 1 the counter is left alone. In mode 1 the ad shows only
                    // when the counter is 2 or more and the ad is loaded; showing it resets the
                    // counter to 0, and every other case adds one.
                    if (AppConfig.getInstance().getAdMode() == 1) {
                        if (AppPreferences.getInstance().getAdCount() >= 2 && interstitialAd != null) {
                            if (interstitialAd!!.isLoaded()) {
                                exitPressCount = 0
                                interstitialAd!!.show()
                                AppPreferences.getInstance().setAdCount(0)
                            } else {
                                AppPreferences.getInstance().incrementAdCount()
                            }
                        } else
                            AppPreferences.getInstance().incrementAdCount()
                    }

                    // Whether or not an ad showed, the pager jumps to the apps tab and the exit
                    // panel appears.
                    viewPager.currentItem = 2
                    exitOption.visibility = View.VISIBLE
                    exitText.visibility = View.VISIBLE
                }
            }
        } catch (e: Exception) {
            Crashlytics.logException(e)
        }
    }

    override fun onDestroy() {
        if (interstitialAd != null) {
            // The listener is cleared before the ad is destroyed, and both fields are nulled so
            // the companion getter returns null afterwards.
            interstitialAd!!.setAdListener(null)
            interstitialAd!!.destroy()
        }
        interstitialAd = null

        if (bannerAd != null)
            bannerAd!!.destroy()
        bannerAd = null

        alertDialog?.dismiss()
        // The dialog is dismissed before super.onDestroy, so no window is left attached to the
        // finished activity.
        alertDialog = null

        super.onDestroy()
    }
}
