/*
 * Reuses SorrowTextActivity's hosting and Up handling, overriding createFragment so the first
 * creation adds JoyfulFragment instead.
 */
package in.zalvedex.audiosantorosario;

import androidx.fragment.app.Fragment;

import in.zalvedex.audiosantorosario.fragments.JoyfulFragment;

/**
 * Text prayer of the joyful mysteries.
 */
public class JoyTextActivity extends SorrowTextActivity {

    @Override
    protected Fragment createFragment() {
        return new JoyfulFragment();
    }
}
