package android.support.transition;

import android.view.View;
import android.view.ViewGroup;

/**
 * The transition library's package-private steps that android.support.a.TransitionManager, the
 * app's copy of this library's manager, runs: capture, clear and play a transition's values, and
 * the scene shown in a root.
 */
public final class TransitionSteps {

    private TransitionSteps() {
    }

    public static void captureValues(Transition transition, ViewGroup sceneRoot, boolean start) {
        transition.captureValues(sceneRoot, start);
    }

    public static void clearValues(Transition transition, boolean start) {
        transition.clearValues(start);
    }

    public static void playTransition(Transition transition, ViewGroup sceneRoot) {
        transition.playTransition(sceneRoot);
    }

    public static Scene getCurrentScene(View sceneRoot) {
        return Scene.getCurrentScene(sceneRoot);
    }
}
