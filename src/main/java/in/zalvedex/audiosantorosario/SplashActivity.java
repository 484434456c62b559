/*
 * Shows a splash layout, animates its constraints toward a second layout and then opens
 * MainActivity. Each onResume waits 200 ms and, if the activity is still started, runs a 2800 ms
 * ChangeBounds transition toward activity_splash2. When that transition ends, MainActivity is
 * started for result with code 7. The active flag is set in onStart and onResume and cleared in
 * onStop. It stops both the delayed start and the hand-off once the screen has left the
 * foreground.
 */
package in.zalvedex.audiosantorosario;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.transition.ChangeBounds;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

public class SplashActivity extends AppCompatActivity {
    ConstraintLayout constraint;
    private static int SPLASH_TIME_OUT = 200;
    /**
     * Static, so it is shared by every instance of this activity.
     */
    static boolean active = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        constraint = findViewById(R.id.constraint);
        try {
            // Lets content draw under the system bars. Any failure is ignored and the default
            // layout is kept.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } catch (Exception e) {
        }
    }

    private void showAnimation() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (active) {
                    showComponents();
                }
            }
        }, SPLASH_TIME_OUT);
    }
    @Override
    protected void onStart() {
        super.onStart();
        active = true;
    }
    @Override
    protected void onResume() {
        super.onResume();
        active = true;
        showAnimation();
    }
    @Override
    protected void onStop() {
        super.onStop();
        active = false;
    }

    private void showComponents() {
        ConstraintSet constraintSet = new ConstraintSet();
        // Target constraints are read from activity_splash2 and applied to the current root, so
        // the existing views move rather than being recreated.
        constraintSet.clone(this, R.layout.activity_splash2);
        ChangeBounds changeBounds = new ChangeBounds();
        changeBounds.setInterpolator(new AnticipateOvershootInterpolator(1.0f));
        changeBounds.setDuration(2800);
        changeBounds.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(@NonNull Transition transition) { }

            @Override
            public void onTransitionEnd(@NonNull Transition transition) {
                if (active) {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivityForResult(intent, 7);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            }

            @Override
            public void onTransitionCancel(@NonNull Transition transition) { }

            @Override
            public void onTransitionPause(@NonNull Transition transition) { }

            @Override
            public void onTransitionResume(@NonNull Transition transition) { }
        });
        TransitionManager.beginDelayedTransition(constraint, changeBounds);
        constraintSet.applyTo(constraint);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Closes the splash only for result code 4 from MainActivity. Any other result leaves it
        // in place, and onResume runs the animation again.
        if (requestCode == 7 && resultCode == 4) {
            finish();
        }
    }
}
