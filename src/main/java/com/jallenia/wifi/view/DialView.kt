package com.jallenia.wifi.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import kotlin.math.cos
import kotlin.math.sin

/**
 * Speed dial. Angles run clockwise from straight down: the scale covers 60..300 degrees, marked at the
 * speeds SpeedTestActivity maps there (0, 2, 5, 10, 30 MB/s); the needle points at the last [setAngle].
 */
class DialView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val density = resources.displayMetrics.density
    private val scalePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 10 * density
        color = Color.parseColor("#332383E4")
    }
    private val valuePaint = Paint(scalePaint).apply { color = Color.parseColor("#2383E4") }
    private val needlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        strokeWidth = 3 * density
        strokeCap = Paint.Cap.ROUND
        color = Color.parseColor("#F04848")
    }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = 11 * density
        textAlign = Paint.Align.CENTER
        color = Color.parseColor("#999999")
    }
    private val marks = listOf(60f to "0", 140f to "2M", 180f to "5M", 220f to "10M", 300f to "30M")
    private var angle = 0f

    fun setAngle(angle: Float) {
        this.angle = angle
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val cx = width / 2f
        val cy = height / 2f
        val radius = minOf(cx, cy) - scalePaint.strokeWidth
        if (radius <= 0) return
        val left = cx - radius
        val top = cy - radius
        // Canvas angles start at 3 o'clock, so "from straight down" is canvas angle 90 + a.
        canvas.drawArc(left, top, cx + radius, cy + radius, 150f, 240f, false, scalePaint)
        val shown = angle.coerceIn(60f, 300f)
        if (angle > 60f) canvas.drawArc(left, top, cx + radius, cy + radius, 150f, shown - 60f, false, valuePaint)
        for ((a, label) in marks) {
            val rad = Math.toRadians(90.0 + a)
            val r = radius - 24 * density
            canvas.drawText(label, cx + r * cos(rad).toFloat(), cy + r * sin(rad).toFloat() + textPaint.textSize / 3, textPaint)
        }
        val rad = Math.toRadians(90.0 + angle)
        val length = radius - 36 * density
        canvas.drawLine(cx, cy, cx + length * cos(rad).toFloat(), cy + length * sin(rad).toFloat(), needlePaint)
        canvas.drawCircle(cx, cy, 5 * density, needlePaint)
    }
}
