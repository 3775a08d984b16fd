package lanrotra.dslrcamera.splashexitdemonew;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

import lanrotra.dslrcamera.R;

/**
 * Names used in the share texts, and the press effect of the home screen buttons.
 */
public class AppConfig {

    /**
     * These are not final, so any code can replace them before a share text is built.
     */
    public static String appName = "DSLR Camera";
    public static String developerName = "Lanrotra";

    /**
     * Plays the short scale-down-and-back animation of res/anim/touch_press on the view.
     */
    public static void playTouchEffect(Context context, View view) {
        // The animation is loaded anew on each call.
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.touch_press));
    }
}
