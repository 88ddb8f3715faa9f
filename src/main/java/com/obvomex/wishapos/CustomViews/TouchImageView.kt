package com.obvomex.wishapos.CustomViews

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view for zooming into a picture: the image first fits the view, pinching zooms it (up to
 * MAX_ZOOM times) and dragging pans it, never past its edges. While it can pan sideways, a pager
 * around it leaves the drag to it.
 */
class TouchImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {
    /** The zoom and pan on top of the fitted image, in view coordinates. */
    private lateinit var zoom: Matrix
    private var scale = 1f

    private val scaler = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // Clamps the total scale to 1..MAX_ZOOM and applies only what is left: at scale 3, a
            // pinch factor of 2 gives 4 / 3, ending at 4.
            val factor = (scale * detector.scaleFactor).coerceIn(1f, MAX_ZOOM) / scale
            scale *= factor
            zoom.postScale(factor, factor, detector.focusX, detector.focusY)
            // The zoom may leave a gap at an edge or an off-centre small image; fit corrects both.
            fit()
            return true
        }
    })

    private val panner = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            // Scroll distances point against the finger's travel, so they are negated to move the
            // image with the finger.
            zoom.postTranslate(-distanceX, -distanceY)
            fit()
            return true
        }
    })

    init {
        zoom = Matrix()
        scaleType = ScaleType.MATRIX
    }

    /** Back to the whole image fitted in the view. */
    fun resetZoom() {
        zoom.reset()
        scale = 1f
        fit()
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        // The superclass constructor may set a drawable before this class has its fields.
        if (::zoom.isInitialized) resetZoom()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        fit()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaler.onTouchEvent(event)
        // Panning is fed only outside a pinch, so a two-finger move does not also drag. Returning
        // true keeps the rest of every gesture coming here.
        if (!scaler.isInProgress) panner.onTouchEvent(event)
        return true
    }

    override fun canScrollHorizontally(direction: Int): Boolean {
        val shown = shownRect() ?: return false
        // While this is true in a direction, a pager around the view leaves the drag to it; with
        // no drawable it is always false.
        return if (direction < 0) shown.left < 0 else shown.right > width
    }

    /** Where the image is drawn, in view coordinates. */
    private fun shownRect(): RectF? {
        val d = drawable ?: return null
        val rect = RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat())
        imageMatrix.mapRect(rect)
        return rect
    }

    /** Sets the image matrix to the fitted image under the zoom, moved so no edge comes inside the view needlessly. */
    private fun fit() {
        val d = drawable ?: return
        // Before layout, or for a drawable with no intrinsic size, there is nothing to fit.
        if (width == 0 || height == 0 || d.intrinsicWidth <= 0 || d.intrinsicHeight <= 0) return
        val image = RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat())
        val matrix = Matrix()
        // The base: the whole image centred and scaled to fit inside the view.
        matrix.setRectToRect(image, RectF(0f, 0f, width.toFloat(), height.toFloat()), Matrix.ScaleToFit.CENTER)
        matrix.postConcat(zoom)
        matrix.mapRect(image)
        val dx = keepIn(image.left, image.right, width)
        val dy = keepIn(image.top, image.bottom, height)
        // The shift goes into zoom as well, so the next gesture starts from the corrected place.
        zoom.postTranslate(dx, dy)
        matrix.postTranslate(dx, dy)
        imageMatrix = matrix
    }

    /** The shift that centres a span smaller than the view's size, or closes a gap at either end of a larger one. */
    private fun keepIn(start: Float, end: Float, size: Int): Float = when {
        // View 100 wide, span 10..60 (50 wide): shift (100 - 10 - 60) / 2 = 15, giving 25..75.
        end - start <= size -> (size - start - end) / 2
        // Larger span: a gap at the start closes by moving left, one at the end by moving right.
        start > 0 -> -start
        end < size -> size - end
        else -> 0f
    }

    companion object {
        private const val MAX_ZOOM = 4f
    }
}
