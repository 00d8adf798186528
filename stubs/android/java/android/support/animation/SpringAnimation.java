// Stand-in for the support library's SpringAnimation (support-dynamic-animation, not served here): goes straight
// to its final position; a final position changed by a listener while running is followed the same way.
package android.support.animation;

import android.view.View;

public final class SpringAnimation extends DynamicAnimation {

    private float finalPosition;
    private boolean running;

    public SpringAnimation(View view, ViewProperty property, float finalPosition) {
        super(view, property);
        this.finalPosition = finalPosition;
    }

    @Override
    public void start() {
        if (running) return;
        running = true;
        float value;
        do {
            value = finalPosition;
            setValue(value);
        } while (value != finalPosition);
        running = false;
    }

    public void animateToFinalPosition(float finalPosition) {
        this.finalPosition = finalPosition;
        start();
    }
}
