package in.zalvedex.audiosantorosario;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;

/** Test helper: the home screen as the user sees it. */
public final class HomeScreen {
    public final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    public RecyclerView list() {
        return activity.findViewById(R.id.recyclerHome);
    }

    /** The row at a position, scrolled into view. */
    public View row(int position) {
        list().scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    /** Clicks a view of a row, and returns the activity that the click started. */
    public Intent click(int position, int viewId) {
        View row = row(position);
        (viewId == 0 ? row : row.findViewById(viewId)).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }
}
