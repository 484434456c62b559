/*
 * Titles the screen with the prayer-end string and adds PrayerEndFragment to the root content
 * view; the null check on savedInstanceState keeps a second copy from being added after
 * recreation, when the fragment manager restores the first.
 */
package in.zalvedex.audiosantorosario;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import in.zalvedex.audiosantorosario.fragments.PrayerEndFragment;

/**
 * Opened when the last track of an audio prayer ends: hosts PrayerEndFragment.
 */
public class PrayerCompletionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.prayer_end);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new PrayerEndFragment())
                    .commit();
        }
    }
}
