package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;

import java.util.List;

/**
 * Stand-in for MPAndroidChart 2.x's LineChart (library not served): keeps the data, axes and
 * marker it is given and draws the values as a plain polyline within the left axis' range.
 */
public class LineChart extends View {

    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private MarkerView mMarkerView;
    private LineData mData;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStrokeWidth(4f);
    }

    /**
     * Only kept; this stub never shows the marker, while MPAndroidChart draws it over a value the
     * user taps.
     */
    public void setMarkerView(MarkerView markerView) {
        mMarkerView = markerView;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public void setData(LineData data) {
        mData = data;
        invalidate();
    }

    public LineData getData() {
        return mData;
    }

    /**
     * Draws only the line, in the data set's colour; MPAndroidChart also draws axes, axis labels,
     * grid lines and a legend, so a label colour set on an axis shows nowhere here.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getDataSet() == null) {
            return;
        }
        List<Entry> entries = mData.getDataSet().getYVals();
        int count = mData.getXVals() != null ? mData.getXVals().size() : entries.size();
        float min = Float.isNaN(mAxisLeft.getAxisMinValue()) ? 0f : mAxisLeft.getAxisMinValue();
        float max = mAxisLeft.getAxisMaxValue();
        if (Float.isNaN(max)) {
            max = min + 1f;
            for (Entry e : entries) {
                max = Math.max(max, e.getVal());
            }
        }
        float span = Math.max(1f, max - min);
        float stepX = getWidth() / (float) Math.max(1, count - 1);
        mPaint.setColor(mData.getDataSet().getColor());
        for (int i = 1; i < entries.size(); i++) {
            Entry a = entries.get(i - 1);
            Entry b = entries.get(i);
            canvas.drawLine(a.getXIndex() * stepX, getHeight() * (1 - (a.getVal() - min) / span),
                    b.getXIndex() * stepX, getHeight() * (1 - (b.getVal() - min) / span), mPaint);
        }
    }
}
