package in.zalvedex.audiosantorosario;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import in.zalvedex.audiosantorosario.fragments.SorrowfulFragment;

/**
 * Text prayer of the sorrowful mysteries: hosts the set's pager, with Up. The other sets' text
 * activities extend it with their own pager.
 */
public class SorrowTextActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, createFragment())
                    .commit();
        }
    }

    protected Fragment createFragment() {
        return new SorrowfulFragment();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
