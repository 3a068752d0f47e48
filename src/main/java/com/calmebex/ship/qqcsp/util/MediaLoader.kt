/*
 * Walks all of external storage on a new thread for files whose lowercased extension matches,
 * sorts them by path and hands the list to the listener on the UI thread. It also formats spans as
 * mm:ss, with formatTime taking milliseconds and formatDuration taking seconds.
 */
package com.calmebex.ship.qqcsp.util

import android.app.Activity
import android.os.Environment
import com.calmebex.ship.qqcsp.entity.MediaModel

object MediaLoader {

    interface OnMediaLoadListener {
        fun onLoaded(list: ArrayList<MediaModel>)
    }

    fun loadImages(activity: Activity, listener: OnMediaLoadListener) = load(activity, listener, "jpg", "jpeg", "png", "webp")

    fun loadVideos(activity: Activity, listener: OnMediaLoadListener) = load(activity, listener, "mp4", "3gp", "mkv", "webm")

    private fun load(activity: Activity, listener: OnMediaLoadListener, vararg extensions: String) = Thread {
        val list = Environment.getExternalStorageDirectory().walk().filter { it.isFile && it.extension.lowercase() in extensions }
            .sorted().mapTo(ArrayList()) { MediaModel(it.path) }
        activity.runOnUiThread { listener.onLoaded(list) }
    }.start()

    /**
     * Minutes don't wrap at an hour: 3725000 ms gives 62:05.
     */
    fun formatTime(ms: Int) = "%02d:%02d".format(ms / 60000, ms / 1000 % 60)

    fun formatDuration(prefix: String, end: Int, start: Int) = prefix + formatTime((end - start) * 1000)
}
