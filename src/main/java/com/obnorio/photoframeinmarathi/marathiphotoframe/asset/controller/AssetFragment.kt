/*
 * Lists the assets of one Category, which comes from the fragment arguments, and picks a grid or a
 * horizontal list from mode and the category type. An AssetLoader fills the list, and its
 * AssetLoadCallback creates the AssetAdapter. A local "action_asset_download" broadcast goes to
 * AssetDownloadReceiver, which refreshes the adapter at once or sets refreshPending for onResume.
 * When an item is picked, loadAsset either uses the file already stored for it or hands the item
 * to the activity's onAssetOpen. onDestroyView unregisters the receiver and cancels the loader.
 */
package com.obnorio.photoframeinmarathi.marathiphotoframe.asset.controller

import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.crashlytics.android.Crashlytics
import com.obnorio.base.utility.Utility
import com.obnorio.photoframeinmarathi.marathiphotoframe.R
import com.obnorio.photoframeinmarathi.marathiphotoframe.ResourceIds
import com.obnorio.photoframeinmarathi.marathiphotoframe.adapter.AssetAdapter
import com.obnorio.photoframeinmarathi.marathiphotoframe.adapter.AssetActionListener
import com.obnorio.photoframeinmarathi.marathiphotoframe.asset.loader.AssetLoader
import com.obnorio.photoframeinmarathi.marathiphotoframe.AssetItem
import com.obnorio.photoframeinmarathi.marathiphotoframe.Category
import com.obnorio.photoframeinmarathi.marathiphotoframe.editor.controller.EditorActivity
import com.obnorio.photoframeinmarathi.marathiphotoframe.start.controller.MainActivity
import java.io.File

class AssetFragment: Fragment()
{
    /**
     * Registered in onCreateView and unregistered in onDestroyView. Both steps check activity for null,
     * so keep them paired.
     */
    private val downloadReceiver= AssetDownloadReceiver(this)
    /**
     * Read from the "data" argument in onCreate. While it is null, onViewCreated sets no layout
     * manager and starts no loader.
     */
    var category:Category?= null
        private set
    private var assetLoader:AssetLoader?= null
    /**
     * Created only in AssetLoadCallback.onAssetsLoaded. Until then the ?. calls skip refreshes,
     * and single assets passed to onAssetLoaded are dropped.
     */
    internal var adapter:AssetAdapter?= null
    /**
     * 0 selects the layouts that depend on category type. Any other value gives a horizontal
     * LinearLayoutManager whatever the type.
     */
    private var mode=0
    /**
     * Set by AssetDownloadReceiver when a matching broadcast arrives while isVisible is false.
     * onResume consumes it.
     */
    internal var refreshPending=false

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        category=arguments?.getParcelable<Category>("data")
        // Falls back to 0 when the "mode" key is absent and when there are no arguments.
        mode=arguments?.getInt("mode") ?: 0
    }

    override fun onCreateView(inflater:LayoutInflater, container:ViewGroup?, savedInstanceState:Bundle?):View?
    {
       if(activity!=null)
           LocalBroadcastManager.getInstance(activity!!).registerReceiver(downloadReceiver,IntentFilter("action_asset_download"))
        return inflater.inflate(R.layout.asset_fragment,container,false)
    }

    override fun onResume() {
        super.onResume()
        // apply a refresh that arrived while the list could not be updated
        if (refreshPending) {
            refreshPending = false
            adapter?.notifyDataSetChanged()
        }
    }

    override fun onViewCreated(view:View, savedInstanceState:Bundle?)
    {
        var category=category
        if(category!=null)
        {
            view.findViewById<RecyclerView>(ResourceIds.id.listAsset).setHasFixedSize(true)
            // mode is checked first, so a nonzero mode overrides all of the type-specific layouts
            // below.
            if(mode!=0)
                view.findViewById<RecyclerView>(ResourceIds.id.listAsset).layoutManager= LinearLayoutManager(activity!!,LinearLayoutManager.HORIZONTAL,false)
            else if(category.type=="f")
            {
                val llm=StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
                llm.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS)
                view.findViewById<RecyclerView>(ResourceIds.id.listAsset).layoutManager=llm
            }
            else if(category.type=="fr")
            {
                val llm=StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
                llm.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS)
                view.findViewById<RecyclerView>(ResourceIds.id.listAsset).layoutManager=llm
            }
            else
            {
                // An absent "span" key gives -1 and absent arguments give 0, and both fall through
                // to the default. For example, type "g" gets 3 columns and any other type gets 4.
                var spanCount=arguments?.getInt("span",-1) ?: 0
                if(spanCount<=0)
                    spanCount=if(category.type=="g")3 else 4
                view.findViewById<RecyclerView>(ResourceIds.id.listAsset).layoutManager=GridLayoutManager(activity!!,spanCount)
            }

            assetLoader= AssetLoader().apply {
                setContext(activity)
                setCategory(category)
                // Types "f" and "fr" load from "/as/mr/a/<folder>" and all others from
                // "/as/a/<folder>". For example, folder "x" with type "g" gives "/as/a/x".
                basePath=if(category.type!="f" && category.type!="fr") "/as/a/${category.folder}" else "/as/mr/a/${category.folder}"
                callback=AssetLoadCallback(this@AssetFragment)
            }

            assetLoader!!.load()
        }
        // Runs on every view creation under MainActivity, even when category is null and nothing
        // was loaded.
        if(activity is MainActivity)
            (activity as MainActivity).showInterstitialAd()
    }

    /**
     * The file path and the "f"/"fr" check always use this fragment's category. The category
     * parameter only chooses what is passed to openAsset or onAssetOpen.
     */
    fun loadAsset(assetModel:AssetItem,assetPosition:Int,category:Category?=null)
    {
        try
        {
            val activity = activity
            // Does nothing when the fragment has no activity or when Utility.isContextReady
            // returns false.
            if(activity!=null && Utility.isContextReady(activity))
            {
                // downloaded assets are stored under filesDir/Items/<category folder>/
                val fileObj = File(activity.filesDir.path + "/Items/" + this.category!!.folder + File.separator + assetModel.name + ".data")
                if (fileObj.exists())
                {
                    assetModel.localPath = fileObj.path
                    // Types "f" and "fr" go to onAssetSelected without any category. Other types
                    // open only when a category argument is given and the host is an
                    // EditorActivity.
                    if (this.category!!.type == "f" || this.category!!.type == "fr")
                    {
                        if (activity is AssetActionListener)
                            activity.onAssetSelected(assetModel)
                    } else
                    {
                        if (category != null && activity is EditorActivity)
                            activity.openAsset(assetModel, category)
                    }

                } else
                {
                    // When Utility.canDownload returns false, an asset whose file is missing is
                    // left as it is.
                    if (Utility.canDownload(activity))
                    {
                        if (activity is AssetActionListener)
                        {
                            // A category passed by the caller takes precedence, and this
                            // fragment's category is the fallback.
                            if (category != null)
                                activity.onAssetOpen(assetModel, category)
                            else if (this.category != null)
                                activity.onAssetOpen(assetModel, this.category!!)
                        }
                    }
                }
            }

        }
        catch (e: Exception)
        {
            // Any exception here is logged, not rethrown, including the one from !! when
            // this.category is null.
            Crashlytics.logException(e)
        }
    }

    override fun onDestroyView()
    {
        if(activity!=null)
            LocalBroadcastManager.getInstance(activity!!).unregisterReceiver(downloadReceiver)

        // The callback is detached before cancel, so the loader no longer holds an
        // AssetLoadCallback, which reads fragment.view!!, once the view is gone.
        assetLoader?.callback=null
        assetLoader?.cancel()
        assetLoader=null
        super.onDestroyView()
    }
}
