/*
 * Single-choice video adapter: each pick replaces the current choice, which moves the highlight,
 * and informs the listener, if one is set, even when the same item is clicked again.
 */
package com.calmebex.ship.qqcsp.adapter

import com.calmebex.ship.qqcsp.entity.MediaModel

class VideoAdapter : MediaAdapter() {

    interface OnItemSelectListener {
        fun onItemSelect(model: MediaModel)
    }

    private var listener: OnItemSelectListener? = null

    private var selected: MediaModel? = null

    fun setOnItemSelectListener(listener: OnItemSelectListener) {
        this.listener = listener
    }

    override fun isPicked(model: MediaModel) = model == selected

    override fun pick(model: MediaModel) {
        selected = model
        listener?.onItemSelect(model)
    }
}
