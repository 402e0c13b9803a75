package app.chart.anim;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

import com.github.mikephil.charting.animation.Easing;

/**
 * Holds the x and y phases charts scale by. Both start at 1, so without an animation the full
 * chart is drawn.
 */
public class ChartAnimator {

    /** object that is updated upon animation update */
    public  ValueAnimator.AnimatorUpdateListener updateListener;

    /** the phase animated through the "phaseY" property */
    public float phaseY = 1f;

    /**
     * No method here changes phaseX, so it stays 1 unless set from outside.
     */
    public float phaseX = 1f;

    public ChartAnimator() {

    }

    public ChartAnimator(ValueAnimator.AnimatorUpdateListener ul) {
        this.updateListener = ul;
    }

    public void animateY(int durationMillis) {
        animateYEased(durationMillis, Easing.Linear);
    }

    /**
     * animates the y phase over the given duration with the given easing function
     */
    public void animateYEased(int durationMillis, Easing.EasingFunction easing) {
        ObjectAnimator animatorY = createAnimator(durationMillis, easing);
        animatorY.addUpdateListener(updateListener);
        animatorY.start();
    }

    public float getPhaseY() {
        return phaseY;
    }

    public void setPhaseY(float phase) {
        phaseY = phase;
    }

    public float getPhaseX() {
        return phaseX;
    }

    /**
     * creates an animator running the y phase from 0 to 1
     */
    public final ObjectAnimator createAnimator(int durationMillis, Easing.EasingFunction easing) {
        // Runs from 0 to 1, so an animated chart grows from nothing to full height.
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(this, "phaseY", 0f, 1f);
        animatorY.setInterpolator(easing);
        animatorY.setDuration(durationMillis);

        return animatorY;
    }
}
