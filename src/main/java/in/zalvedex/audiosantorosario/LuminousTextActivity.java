/*
 * Reuses SorrowTextActivity's hosting and Up handling, overriding createFragment so the first
 * creation adds LuminousFragment instead.
 */
package in.zalvedex.audiosantorosario;

import androidx.fragment.app.Fragment;

import in.zalvedex.audiosantorosario.fragments.LuminousFragment;

/**
 * Text prayer of the luminous mysteries.
 */
public class LuminousTextActivity extends SorrowTextActivity {

    @Override
    protected Fragment createFragment() {
        return new LuminousFragment();
    }
}
