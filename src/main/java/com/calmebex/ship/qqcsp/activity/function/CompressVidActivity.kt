/*
 * Saves the passed video as a new .mp4 through FunctionBaseActivity.save, calling c(32) on the
 * edit first; start passes the video as a MediaModel extra.
 */
package com.calmebex.ship.qqcsp.activity.function

import android.content.Context
import android.content.Intent
import com.calmebex.ship.qqcsp.entity.MediaModel
import d.d_2

class CompressVidActivity : FunctionBaseActivity() {

    override fun cropAndSave() = save(d_2(videoPath).apply { c(32) }, ".mp4")

    companion object {
        fun start(context: Context, model: MediaModel) {
            context.startActivity(Intent(context, CompressVidActivity::class.java).putExtra("model", model).putExtra("title", "视频压缩"))
        }
    }
}
