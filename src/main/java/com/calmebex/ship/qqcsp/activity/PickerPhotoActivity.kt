/*
 * Lists the device's images in a three-column grid and turns a multi-image selection into a
 * slideshow request. initViews builds the top bar, the PhotoAdapter and the grid. initData then
 * runs loadMedia, whose callback fills the adapter and shows or hides the empty view. The 完成
 * button runs submitSelection, which reads the adapter's selectedMedia, sends the image paths to
 * ToVideoActivity and closes this screen.
 */
package com.calmebex.ship.qqcsp.activity

import android.Manifest
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.calmebex.ship.qqcsp.R
import com.calmebex.ship.qqcsp.ViewIds
import com.calmebex.ship.qqcsp.activity.function.ToVideoActivity
import com.calmebex.ship.qqcsp.adapter.PhotoAdapter
import com.calmebex.ship.qqcsp.base.BaseActivity
import com.calmebex.ship.qqcsp.entity.MediaModel
import com.calmebex.ship.qqcsp.util.MediaLoader

/**
 * @Description 图片列表
 */
class PickerPhotoActivity : BaseActivity() {

    /**
     * Created in initViews and dereferenced with !! in the load callback and in submitSelection,
     * so initViews has to run before either of them.
     */
    private var adapter: PhotoAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_picker_video
    }

    override fun initViews() {
        val topBar = findViewById<QMUITopBarLayout>(ViewIds.topBar)
        topBar.setTitle("所有图片")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        topBar.addRightTextButton("完成", R.id.qmui_dialog_edit_right_icon).setOnClickListener { submitSelection() }
        adapter = PhotoAdapter()
        val recyclerView = findViewById<RecyclerView>(ViewIds.recyclerPickerVideo)
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        recyclerView.adapter = adapter
        (recyclerView.itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)

        requestPermission(Manifest.permission.MANAGE_EXTERNAL_STORAGE)

        setupContainer(findViewById<FrameLayout>(ViewIds.container))
        afterInitViews()
    }

    override fun initData() {
        super.initData()
        loadMedia()
    }

    private fun loadMedia() {
        MediaLoader.loadImages(this, object : MediaLoader.OnMediaLoadListener {
            override fun onLoaded(list: ArrayList<MediaModel>) {
                adapter!!.updateData(list)
                // Checks the adapter's count after updateData, not the incoming list, so the empty
                // view reflects what the grid now holds; an empty result shows 暂无图片.
                if (adapter!!.getItemCount() > 0) {
                    findViewById<QMUIEmptyView>(ViewIds.emptyView).hide()
                } else {
                    findViewById<QMUIEmptyView>(ViewIds.emptyView).show(
                        false,
                        "暂无图片",
                        null,
                        null,
                        null
                    )
                }
            }
        })
    }

    private fun submitSelection() {
        // With 0 or 1 picked images, a tip is shown against the top bar and nothing else happens.
        // Only 2 or more picked images go on to build the path list.
        if (adapter!!.selectedMedia.size < 2) {
            showTip(findViewById<QMUITopBarLayout>(ViewIds.topBar), "最少需要选择2张图片")
            return
        }
        val result = ArrayList<String>()
        for (model in adapter!!.selectedMedia.values) {
            result.add(model.path)
        }
        ToVideoActivity.start(this, result, "电子相册")
        // Closing the picker after launching keeps it out of the back stack, so returning from the
        // next screen does not land here.
        finish()
    }
}
