/*
 * Page transformer for a ViewPager that shrinks each page toward 0.85 scale and tilts it around
 * the Y axis in proportion to its distance from the centre.
 */
package com.albetia.universitylibrary.view.transformation;

import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

public class MyTransformation implements ViewPager.PageTransformer {
    private static final float MIN_ALPHA = 0.5f;
    private static final float MIN_SCALE = 0.85f;
    private static final float MAX_ROTATE = 10f;

    @Override
    public void transformPage(View page, float position) {
        final float width = page.getWidth() / 2;
        final float height = page.getHeight() / 2;
        // E.g. position 0.1 gives scale max(0.85, 0.9)=0.9 and rotate 2; position 0.5 gives 0.85
        // and 10 degrees.
        final float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
        float rotate = MAX_ROTATE * 2 * Math.abs(position);


        Log.i("chh", "scaleFactor==" + scaleFactor);
        Log.i("chh", "rotate==" + rotate);

        // Pages left of -1 are not touched and keep their last transform.
        if (position < -1) {
        } else if (position < 0) {//[-1,0)
            page.setScaleX(scaleFactor);//缩小
            page.setScaleY(scaleFactor);
            page.setRotationY(rotate);//向右倾斜
        } else if (position >= 0 && position < 1) {//[0,1)
            page.setScaleX(scaleFactor);//缩小
            page.setScaleY(scaleFactor);//缩小
            page.setRotationY(-rotate);//向左倾斜
        } else if (position >= 1) {//[1,+Infinity)
            page.setScaleX(scaleFactor);//缩小
            page.setScaleY(scaleFactor);//缩小
            page.setRotationY(-rotate);//向左倾斜
        }
    }
}
