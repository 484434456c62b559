/*
 * Fills a RecyclerView with five fixed cards: today's mysteries, then joyful, sorrowful, glorious
 * and luminous, tagged 0 to 4. The list is rebuilt whenever the screen resumes or the fragment
 * back stack empties. The settings item hides the list and stacks SettingsFragment over the
 * content container. Back pops that fragment first, and only with an empty stack does it finish
 * with result 4. The reminder item opens SetReminderActivity through AdUtils, which counts it as a
 * user action and may show an interstitial first.
 */
package in.zalvedex.audiosantorosario;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.zalvedex.audiosantorosario.fragments.SettingsFragment;
import in.zalvedex.audiosantorosario.utils.AdUtils;
import in.zalvedex.audiosantorosario.utils.Funcs;
import in.zalvedex.audiosantorosario.utils.HomeFeedModel;
import in.zalvedex.audiosantorosario.utils.HomeListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Home screen: today's mysteries and the four sets, with the upgrade banner while nothing is
 * bought. Opened by SplashActivity for request 7; leaving it with Back sets result 4, so the
 * splash finishes too.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Holds the cards; gone while SettingsFragment is on the back stack, made visible again when
     * the stack empties.
     */
    RecyclerView recyclerHome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        recyclerHome = findViewById(R.id.recyclerHome);
        recyclerHome.setLayoutManager(new LinearLayoutManager(this));

        // Back from the settings shows the list again, drawn with the font size just stored.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // The listener also fires when settings is pushed; only a count of zero means it
                // was popped, so the list stays hidden after a push.
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    recyclerHome.setVisibility(View.VISIBLE);
                    setTitle(R.string.app_name);
                    setHomeList();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Built again on each return, so a purchase made meanwhile removes the banner.
        setHomeList();
    }

    /**
     * Builds a new adapter on each call instead of updating the old one, passing the purchase flag
     * as read now; the fourth model arguments run 0 to 4 in list order.
     */
    private void setHomeList() {
        List<HomeFeedModel> items = new ArrayList<>();
        items.add(new HomeFeedModel(R.string.today_mysteries, R.string.pray, R.drawable.banner_drawer, 0));
        items.add(new HomeFeedModel(R.string.title_joy2, R.string.pray, R.drawable.joyful1, 1));
        items.add(new HomeFeedModel(R.string.title_sorrow2, R.string.pray, R.drawable.sorrowful1, 2));
        items.add(new HomeFeedModel(R.string.title_glori2, R.string.pray, R.drawable.glorious1, 3));
        items.add(new HomeFeedModel(R.string.title_light2, R.string.pray, R.drawable.luminous1, 4));
        recyclerHome.setAdapter(new HomeListAdapter(items, this, Funcs.getSPrefIsInappPurchased(this)));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            // Hidden before the transaction so the list does not show beneath the fragment; the
            // back stack listener shows it again.
            recyclerHome.setVisibility(View.GONE);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content, new SettingsFragment())
                    .addToBackStack(null)
                    .commit();
            return true;
        } else if (item.getItemId() == R.id.action_reminder) {
            // The activity starts at once, or only after an interstitial closes when AdUtils'
            // count reaches its threshold for a user who has not bought.
            AdUtils.openActivityWithAd(this, new Intent(this, SetReminderActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // With settings stacked, Back only pops it; otherwise result 4 is set before finish so the
        // opening activity receives it.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else {
            setResult(4);
            finish();
        }
    }
}
