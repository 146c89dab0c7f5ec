package com.fenmebex.yichang.utils;

import android.view.View;

public class MeasureUtils {

    /**
     * EXACTLY returns the spec size, AT_MOST caps preferred at the spec size, and UNSPECIFIED
     * returns preferred. For example, AT_MOST 200 with preferred 300 gives 200.
     */
    public static int getMeasurement(int measureSpec, int preferred) {
        int specSize = View.MeasureSpec.getSize(measureSpec);
        int measurement = 0;

        switch (View.MeasureSpec.getMode(measureSpec)) {
            case View.MeasureSpec.EXACTLY:
                // This means the width of this view has been given.
                measurement = specSize;
                break;
            case View.MeasureSpec.AT_MOST:
                // Take the minimum of the preferred size and what we were told to be.
                measurement = Math.min(preferred, specSize);
                break;
            case View.MeasureSpec.UNSPECIFIED:
                measurement = preferred;
                break;
            // An unrecognized mode yields 0.
            default:
                break;
        }

        return measurement;

    }

    /**
     * end is in degrees. The product is truncated toward zero, not rounded.
     */
    private int getSinX(int end, int r) {
        return (int) (r * Math.sin(end * Math.PI / 180));
    }

    private int getCosX(int end, int r) {
        return (int) (r * Math.cos(end * Math.PI / 180));
    }

}
