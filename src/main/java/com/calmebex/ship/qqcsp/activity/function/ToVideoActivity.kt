/*
 * Builds one edit from every entry of the paths extra, in list order, calls d(2) on it and saves
 * it as .mp4; without that extra, saving throws.
 */
package com.calmebex.ship.qqcsp.activity.function

import android.content.Context
import android.content.Intent
import d.d_2

class ToVideoActivity : FunctionBaseActivity() {

    override fun cropAndSave() = save(d_2(*intent.getStringArrayListExtra("paths")!!.toTypedArray()).apply { d(2) }, ".mp4")

    companion object {
        fun start(context: Context, paths: ArrayList<String>, title: String) {
            context.startActivity(Intent(context, ToVideoActivity::class.java).putExtra("paths", paths).putExtra("title", title))
        }
    }
}
