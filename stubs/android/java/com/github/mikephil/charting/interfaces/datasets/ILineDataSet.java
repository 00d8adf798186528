// Stand-in for MPAndroidChart's ILineDataSet (not served here): what a LineData reads from one line's points.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet {

    int getEntryCount();

    Entry getEntryForIndex(int index);

    String getLabel();
}
