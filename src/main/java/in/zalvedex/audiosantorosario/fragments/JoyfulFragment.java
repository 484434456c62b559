package in.zalvedex.audiosantorosario.fragments;

import in.zalvedex.audiosantorosario.R;

/**
 * Pager of the joyful mysteries: SorrowfulFragment with instance 0 and its own title.
 */
public class JoyfulFragment extends SorrowfulFragment {
    public JoyfulFragment() {
        instance = 0;
        titleRes = R.string.title_joy2;
    }
}
