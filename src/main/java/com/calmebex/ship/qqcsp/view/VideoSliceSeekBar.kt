/*
 * Two-thumb range bar: each setter clamps its thumb against the other thumb, minDiff, 0 and max,
 * then reports both values to the listener and redraws. A touch moves whichever thumb is nearer
 * the touched value, with ties going to the right thumb. The track is inset by half the height at
 * each end.
 */
package com.calmebex.ship.qqcsp.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

class VideoSliceSeekBar(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    interface SeekBarChangeListener {
        fun SeekBarValueChanged(leftThumb: Int, rightThumb: Int)
    }

    private var listener: SeekBarChangeListener? = null
    private var max = 0
    private var minDiff = 0
    private var left = 0
    private var right = 0
    private val paint = Paint()

    fun setSeekBarChangeListener(listener: SeekBarChangeListener) {
        this.listener = listener
    }

    fun setMaxValue(max: Int) {
        this.max = max
    }

    fun setProgressMinDiff(diff: Int) {
        minDiff = diff
    }

    fun setLeftProgress(progress: Int) {
        // With right 3000 and minDiff 1000, a request of 2500 gives 2000 and -50 gives 0; the 0
        // bound is applied last.
        left = progress.coerceAtMost(right - minDiff).coerceAtLeast(0)
        changed()
    }

    fun setRightProgress(progress: Int) {
        // With left 1000, minDiff 1000 and max 4000, a request of 1500 gives 2000 and 9000 gives
        // 4000.
        right = progress.coerceAtLeast(left + minDiff).coerceAtMost(max)
        changed()
    }

    private fun changed() {
        listener?.SeekBarValueChanged(left, right)
        invalidate()
    }

    /**
     * Width 500, height 100, max 4000: value 2000 maps to x = 50 + 400*2000/4000 = 250.
     */
    private fun toX(value: Int) = height / 2f + (width - height) * value / max.coerceAtLeast(1)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val value = ((event.x - height / 2) * max / (width - height)).toInt()
        if (abs(value - left) < abs(value - right)) setLeftProgress(value) else setRightProgress(value)
        return true
    }

    override fun onDraw(canvas: Canvas) {
        val y = height / 2f
        paint.strokeWidth = y / 2
        paint.color = Color.LTGRAY
        canvas.drawLine(y, y, width - y, y, paint)
        paint.color = Color.rgb(255, 152, 0)
        canvas.drawCircle(toX(left), y, y / 1.5f, paint)
        canvas.drawCircle(toX(right), y, y / 1.5f, paint)
    }
}
