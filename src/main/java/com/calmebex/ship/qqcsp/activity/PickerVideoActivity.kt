/*
 * Lists the device's videos in a three-column grid and passes one chosen video to a follow-up
 * screen. initViews reads the type extra into actionType and registers a select listener on
 * VideoAdapter that records the picked model. initData then triggers loadMedia, which fills the
 * adapter and toggles the empty view. The 完成 button calls submitSelection, which routes the
 * recorded model by actionType and closes the picker.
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
import com.calmebex.ship.qqcsp.activity.function.CompressVidActivity
import com.calmebex.ship.qqcsp.activity.function.ToGifActivity
import com.calmebex.ship.qqcsp.adapter.VideoAdapter
import com.calmebex.ship.qqcsp.base.BaseActivity
import com.calmebex.ship.qqcsp.entity.MediaModel
import com.calmebex.ship.qqcsp.util.MediaLoader

/**
 * @Description 视频列表
 */
class PickerVideoActivity : BaseActivity() {

    private var adapter: VideoAdapter? = null
    
    /**
     * Holds only the most recently reported selection. It stays null until the adapter's listener
     * fires, and while it is null the 完成 button does nothing and shows no tip.
     */
    private var selectedMedia: MediaModel? = null
    
    /**
     * Taken from the type extra, defaulting to 0. A value of 0 opens ToGifActivity with just the
     * path, and 1 opens CompressVidActivity with the whole model.
     */
    private var actionType = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_picker_video
    }

    override fun initViews() {
        val topBar = findViewById<QMUITopBarLayout>(ViewIds.topBar)
        topBar.setTitle("所有视频")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        topBar.addRightTextButton("完成", R.id.qmui_dialog_edit_right_icon).setOnClickListener { submitSelection() }

        actionType = intent.getIntExtra("type", 0)
        
        adapter = VideoAdapter()
        adapter!!.setOnItemSelectListener(object : VideoAdapter.OnItemSelectListener {
            override fun onItemSelect(model: MediaModel) {
                selectedMedia = model
            }
        })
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
        MediaLoader.loadVideos(this, object : MediaLoader.OnMediaLoadListener {
            override fun onLoaded(list: ArrayList<MediaModel>) {
                adapter!!.updateData(list)
                // Uses the adapter's count after updateData, so an empty result shows 暂无视频 over
                // the grid instead of a blank screen.
                if (adapter!!.getItemCount() > 0) {
                    findViewById<QMUIEmptyView>(ViewIds.emptyView).hide()
                } else {
                    findViewById<QMUIEmptyView>(ViewIds.emptyView).show(
                        false,
                        "暂无视频",
                        null,
                        null,
                        null
                    )
                }
            }
        })
    }

    private fun submitSelection() {
        if (selectedMedia != null) {
            when (actionType) {
                0 -> {
                    ToGifActivity.start(this, selectedMedia!!.path, "视频转GIF")
                }
                1 -> {
                    CompressVidActivity.start(this, selectedMedia!!)
                }
            }
            // Reached for any actionType once a video is selected, so a type other than 0 or 1
            // closes the picker without opening anything.
            finish()
        }
    }
}
