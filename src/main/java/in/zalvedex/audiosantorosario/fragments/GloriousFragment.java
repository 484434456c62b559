package in.zalvedex.audiosantorosario.fragments;

import in.zalvedex.audiosantorosario.R;

/**
 * Pager of the glorious mysteries: SorrowfulFragment with instance 2 and its own title.
 */
public class GloriousFragment extends SorrowfulFragment {
    public GloriousFragment() {
        instance = 2;
        titleRes = R.string.title_glori2;
    }
}
