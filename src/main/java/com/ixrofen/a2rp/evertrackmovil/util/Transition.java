/*
 * Springs a given View's translationZ toward 10 pixels using a SpringAnimation. The animation
 * starts when prueba is called.
 */
package com.ixrofen.a2rp.evertrackmovil.util;

import android.support.animation.DynamicAnimation;
import android.support.animation.SpringAnimation;
import android.view.View;

public class Transition {

    private SpringAnimation springAnimation;
    private View view;

    public Transition(View view){
        this.view = view;
    }

    /**
     * Springs translationZ toward 10. On every update the final position is kept at 10.
     */
    public void prueba(){
        // Each call builds a new animation and replaces the field. The listener reads the field,
        // so it always targets the newest animation.
        springAnimation = new SpringAnimation(view, DynamicAnimation.TRANSLATION_Z, 10);
        springAnimation.addUpdateListener(new DynamicAnimation.OnAnimationUpdateListener() {
            @Override
            public void onAnimationUpdate(DynamicAnimation animation, float value, float velocity) {
                springAnimation.animateToFinalPosition(10);
            }
        });
        springAnimation.start();
    }
}
