/*
 * Gathers the layout view ids in one object, so activities and tests refer to each view through a
 * single shared name.
 */
package com.calmebex.ship.qqcsp

object ViewIds {
    val topBar = R.id.topBar
    val recyclerPickerVideo = R.id.recyclerPickerVideo
    val emptyView = R.id.emptyView
    val container = R.id.container
    val videoView = R.id.videoView
    val cropView = R.id.cropView
    val videoSeekBar = R.id.videoSeekBar
    val tvTime1 = R.id.tvTime1
    val tvTime2 = R.id.tvTime2
    val tvVideoCutterTime = R.id.tvVideoCutterTime
    val recyclerCrop = R.id.recyclerCrop
}
