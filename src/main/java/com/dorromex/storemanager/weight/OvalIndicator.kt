/*
 * Draws one oval per page in a centred horizontal row, painting the selected page's oval in
 * selectColor and the others in unSelectColor. Radius, gap and colors are read from XML attributes
 * once at construction; setupWithViewPager supplies count and index and requests a redraw.
 */
package com.dorromex.storemanager.weight

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import com.dorromex.storemanager.R

/**
 * 椭圆水平滚动需要的指示器
 */
class OvalIndicator @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) : View(context,attributeSet) {
    companion object {
        // 默认属性。
        private val DEF_SELECT_COLOR = Color.WHITE
        private val DEF_UNSELECT_COLOR = Color.LTGRAY
        private val DEF_RADIUS = 8f
    }

    /**
     * Zero until setupWithViewPager is called, so nothing is drawn before then.
     */
    private var count: Int = 0
    /**
     * An index outside 0 until count leaves every oval unselected.
     */
    private var pageIndex: Int = 0

    private var radius: Float = DEF_RADIUS
    private var selectColor: Int
    private var unSelectColor: Int
    private var ovalInterval: Float = 8f
    private val selectPaint = Paint()
    private val unSelectPaint = Paint()

    init {
        val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.OvalIndicator)
        radius = typedArray.getDimension(R.styleable.OvalIndicator_radius, DEF_RADIUS)
        ovalInterval = typedArray.getDimension(R.styleable.OvalIndicator_ovalInterval, DEF_RADIUS)
        selectColor = typedArray.getColor(R.styleable.OvalIndicator_selectColor, DEF_SELECT_COLOR)
        unSelectColor = typedArray.getColor(R.styleable.OvalIndicator_unSelectColor, DEF_UNSELECT_COLOR)
        // Recycled after all four reads; not touched afterwards.
        typedArray.recycle()
        selectPaint.color = selectColor
        unSelectPaint.color = unSelectColor
    }

    /**
     * 绑定viewPage总页数和选中的Index.
     */
    fun setupWithViewPager(count: Int, index: Int) {
        this.count = count
        this.pageIndex = index
        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        canvas ?: return
        if (count < 1) {
            return
        }
        val diameter = radius * 2
        // Left edge of the first oval so the row is centred: count 3, radius 8, gap 8, width 100
        // gives (100 - 48 - 16) / 2 = 18, lefts 18, 42, 66.
        val x = (width - diameter * count - ovalInterval * (count - 1)) / 2.0f
        var top: Float = height / 2.0f - radius
        var bottom: Float = height / 2.0f + radius
        for (i in 0 until count) {
            val left = x + (ovalInterval + diameter) * i
            val right = left + diameter
            canvas.drawOval(
                left,
                top,
                right,
                bottom,
                if (i == pageIndex) selectPaint else unSelectPaint
            )
        }

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // Height is fixed at one diameter regardless of the spec; width is the spec's size.
        val height = (radius * 2).toInt()
        setMeasuredDimension(width, height)
    }

}
