// Stand-in for the ratio list of an outside build of the cropper library (no registry serves it).
package com.edmodo.cropper.g

import android.graphics.Color
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.edmodo.cropper.i.a as Ratio

class b : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface a {
        fun a(ratio: Ratio?)
    }

    private val ratios = listOf(Ratio(0, 0), Ratio(1, 1), Ratio(4, 3), Ratio(16, 9))
    private var color = 0
    private var picked = 0
    private var listener: a? = null

    fun g(color: Int) {
        this.color = color
    }

    fun h(listener: a) {
        this.listener = listener
    }

    override fun getItemCount() = ratios.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(TextView(parent.context)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val ratio = ratios[position]
        val item = holder.itemView as TextView
        item.text = if (ratio.e()) "${ratio.a()}:${ratio.b()}" else "自由"
        item.setPadding(30, 20, 30, 20)
        item.setTextColor(if (position == picked) color else Color.DKGRAY)
        item.setOnClickListener {
            picked = position
            notifyDataSetChanged()
            listener?.a(ratio)
        }
    }
}
