/*
 * Shows a frame image over a photo the user picks, using two intent extras: "data", the frame as
 * an AssetItem, and "mode", its Category. Each category becomes a pager page of assets, the given
 * one first and then those CategoryLoader returns; picks come back through AssetActionListener and
 * FrameListener. Assets of categories typed "f" or "fr" replace the frame, other assets are added
 * to editorCanvas as stickers, and gradient picks fill editorPhoto. Save draws editorCanvas into a
 * PNG in GalleryFragment.savedDir, and frameView holds at most one open FrameView.
 */
package com.obnorio.photoframeinmarathi.marathiphotoframe.editor.controller

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.obnorio.base.utility.ImageUtils
import com.obnorio.photoframeinmarathi.marathiphotoframe.AssetItem
import com.obnorio.photoframeinmarathi.marathiphotoframe.Category
import com.obnorio.photoframeinmarathi.marathiphotoframe.FrameListener
import com.obnorio.photoframeinmarathi.marathiphotoframe.FrameModel
import com.obnorio.photoframeinmarathi.marathiphotoframe.FrameView
import com.obnorio.photoframeinmarathi.marathiphotoframe.R
import com.obnorio.photoframeinmarathi.marathiphotoframe.adapter.AssetActionListener
import com.obnorio.photoframeinmarathi.marathiphotoframe.adapter.CategoryPagerAdapter
import com.obnorio.photoframeinmarathi.marathiphotoframe.asset.controller.AssetFragment
import com.obnorio.photoframeinmarathi.marathiphotoframe.asset.loader.CategoryCallback
import com.obnorio.photoframeinmarathi.marathiphotoframe.asset.loader.CategoryLoader
import com.obnorio.photoframeinmarathi.marathiphotoframe.gallery.controller.GalleryFragment
import common.base.core.ext.showToast
import java.io.File
import java.io.FileOutputStream

/**
 * Puts the frame ("data") over a photo the user picks, with pages of the assets of its category
 * ("mode") and of the editor's categories from the content server below it: frames switch the frame,
 * stickers go on the picture and gradients behind it. Save writes the picture where the Saved tab
 * reads.
 */
class EditorActivity : AppCompatActivity(), AssetActionListener, FrameListener, CategoryCallback {
    /**
     * Loads the server's categories in onCreate; onDestroy clears its callback and cancels it.
     */
    private val categoryLoader = CategoryLoader()
    private var frameView: FrameView? = null
    private lateinit var pagerAdapter: CategoryPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_editor)
        val asset = intent.getParcelableExtra<AssetItem>("data")
        val category = intent.getParcelableExtra<Category>("mode")
        // Both extras are required; without them the activity ends before pagerAdapter is set, so
        // nothing below may run.
        if (asset == null || category == null) {
            finish()
            return
        }
        setBackground(asset)
        pagerAdapter = CategoryPagerAdapter(supportFragmentManager)
        findViewById<ViewPager>(R.id.editorPager).adapter = pagerAdapter
        // The frame's own category becomes page 0 before any server category arrives.
        onCategoryLoaded(category)
        // load appends the list number to basePath, so this requests "/as/c/1".
        categoryLoader.basePath = "/as/c/"
        categoryLoader.callback = this
        categoryLoader.load(this, 1)
    }

    override fun onCategoriesLoaded(list: ArrayList<Category>) {
        list.forEach { onCategoryLoaded(it) }
    }

    /**
     * Adds a page with the category's assets in a horizontal list (AssetFragment mode 1).
     */
    override fun onCategoryLoaded(category: Category) {
        pagerAdapter.addFragment(AssetFragment().apply {
            arguments = Bundle().apply {
                putParcelable("data", category)
                putInt("mode", 1)
            }
        })
        // Without this the pager would not show the page just added.
        pagerAdapter.notifyDataSetChanged()
    }

    override fun onAssetSelected(assetItem: AssetItem?) {
        setBackground(assetItem)
    }

    /**
     * Switches the frame over the picture.
     */
    override fun setBackground(assetItem: AssetItem?) {
        if (assetItem != null) Glide.with(this).load(source(assetItem)).into(findViewById<ImageView>(R.id.editorFrame))
    }

    /**
     * An asset that is not on the device yet is downloaded first, in a FrameView.
     */
    override fun onAssetOpen(assetItem: AssetItem?, category: Category?) {
        if (assetItem == null || category == null) return
        // Closes any earlier FrameView first, so two never stack in editorRoot.
        onFrameDismissed()
        val view = FrameView(this)
        frameView = view
        view.listener = this
        view.assetModel = assetItem
        view.categoryModel = category
        findViewById<ViewGroup>(R.id.editorRoot).addView(view)
        view.show()
    }

    override fun launchEditor(assetModel: AssetItem, categoryModel: Category) {
        onFrameDismissed()
        // Types "f" and "fr" replace the frame; any other type adds the asset to editorCanvas as a
        // sticker.
        if (categoryModel.type == "f" || categoryModel.type == "fr") setBackground(assetModel) else openAsset(assetModel, categoryModel)
    }

    override fun onFrameDismissed() {
        frameView?.let {
            findViewById<ViewGroup>(R.id.editorRoot).removeView(it)
            it.release()
        }
        frameView = null
    }

    override fun onPremiumAssetClick(assetItem: AssetItem?, category: Category?) {
        if (assetItem != null && category != null) openAsset(assetItem, category)
    }

    override fun onGradientSelected(frameModel: FrameModel?) {
        if (frameModel == null) return
        // Color.parseColor takes strings such as "#FF0000" and throws IllegalArgumentException on
        // any it cannot read.
        val colors = intArrayOf(Color.parseColor(frameModel.topColor), Color.parseColor(frameModel.bottomColor))
        // The gradient, top color to bottom color, replaces whatever picture editorPhoto held.
        findViewById<ImageView>(R.id.editorPhoto).setImageDrawable(GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors))
    }

    /**
     * Places a sticker in the middle of the picture, above the frame.
     */
    fun openAsset(assetItem: AssetItem, category: Category) {
        val sticker = ImageView(this)
        // Holds "folder/name", for example "201/s1" for asset s1 of category folder 201.
        sticker.contentDescription = category.folder + "/" + assetItem.name
        // 120 dp in pixels: at density 2.0 the sticker is 240 by 240 pixels, centred in
        // editorCanvas.
        val size = (120 * resources.displayMetrics.density).toInt()
        findViewById<FrameLayout>(R.id.editorCanvas).addView(sticker, FrameLayout.LayoutParams(size, size, Gravity.CENTER))
        Glide.with(this).load(source(assetItem)).into(sticker)
    }

    private fun source(asset: AssetItem): Any {
        // A downloaded asset loads from its localPath file; one without a localPath goes through
        // ImageUtils by sourceType and name.
        return asset.localPath?.let { File(it) } ?: ImageUtils.getImageSource(this, asset.sourceType, asset.name)
    }

    fun pickPhoto(view: View) {
        startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PHOTO)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful answer to this activity's own picker request that carries a content
        // URI changes the photo.
        if (requestCode == REQUEST_PHOTO && resultCode == Activity.RESULT_OK && data?.data != null) {
            Glide.with(this).load(data.data).into(findViewById<ImageView>(R.id.editorPhoto))
        }
    }

    fun save(view: View) {
        val canvasView = findViewById<View>(R.id.editorCanvas)
        // The bitmap matches editorCanvas's current size, so the saved picture holds exactly what
        // the canvas draws, stickers included.
        val bitmap = Bitmap.createBitmap(canvasView.width, canvasView.height, Bitmap.Config.ARGB_8888)
        canvasView.draw(Canvas(bitmap))
        val dir = GalleryFragment.savedDir(this)
        dir.mkdirs()
        // The name carries the current time in milliseconds, so saves in different milliseconds
        // get different files; use closes the stream even if compress throws.
        FileOutputStream(File(dir, "frame_" + System.currentTimeMillis() + ".png")).use {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        showToast(R.string.picture_saved)
    }

    override fun onDestroy() {
        // Clearing the callback first keeps any late result from adding pages to a destroyed
        // activity.
        categoryLoader.callback = null
        categoryLoader.cancel()
        onFrameDismissed()
        super.onDestroy()
    }

    companion object {
        /**
         * Request code matched in onActivityResult to pick out the photo picker's answer.
         */
        private const val REQUEST_PHOTO = 1
    }
}
