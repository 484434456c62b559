/*
 * Closing screen of the prayer with four buttons: finish, rate, share and feedback. onCreateView
 * inflates the layout and keeps the buttons in fields, then onActivityCreated attaches click
 * handlers, which depends on those fields already being set. Every handler passes the host
 * activity to a helper in AdUtils or Funcs and does nothing else.
 */
package in.zalvedex.audiosantorosario.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;

import in.zalvedex.audiosantorosario.R;
import in.zalvedex.audiosantorosario.utils.AdUtils;
import in.zalvedex.audiosantorosario.utils.Funcs;

public class PrayerEndFragment extends Fragment {

    MaterialButton btnFinish,btnRate,btnShare,btnFeedback;



    public PrayerEndFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_prayer_end, container, false);
        btnFinish = view.findViewById(R.id.btnFinish);
        btnRate = view.findViewById(R.id.btnRate);
        btnShare = view.findViewById(R.id.btnShare);
        btnFeedback = view.findViewById(R.id.btnFeedback);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so the four button fields are filled before listeners are
        // attached.
        setListeners();
    }

    private void setListeners() {
        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing goes through AdUtils with the host activity rather than being done in
                // this fragment.
                AdUtils.finishActivityWithAd(getActivity());
            }
        });

        btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Funcs.rateApp(getActivity());
            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Funcs.shareApp(getActivity());
            }
        });

        btnFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Funcs.feedback(getActivity());
            }
        });

    }


}
