/*
 * Base for the function screens: initViews titles the top bar, adds back and save buttons, and
 * plays the source video if its path names a file. The save button runs the subclass's
 * cropAndSave, which builds a d_2 edit and calls save. save disables the button, shows a saving
 * tip and passes the edit, a new output path and a listener from createListener to d.c.b. That
 * listener re-enables the button and toasts the saved path or a failure.
 */
package com.calmebex.ship.qqcsp.activity.function

import android.view.View
import android.widget.VideoView
import com.calmebex.ship.qqcsp.App
import com.calmebex.ship.qqcsp.R
import com.calmebex.ship.qqcsp.ViewIds
import com.calmebex.ship.qqcsp.base.BaseActivity
import com.calmebex.ship.qqcsp.entity.MediaModel
import com.calmebex.ship.qqcsp.util.FileUtils
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import d.d_2
import java.io.File

abstract class FunctionBaseActivity : BaseActivity() {

    private lateinit var saveButton: View

    /**
     * The path extra comes first, then the model's path, else an empty string, which
     * isVideoPathValid rejects.
     */
    val videoPath get() = intent.getStringExtra("path") ?: (intent.getSerializableExtra("model") as MediaModel?)?.path ?: ""

    override fun getLayoutId() = R.layout.activity_fun

    override fun initViews() {
        initTopBar(findViewById(ViewIds.topBar))
        if (isVideoPathValid()) bindVideo(findViewById(ViewIds.videoView), videoPath)
    }

    fun initTopBar(topBar: QMUITopBarLayout) {
        topBar.setTitle(intent.getStringExtra("title"))
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        saveButton = topBar.addRightTextButton("保存", R.id.qmui_dialog_edit_right_icon).apply { setOnClickListener { cropAndSave() } }
    }

    fun isVideoPathValid() = File(videoPath).isFile

    fun bindVideo(videoView: VideoView, path: String) {
        videoView.setVideoPath(path)
        videoView.start()
    }

    abstract fun cropAndSave()

    fun beforeSave() {
        saveButton.isEnabled = false
        showTip(saveButton, "保存中…")
    }

    fun createListener(filePath: String) = d.c.a {
        saveButton.isEnabled = true
        showTip(saveButton, if (it) "已保存到 $filePath" else "保存失败")
    }

    fun save(edit: d_2, suffix: String) {
        beforeSave()
        val filePath = App.getContext().getSavePath() + "/" + FileUtils.createFileName() + suffix
        d.c.b(edit, d.c.e_2(filePath), createListener(filePath))
    }
}
