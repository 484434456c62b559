/*
 * Shows one page of a rosary set as a scrolling list: the opening-prayers page, a mystery page, or
 * the litany page, chosen by the page number fragmentPosition, with the set chosen by instance.
 * newInstance sets both numbers, onSaveInstanceState stores them and onCreate reads them back, so
 * a recreated fragment shows the same page. onCreateView reads the stored font size and attaches
 * the inner adapter, which decides the row count and builds each row from the resource id arrays
 * held in the fragment.
 */
package in.zalvedex.audiosantorosario.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import in.zalvedex.audiosantorosario.R;

public class MysteryListFragment extends Fragment {

    /**
     * Text size in sp, read from the "fontSize" preference in onCreateView; description rows use
     * it as is and title rows use it plus 2.
     */
    int fontSize;

    /**
     * String ids for the opening-prayers page, alternating title (even index) and text (odd
     * index); mystery pages also borrow entries 4 to 11 from it.
     */
    private final int[] INTRO = {R.string.title1_prayer, R.string.desc1_prayer,
            R.string.title2_prayer, R.string.desc2_prayer,
            R.string.title3_prayer, R.string.desc3_prayer,
            R.string.title4_prayer, R.string.desc4_prayer,
            R.string.title5_prayer, R.string.desc5_prayer,
            R.string.title6_prayer, R.string.desc6_prayer,
            R.string.title7_prayer, R.string.desc7_prayer};

    private final int[] JOY_HEADER = {R.string.joy1_title, R.string.joy2_title, R.string.joy3_title, R.string.joy4_title, R.string.joy5_title};
    private final int[] SORROW_HEADER = {R.string.sorrow1_title, R.string.sorrow2_title, R.string.sorrow3_title, R.string.sorrow4_title, R.string.sorrow5_title};
    private final int[] GLORY_HEADER = {R.string.glory1_title, R.string.glory2_title, R.string.glory3_title, R.string.glory4_title, R.string.glory5_title};
    private final int[] LUMINOUS_HEADER = {R.string.light1_title, R.string.light2_title, R.string.light3_title, R.string.light4_title, R.string.light5_title};

    private final int[] JOY_IMAGES = {R.drawable.joyful1, R.drawable.joyful2, R.drawable.joyful3, R.drawable.joyful4, R.drawable.joyful5};
    private final int[] SORROW_IMAGES = {R.drawable.sorrowful1, R.drawable.sorrowful2, R.drawable.sorrowful3, R.drawable.sorrowful4, R.drawable.sorrowful5};
    private final int[] GLORY_IMAGES = {R.drawable.glorious1, R.drawable.glorious2, R.drawable.glorious3, R.drawable.glorious4, R.drawable.glorious5};
    private final int[] LUMINOUS_IMAGES = {R.drawable.luminous1, R.drawable.luminous2, R.drawable.luminous3, R.drawable.luminous4, R.drawable.luminous5};

    private final int[] JOY_DESC = {R.string.joy1_desc, R.string.joy2_desc, R.string.joy3_desc, R.string.joy4_desc, R.string.joy5_desc};
    private final int[] SORROW_DESC = {R.string.sorrow1_desc, R.string.sorrow2_desc, R.string.sorrow3_desc, R.string.sorrow4_desc, R.string.sorrow5_desc};
    private final int[] GLORY_DESC = {R.string.glory1_desc, R.string.glory2_desc, R.string.glory3_desc, R.string.glory4_desc, R.string.glory5_desc};
    private final int[] LUMINOUS_DESC = {R.string.light1_desc, R.string.light2_desc, R.string.light3_desc, R.string.light4_desc, R.string.light5_desc};

    /**
     * The litany page has exactly two rows: the title at index 0 and the text at index 1.
     */
    private final int[] LITANY = {R.string.litany_title, R.string.litany_desc};
    /**
     * Rows follow the order joy, sorrow, glory, luminous, so instance 1 picks the sorrowful set;
     * columns are mystery pages 1 to 5, indexed by fragmentPosition - 1.
     */
    private final int[][] HEADER = {JOY_HEADER,SORROW_HEADER,GLORY_HEADER,LUMINOUS_HEADER};
    private final int[][] IMAGES = {JOY_IMAGES,SORROW_IMAGES,GLORY_IMAGES,LUMINOUS_IMAGES};
    private final int[][] DESC = {JOY_DESC,SORROW_DESC,GLORY_DESC,LUMINOUS_DESC};

    private static final String KEY_TITLE = "MysteryListFragment:Title";
    private static final String KEY_POSITION = "MysteryListFragment:Position";
    private static final String KEY_INSTANCE = "MysteryListFragment:Instance";
    private String mTitle="";

    private int fragmentPosition = 0;

    /**
     * Stores the page number and set row straight in the fields; after recreation through the
     * empty constructor, onCreate restores them from the bundle written by onSaveInstanceState.
     */
    public static MysteryListFragment newInstance(int pos,int instance) {

        MysteryListFragment f = new MysteryListFragment();
        f.fragmentPosition = pos;
        f.instance = instance;
        return f;
    }

    int instance = 0;

    public MysteryListFragment() {
        //Empty Constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores only when the title key is present; onSaveInstanceState writes it together with
        // the two numbers, so all three come back together, with the current values as fallback.
        if ((savedInstanceState != null)
                && savedInstanceState.containsKey(KEY_TITLE)) {
            mTitle = savedInstanceState.getString(KEY_TITLE);
            // A fragment rebuilt through the empty constructor takes back its page and set.
            fragmentPosition = savedInstanceState.getInt(KEY_POSITION, fragmentPosition);
            instance = savedInstanceState.getInt(KEY_INSTANCE, instance);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        //Get Font Size from Shared Preferences(Default is 20)
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        fontSize = sp.getInt("fontSize", 20);

        View v = inflater.inflate(R.layout.mystery_list_fragment, null);

        ListView list = v.findViewById(R.id.listMystery);
        list.setAdapter(new RosaryListArrayAdapter(getActivity()));

        // Tags the root with its page number, for example "view3" for page 3.
        v.setTag("view" + fragmentPosition);

        return v;
    }

    /**
     * Writes the title, page and set so that onCreate can restore them when the fragment is
     * rebuilt.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_TITLE, mTitle);
        outState.putInt(KEY_POSITION, fragmentPosition);
        outState.putInt(KEY_INSTANCE, instance);
    }

    /**
     * Builds rows by position, not from a backing list; getCount alone sets how many rows exist,
     * so each row index maps to fixed resources.
     */
    public class RosaryListArrayAdapter extends ArrayAdapter<String> {
        private final Context context;

        public RosaryListArrayAdapter(Context context) {
            super(context, R.layout.list_row_mystery_text);
            this.context = context;

        }

        /**
         * Page 0 gives 14 rows (seven title/text pairs), page 6 gives 2, and every other page
         * gives 11: header, image, mystery text, then four prayer title/text pairs.
         */
        @Override
        public int getCount() {

            if(MysteryListFragment.this.fragmentPosition == 0){
                return INTRO.length;
            }else if(MysteryListFragment.this.fragmentPosition == 6){//Litany
                return LITANY.length;
            }else{
                return 11;
            }

        }


        /**
         * Each call inflates a fresh row of the layout that suits its position, picking text or
         * image by page and row index.
         */
        @Override
        public View getView(int position, View convertView,
                            ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View rowView;

            if(MysteryListFragment.this.fragmentPosition == 0 || MysteryListFragment.this.fragmentPosition == 6){//Introductory Prayer or Litany
                // On these pages even rows are titles and odd rows are texts, matching the layout
                // of INTRO and LITANY; for example, row 3 of page 0 shows INTRO[3], the second
                // prayer's text.
                if(position % 2 == 0) {
                    rowView = inflater.inflate(R.layout.list_row_mystery_text, parent, false);
                    TextView txtTitle = rowView.findViewById(R.id.txtTitle);
                    txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize + 2);

                    if(MysteryListFragment.this.fragmentPosition == 0) {
                        txtTitle.setText(getResources().getString(INTRO[position]));
                    }else{
                        txtTitle.setText(getResources().getString(LITANY[position]));
                    }

                }else{
                    rowView = inflater.inflate(R.layout.list_row_mystery_description, parent, false);
                    TextView txtDescription = rowView.findViewById(R.id.txtDescription);
                    txtDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
                    if(MysteryListFragment.this.fragmentPosition == 0) {
                        txtDescription.setText(getResources().getString(INTRO[position]));
                    }else{
                        txtDescription.setText(getResources().getString(LITANY[position]));
                    }

                }
            }else{

                //Mystery title
                if(position==0){
                    rowView = inflater.inflate(R.layout.list_row_mystery_header, parent, false);
                    TextView txtTitle = rowView.findViewById(R.id.txtTitle);
                    txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize + 2);
                    // Page 3 of the sorrowful set (instance 1) shows HEADER[1][2], the third
                    // sorrowful title.
                    txtTitle.setText(getResources().getString(HEADER[instance][MysteryListFragment.this.fragmentPosition - 1]));

                }else if(position==1){
                    rowView = inflater.inflate(R.layout.list_row_mystery_image, parent, false);

                    ImageView img = rowView.findViewById(R.id.img);

                    img.setImageResource(IMAGES[instance][MysteryListFragment.this.fragmentPosition-1]);

                }else if(position%2==0){
                    rowView = inflater.inflate(R.layout.list_row_mystery_description, parent, false);

                    TextView txtDescription = rowView.findViewById(R.id.txtDescription);
                    txtDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
                    // Even rows after the image: row 2 is this mystery's own text, while rows 4,
                    // 6, 8 and 10 show INTRO[5], [7], [9] and [11], the texts of prayers 3 to 6.
                    if(position == 2) {
                        txtDescription.setText(getResources().getString( DESC[instance][MysteryListFragment.this.fragmentPosition-1]));
                    }else{
                        txtDescription.setText(getResources().getString(INTRO[position+1]));
                    }

                }else{
                    rowView = inflater.inflate(R.layout.list_row_mystery_text, parent, false);
                    TextView txtTitle = rowView.findViewById(R.id.txtTitle);

                    txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize + 2);

                    // Odd rows 3, 7 and 9 take the titles INTRO[4], [8] and [10] (prayers 3, 5 and
                    // 6); row 5 uses R.string.title41_prayer in place of the fourth prayer's
                    // title, while row 6 still shows its text INTRO[7].
                    if(position==5){
                        txtTitle.setText(getResources().getString(R.string.title41_prayer));
                    }else {
                        txtTitle.setText(getResources().getString(INTRO[position + 1]));
                    }
                }

            }

            return rowView;
        }
    }
}
