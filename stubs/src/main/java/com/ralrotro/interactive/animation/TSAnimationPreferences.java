// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.interactive.animation;

/** Which changes of the drawing are animated. */
public class TSAnimationPreferences {

    private boolean layoutFadeAnimation;
    private boolean layoutInterpolationAnimation;
    private boolean viewportChangeAnimation;

    public void setLayoutFadeAnimation(boolean animate) {
        layoutFadeAnimation = animate;
    }

    public void setLayoutInterpolationAnimation(boolean animate) {
        layoutInterpolationAnimation = animate;
    }

    public void setViewportChangeAnimation(boolean animate) {
        viewportChangeAnimation = animate;
    }
}
