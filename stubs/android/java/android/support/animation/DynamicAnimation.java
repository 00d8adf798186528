// Stand-in for the support library's DynamicAnimation (support-dynamic-animation, not served here): moves a View
// property and tells the update listeners each value it sets.
package android.support.animation;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class DynamicAnimation {

    public abstract static class ViewProperty {

        public abstract void setValue(View view, float value);

        public abstract float getValue(View view);
    }

    public static final ViewProperty TRANSLATION_Z = new ViewProperty() {
        @Override
        public void setValue(View view, float value) {
            view.setTranslationZ(value);
        }

        @Override
        public float getValue(View view) {
            return view.getTranslationZ();
        }
    };

    public interface OnAnimationUpdateListener {
        void onAnimationUpdate(DynamicAnimation animation, float value, float velocity);
    }

    private final View view;
    private final ViewProperty property;
    private final List<OnAnimationUpdateListener> updateListeners = new ArrayList<>();

    DynamicAnimation(View view, ViewProperty property) {
        this.view = view;
        this.property = property;
    }

    public DynamicAnimation addUpdateListener(OnAnimationUpdateListener listener) {
        updateListeners.add(listener);
        return this;
    }

    void setValue(float value) {
        property.setValue(view, value);
        // Listeners always get a velocity of 0 in this stub, unlike the support library, which
        // reports the animation's current velocity.
        for (OnAnimationUpdateListener l : new ArrayList<>(updateListeners)) l.onAnimationUpdate(this, value, 0f);
    }

    public abstract void start();
}
