/*
 * Saves the path-extra video as a .gif through FunctionBaseActivity.save, making no option calls
 * on the edit; start supplies the path and title extras.
 */
package com.calmebex.ship.qqcsp.activity.function

import android.content.Context
import android.content.Intent
import d.d_2

class ToGifActivity : FunctionBaseActivity() {

    override fun cropAndSave() = save(d_2(videoPath), ".gif")

    companion object {
        fun start(context: Context, path: String, title: String) {
            context.startActivity(Intent(context, ToGifActivity::class.java).putExtra("path", path).putExtra("title", title))
        }
    }
}
