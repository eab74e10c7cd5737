/*
 * A GridLayoutManager that only passes its constructor arguments through, so all layout behaviour
 * is the base class's; spanCount sets the number of columns in a vertical grid.
 */
package com.valleno.core.utils.view;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

public class WrapContentGridLayoutManager extends GridLayoutManager {

    public WrapContentGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public WrapContentGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
