// Stand-in for ProProgressViews' DottedArcProgress (only what MainActivity and its layout use):
// an indeterminate progress bar; the dotted-arc drawing is left to the platform spinner.
package com.singh.daman.proprogressviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class DottedArcProgress extends ProgressBar {

    public DottedArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
