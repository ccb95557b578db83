/*
 * Shows the assets of one category, passed in the intent under "data", by hosting AssetFragment
 * above a bottom banner ad. Picking an asset starts EditorActivity with the asset as "data" and
 * the category as "mode". Opening an asset instead lays a FrameView over the screen and hides the
 * toolbar. That view reports back through FrameListener to launch the editor or to close itself.
 * The frameView field is set only while such a view is attached, and back handling and teardown
 * depend on it.
 */
package com.obnorio.photoframeinmarathi.marathiphotoframe.start.controller

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import com.crashlytics.android.Crashlytics
import lib.core.common.ads.unit.BannerAd
import com.obnorio.photoframeinmarathi.marathiphotoframe.App
import com.obnorio.photoframeinmarathi.marathiphotoframe.R
import com.obnorio.photoframeinmarathi.marathiphotoframe.ResourceIds
import com.obnorio.photoframeinmarathi.marathiphotoframe.AssetItem
import com.obnorio.photoframeinmarathi.marathiphotoframe.Category
import com.obnorio.photoframeinmarathi.marathiphotoframe.FrameModel
import com.obnorio.photoframeinmarathi.marathiphotoframe.FrameListener
import com.obnorio.photoframeinmarathi.marathiphotoframe.FrameView
import com.obnorio.photoframeinmarathi.marathiphotoframe.adapter.AssetActionListener
import com.obnorio.photoframeinmarathi.marathiphotoframe.asset.controller.AssetFragment
import com.obnorio.photoframeinmarathi.marathiphotoframe.editor.controller.EditorActivity

class FrameActivity : AppCompatActivity(), AssetActionListener, FrameListener {

    /**
     * Set in onAssetOpen and cleared in dismissFrameView, so while it is non-null a frame view
     * sits in activityFrame.
     */
    private var frameView: FrameView? = null

    private var assetModel: AssetItem? = null
    /**
     * Read from the intent in onCreate and replaced by each onAssetOpen call; every editor launch
     * sends it as the "mode" extra.
     */
    private var categoryModel: Category? = null

    private var bannerAd: BannerAd? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_frame)
        categoryModel = intent.getParcelableExtra("data")
        val category = categoryModel
        // Without a category there is nothing to list, so the screen closes; bannerAd stays null,
        // which makes the ad call in onStart a no-op.
        if (category == null) {
            finish()
        } else {
            setSupportActionBar(findViewById<Toolbar>(ResourceIds.id.toolbar))
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.title = category.name

            // The fragment gets the same category under "data" in its arguments.
            supportFragmentManager.beginTransaction().replace(R.id.container, AssetFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("data", category)
                }
            }).commit()

            // The banner is fetched once here and attached to adBottom in each onStart.
            bannerAd = (application as App).getBannerAd(this)

            // A "deep_link" asset opens the frame view at once, after the fragment and banner are
            // set up, so the screen starts on that asset's frame.
            intent.getParcelableExtra<AssetItem>("deep_link")?.apply { onAssetOpen(this, category) }
        }
    }

    override fun onStart() {
        super.onStart()
        bannerAd?.showIn(findViewById(ResourceIds.id.adBottom), this)
    }


    /**
     * Uses the stored categoryModel, not the category argument; nothing starts while categoryModel
     * is null, and a null assetItem is passed on as it is.
     */
    override fun onPremiumAssetClick(assetItem: AssetItem?, category: Category?) {
        categoryModel?.let {
            startActivity(Intent(this, EditorActivity::class.java).apply {
                putExtra("data", assetItem)
                putExtra("mode", it)
            })
        }
    }

    override fun onAssetSelected(assetModel: AssetItem?) {
        // A tap is dropped unless both the category and the asset are present.
        if (categoryModel != null && assetModel != null) {
            startActivity(Intent(this, EditorActivity::class.java).apply {
                putExtra("data", assetModel)
                putExtra("mode", categoryModel)
            })
        }
    }


    override fun onAssetOpen(assetItem: AssetItem?, category: Category?) {
        assetModel = assetItem
        categoryModel = category

        // The toolbar stays hidden while the frame view is shown; dismissFrameView makes it
        // visible again.
        val toolbar = findViewById<Toolbar>(ResourceIds.id.toolbar)
        toolbar.visibility = View.GONE
        val fView = FrameView(this)
        frameView = fView
        fView.listener = this
        fView.assetModel = assetItem
        fView.categoryModel = category
        findViewById<CoordinatorLayout>(ResourceIds.id.activityFrame).addView(fView)
        fView.show()
    }


    override fun launchEditor(assetModel: AssetItem, categoryModel: Category) {
        // The frame view is removed and released before the editor starts, so returning from the
        // editor shows the list again.
        dismissFrameView()
        try {
            // The editor is not started once the activity is finishing or destroyed. Any exception
            // here is logged to Crashlytics instead of crashing the screen.
            if (!isDestroyed && !isFinishing) {
                if (findViewById<FrameLayout>(ResourceIds.id.adBottom) != null && (findViewById<FrameLayout>(ResourceIds.id.adBottom)).childCount > 0) {
                    findViewById<FrameLayout>(ResourceIds.id.adBottom).removeAllViews()
                }
                startActivity(Intent(this, EditorActivity::class.java).apply {
                    putExtra("data", assetModel)
                    putExtra("mode", categoryModel)
                })
            }
        } catch (e: Exception) {
            Crashlytics.logException(e)
        }
    }

    override fun onFrameDismissed() {
        dismissFrameView()
    }

    override fun setBackground(assetItem: AssetItem?) {
        // A frame from the app's own images needs no download, so it opens in the editor at once.
        onAssetSelected(assetItem)
    }

    override fun onGradientSelected(frameModel: FrameModel?) {
        // Nothing to do on this screen.
    }


    /**
     * With no frame view attached, only the toolbar is touched. Otherwise the view is detached,
     * released and forgotten, so a later back press falls through to normal handling.
     */
    private fun dismissFrameView() {
        try {
            findViewById<Toolbar>(ResourceIds.id.toolbar)?.apply {
                visibility = View.VISIBLE
            }
            frameView?.let { fView ->
                findViewById<CoordinatorLayout>(ResourceIds.id.activityFrame).removeView(fView)
                fView.release()
            }
            frameView = null
        } catch (exception: Exception) {
            Crashlytics.logException(exception)
        }
    }

    override fun onBackPressed() {
        // While a frame view is open, back closes it and leaves the banner and the activity as
        // they are.
        if (frameView != null) {
            dismissFrameView()
            return
        }
        // Banner views are cleared from adBottom before the default handling finishes the
        // activity.
        if (findViewById<FrameLayout>(ResourceIds.id.adBottom) != null && (findViewById<FrameLayout>(ResourceIds.id.adBottom)).childCount > 0) {
            findViewById<FrameLayout>(ResourceIds.id.adBottom).removeAllViews()
        }
        super.onBackPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow finishes without passing through onBackPressed, so the banner container is
        // left for onDestroy to clear.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        // Teardown clears the ad container, drops the banner reference and releases any frame view
        // still attached before the superclass runs.
        if (findViewById<FrameLayout>(ResourceIds.id.adBottom) != null && (findViewById<FrameLayout>(ResourceIds.id.adBottom)).childCount > 0) {
            findViewById<FrameLayout>(ResourceIds.id.adBottom).removeAllViews()
        }
        bannerAd = null
        frameView?.release()
        super.onDestroy()
    }
}
