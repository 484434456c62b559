/*
 * Reuses SorrowTextActivity's hosting and Up handling, overriding createFragment so the first
 * creation adds GloriousFragment instead.
 */
package in.zalvedex.audiosantorosario;

import androidx.fragment.app.Fragment;

import in.zalvedex.audiosantorosario.fragments.GloriousFragment;

/**
 * Text prayer of the glorious mysteries.
 */
public class GloryTextActivity extends SorrowTextActivity {

    @Override
    protected Fragment createFragment() {
        return new GloriousFragment();
    }
}
