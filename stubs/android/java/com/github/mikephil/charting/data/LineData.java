// Stand-in for MPAndroidChart's LineData (not served here): the lines a LineChart shows.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineData {

    private final ILineDataSet[] dataSets;

    public LineData(ILineDataSet... dataSets) {
        this.dataSets = dataSets;
    }

    public int getDataSetCount() {
        return dataSets.length;
    }

    public ILineDataSet getDataSetByIndex(int index) {
        return dataSets[index];
    }
}
