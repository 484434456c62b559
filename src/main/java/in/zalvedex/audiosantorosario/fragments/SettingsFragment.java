/*
 * Settings screen that lets the user pick the reading font size with a seek bar and shows the app
 * name and version. onActivityCreated finds the views through the host activity, loads the stored
 * "fontSize" (default 20) into the bar and preview, then attaches the bar listener, in that order
 * because later steps use fields set by earlier ones. The listener only updates the fontSize field
 * and the preview; onPause writes that field to the same preference MysteryListFragment reads.
 */
package in.zalvedex.audiosantorosario.fragments;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import in.zalvedex.audiosantorosario.R;

public class SettingsFragment extends Fragment {

    TextView app_version;
    TextView txtFontSizeSample;

    private SeekBar fontSizeSeekBar = null;

    /**
     * Current size in sp: the stored value after populate, then the value from the last bar move;
     * onPause saves it.
     */
    int fontSize;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) 
    {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) 
    {
    	super.onActivityCreated(savedInstanceState);

        initComponents();
        populate();
        setListeners();

        getActivity().setTitle(getResources().getString(R.string.settings));
    }

    private void initComponents()
    {
        txtFontSizeSample = getActivity().findViewById(R.id.txtFontSizeSample);
    	fontSizeSeekBar = getActivity().findViewById(R.id.fontSizeSeekBar);
        app_version = getActivity().findViewById(R.id.app_version);
    }

    private void populate()
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());

        fontSize = sp.getInt("fontSize", 20);

        /*Settings related to Font Size*/
        int progress = (fontSize - 15) * 10;
        // Progress is (size - 15) * 10, the inverse of the listener's 15 + progress / 10; the
        // default of 20 gives 50.
        fontSizeSeekBar.setProgress(progress);
        txtFontSizeSample.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);



        String version = "";
        PackageInfo pInfo = null;
        try {
            // Looks up this app's own package info to read its versionName for the label.
            pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        version = pInfo.versionName;
        app_version.setText(getResources().getString(R.string.app_name) + "\n" + "Version " + version);

    }

    private void setListeners()
    {
        /*Settings related to Font Size*/
        fontSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() 
        {
            int progressChanged = 0;
         
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
            {
                progressChanged = progress;
                
                if(progress==0){
                    fontSize = 15;
                }else{
                    // Ten progress steps per sp, with the remainder dropped: progress 57 gives 15
                    // + 5 = 20, and progress 0 gives 15.
                    fontSize = 15 + progress / 10;
                }
                txtFontSizeSample.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
                
            }
         
            public void onStartTrackingTouch(SeekBar seekBar) 
            {
                //Empty   
            }
         
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Reports the chosen size once the user lets go of the bar, not on every step.
                Toast.makeText(getActivity(), "Font Size :" + fontSize, Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void onPause()
    {
        
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        //Save the font size preference
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("fontSize", fontSize);
        // commit writes synchronously, so the new size is stored before the fragment finishes
        // pausing.
        editor.commit();
        
    	super.onPause();
	}
}
