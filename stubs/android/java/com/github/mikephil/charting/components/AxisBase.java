// Stand-in for MPAndroidChart's AxisBase (not served here): keeps an axis's range, labels, lines and value formatter.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Setters only store values here: setLabelCount keeps any count, where MPAndroidChart clamps it to
 * 2 through 25, and a null formatter stays null instead of becoming its default formatter.
 */
public abstract class AxisBase extends ComponentBase {

    private final List<LimitLine> limitLines = new ArrayList<>();
    private IAxisValueFormatter valueFormatter;
    private boolean centerAxisLabels, drawAxisLine = true, drawGridLines = true, drawLabels = true;
    private boolean customAxisMax, customAxisMin, forceLabels, granularityEnabled;
    private float spaceMin, axisMaximum, axisMinimum, granularity = 1f;
    private int labelCount = 6;

    public void setCenterAxisLabels(boolean enabled) {
        centerAxisLabels = enabled;
    }

    public void setSpaceMin(float space) {
        spaceMin = space;
    }

    public void addLimitLine(LimitLine line) {
        limitLines.add(line);
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public void setAxisMaximum(float max) {
        customAxisMax = true;
        axisMaximum = max;
    }

    public void resetAxisMaximum() {
        customAxisMax = false;
    }

    public void setAxisMinimum(float min) {
        customAxisMin = true;
        axisMinimum = min;
    }

    public void resetAxisMinimum() {
        customAxisMin = false;
    }

    public void setLabelCount(int count, boolean force) {
        labelCount = count;
        forceLabels = force;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
        granularityEnabled = true;
    }

    public void setGranularityEnabled(boolean enabled) {
        granularityEnabled = enabled;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }
}
