package com.obvomex.wishapos.CustomViews

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** An image view that fills its box with the image and shows it clipped to the largest centred circle. */
class CircleImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {
    private val circle = Path()

    init {
        scaleType = ScaleType.CENTER_CROP
    }

    override fun onDraw(canvas: Canvas) {
        circle.reset()
        // Half the shorter side is the radius: a 200 by 100 view gets a circle of radius 50
        // centred at (100, 50).
        circle.addCircle(width / 2f, height / 2f, minOf(width, height) / 2f, Path.Direction.CW)
        // Clipping before super.onDraw keeps the whole image inside the circle.
        canvas.clipPath(circle)
        super.onDraw(canvas)
    }
}
