package in.zalvedex.audiosantorosario.fragments;

import in.zalvedex.audiosantorosario.R;

/**
 * Pager of the luminous mysteries: SorrowfulFragment with instance 3 and its own title.
 */
public class LuminousFragment extends SorrowfulFragment {
    public LuminousFragment() {
        instance = 3;
        titleRes = R.string.title_light2;
    }
}
