// Stand-in for com.azoft.carousellayoutmanager.CarouselZoomPostLayoutListener (carousel library, not served here): the
// post-layout step that shows the centre item at full size and the others smaller the farther they are from it, with
// the library's scale curve.
package com.azoft.carousellayoutmanager;

import android.view.View;

public class CarouselZoomPostLayoutListener implements CarouselLayoutManager.PostLayoutListener {

    @Override
    public void transformChild(View child, float itemPositionToCenterDiff, int orientation) {
        float scale = (float) (2 * (2 * -StrictMath.atan(Math.abs(itemPositionToCenterDiff) + 1.0) / Math.PI + 1));
        child.setScaleX(scale);
        child.setScaleY(scale);
    }
}
