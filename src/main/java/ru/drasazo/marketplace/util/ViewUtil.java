/*
 * Animates a view's height open or shut using Animation subclasses that rewrite its layout height
 * on each frame and then request layout. expand measures the natural height, starts at 1 px and
 * ends by switching to WRAP_CONTENT, so later content changes still size the view. collapse
 * shrinks from the current measured height and sets the view to GONE at the end. When animate is
 * true, both take one millisecond per density-independent pixel of height. Otherwise no duration
 * is set and the Animation default applies.
 */
package ru.drasazo.marketplace.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ViewUtil {

    public static void expand(final View v, boolean animate) {
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targtetHeight = v.getMeasuredHeight();

        // The view starts 1 px tall and is made visible before the first frame, so it grows from
        // almost nothing.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the final frame, WRAP_CONTENT takes the place of the fixed pixel height.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targtetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        if (animate) {
            // Duration scales with height. For example, 300 px at density 2 gives a 150 ms expand.
            a.setDuration((int) (targtetHeight / v.getContext().getResources().getDisplayMetrics().density));
        }
        v.startAnimation(a);
    }


    public static void collapse(final View v, boolean animate) {
        // Uses the last measured height, so the view should already have been laid out. A view
        // that was never measured gives 0, and with animate set that also means a zero duration.
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // At the end the view goes GONE, but its layout height keeps the last frame's
                // value, close to 0. A later expand sets it to 1 px again.
                if(interpolatedTime == 1){
                    v.setVisibility(View.GONE);
                }else{
                    v.getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        if (animate) {
            a.setDuration((int)(initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        }
        v.startAnimation(a);
    }

}
