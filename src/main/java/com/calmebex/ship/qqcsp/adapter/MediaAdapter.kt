/*
 * Picker grid adapter: each cell is a TextView with the file name, an optional thumbnail above it
 * and a coloured background when the subclass reports the item as picked. A click hands the model
 * to the subclass's pick and then rebinds every cell, so the subclass's selection state alone
 * decides which cells are highlighted.
 */
package com.calmebex.ship.qqcsp.adapter

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calmebex.ship.qqcsp.R
import com.calmebex.ship.qqcsp.entity.MediaModel
import java.io.File

abstract class MediaAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val list = ArrayList<MediaModel>()

    fun updateData(data: ArrayList<MediaModel>) {
        list.clear()
        list.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemCount() = list.size

    abstract fun isPicked(model: MediaModel): Boolean

    abstract fun pick(model: MediaModel)

    open fun thumbnail(path: String): Bitmap? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(TextView(parent.context)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = list[position]
        val cell = holder.itemView as TextView
        cell.text = File(model.path).name
        // Scaled to 200 px wide, keeping the aspect ratio: a 640x480 bitmap becomes 200x150, and
        // integer division rounds the height down.
        val picture = thumbnail(model.path)?.let { BitmapDrawable(null, Bitmap.createScaledBitmap(it, 200, 200 * it.height / it.width, true)) }
        cell.setCompoundDrawablesWithIntrinsicBounds(null, picture, null, null)
        cell.setBackgroundColor(if (isPicked(model)) cell.context.getColor(R.color.colorPrimary) else Color.TRANSPARENT)
        cell.setOnClickListener {
            pick(model)
            notifyDataSetChanged()
        }
    }
}
