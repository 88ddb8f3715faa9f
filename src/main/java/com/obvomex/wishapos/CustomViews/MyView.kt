/*
 * Draws a fixed diagram of a cubic Bezier curve together with its control polygon. The curve runs
 * from (50,50) to (400,400) with control points (300,50) and (100,400). It is drawn in red at 3
 * px, and the gray 1 px lines then join the same four points in order. Every constructor calls
 * init, which creates the shared stroke-only Paint.
 */
package com.obvomex.wishapos.CustomViews

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

class MyView : View {
    internal lateinit var paint: Paint
    internal lateinit var path: Path

    private fun init() {
        paint = Paint()
        // Stroke style makes both paths draw as outlines rather than filled shapes.
        paint.setStyle(Paint.Style.STROKE)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        path = Path()

        paint.setColor(Color.RED)
        paint.strokeWidth = 3f
        path.moveTo(50F, 50F)
        path.cubicTo(300F, 50F, 100F, 400F, 400F, 400F)
        canvas.drawPath(path, paint)

        // The path is reset so that the gray polyline does not also redraw the red curve.
        path.reset()

        paint.setColor(Color.GRAY)
        paint.strokeWidth = 1f
        path.moveTo(50F, 50F)
        path.lineTo(300F, 50F)
        path.lineTo(100F, 400F)
        path.lineTo(400F, 400F)
        canvas.drawPath(path, paint)
    }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init()
    }
}
