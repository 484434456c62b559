/*
 * Fills a RecyclerView with one card per rosary mystery, plus a tappable banner slot that opens
 * the purchase screen. getItemViewType decides which of the two layouts each position gets,
 * onCreateViewHolder inflates it, and onBindViewHolder fills the card from the HomeFeedModel at
 * that same position. Both card buttons switch on the item's mysteryIndex. Index 0 resolves to the
 * mystery for today's weekday; 1 to 4 open fixed text or audio screens through
 * AdUtils.openActivityWithAd. The font size comes from default SharedPreferences on every bind, so
 * a changed setting shows up once rows are rebound.
 */
package in.zalvedex.audiosantorosario.utils;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.zalvedex.audiosantorosario.GloryAudioActivity;
import in.zalvedex.audiosantorosario.GloryTextActivity;
import in.zalvedex.audiosantorosario.JoyAudioActivity;
import in.zalvedex.audiosantorosario.JoyTextActivity;
import in.zalvedex.audiosantorosario.LuminousAudioActivity;
import in.zalvedex.audiosantorosario.LuminousTextActivity;
import in.zalvedex.audiosantorosario.PurchaseActivity;
import in.zalvedex.audiosantorosario.R;
import in.zalvedex.audiosantorosario.SorrowAudioActivity;
import in.zalvedex.audiosantorosario.SorrowTextActivity;

import java.util.Calendar;
import java.util.List;

public class HomeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> 
	{
	    /**
	     * Indexed directly by adapter position in onBindViewHolder and in the click listeners,
	     * with no offset for the banner slot.
	     */
	    List<HomeFeedModel> listRecyclerItems;
	    Context mContext;
	    private static final int MENU_ITEM_VIEW_TYPE = 0;
	    private static final int UPGRADE_VIEW_TYPE = 1;
	    /**
	     * Overwritten on each card bind with the stored "fontSize" preference, so it only holds
	     * the value from the latest bind.
	     */
	    int fontSize;
	    /**
	     * When false, getItemCount reports one slot more than the list size to make room for the
	     * banner.
	     */
	    Boolean isInAppPurchased = false;
	    
	     /**
	      * Ordered Sunday first, so Calendar.DAY_OF_WEEK (1 = Sunday … 7 = Saturday) minus 1 gives
	      * the index; for example, Wednesday is 4, which selects index 3, "Miércoles".
	      */
	     String[] daysArray = new  String[]{"Domingo","Lunes","Martes","Miércoles","Jueves","Viernes","Sábado"};
	    public HomeListAdapter( List<HomeFeedModel> data, Context context, Boolean isInAppPurchased)
	    {
	        this.listRecyclerItems = data;
	        this.mContext = context;
	        this.isInAppPurchased = isInAppPurchased;
	        
	    }
	        /**
	         * view holder class
	         */
	    public static class ViewHolderMysteries extends RecyclerView.ViewHolder 
		{
			public ImageView img;
			public TextView txtTitle;
			public Button btnAudioPrayer, btnTextPrayer;
		    public LinearLayout linearCard;

			/**
			 * Looks up the card's two buttons, title and image once per inflated row, so rebinding
			 * a recycled row does no further lookups.
			 */
			public ViewHolderMysteries(View v) 
			{
				super(v);
		        btnTextPrayer = v.findViewById(R.id.btnTextPrayer);
		        btnAudioPrayer = v.findViewById(R.id.btnAudioPrayer);
		        txtTitle = v.findViewById(R.id.txtTitle);
		        img = v.findViewById(R.id.img);
		        linearCard = v.findViewById(R.id.linearCard);
	        }
	    }
	    
	    /**
	     * Holds only the banner image; clicks are handled on the whole itemView in
	     * onBindViewHolder.
	     */
	    public static class ViewHolderBanner extends RecyclerView.ViewHolder {
	        public ImageView img;

	        public ViewHolderBanner(View v) {
	            super(v);
	            img = v.findViewById(R.id.img);

	        }
	            
	    }
	        
	    /**
	     * Any view type other than the banner falls through to the card layout, so the method
	     * never returns null.
	     */
	    @Override
	    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) 
	    {
	    	switch (viewType) 
	    	{
	        case MENU_ITEM_VIEW_TYPE:
	            View menuItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_row_layout, parent, false);
	            return new ViewHolderMysteries(menuItemView);
	        

	        case UPGRADE_VIEW_TYPE:
	            View upgradeView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_banner_layout, parent, false);
	            return new ViewHolderBanner(upgradeView);
	        

	        default:
	        	 View defaultItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_row_layout, parent, false);
	        	 return new ViewHolderMysteries(defaultItemView);
	       
	    	} 
	    }

	    /**
	     * The position is final because both click listeners capture it and look up the list item
	     * only when a button is tapped.
	     */
	    @Override
	    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) 
		{
			switch (getItemViewType(position)) 
	    	{
	        case MENU_ITEM_VIEW_TYPE:
	        	ViewHolderMysteries mysteriesViewHolder = (ViewHolderMysteries) holder;
	        	// Defaults to 20 when the preference is unset, and is applied in sp units to both
	        	// buttons and the title.
	        	fontSize = PreferenceManager.getDefaultSharedPreferences(mContext).getInt("fontSize", 20);
	        	mysteriesViewHolder.btnTextPrayer.setText(mContext.getResources().getString(listRecyclerItems.get(position).description));
	        	mysteriesViewHolder.btnTextPrayer.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
	        	
	        	mysteriesViewHolder.btnAudioPrayer.setText(mContext.getResources().getString(listRecyclerItems.get(position).description)+" : Audio");
	        	mysteriesViewHolder.btnAudioPrayer.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
	        	
	        	
	        	// Computed on every card bind, but it is only shown in the first row's title.
	        	String day = daysArray[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
				mysteriesViewHolder.txtTitle.setText(mContext.getResources().getString(listRecyclerItems.get(position).title));
	        	// Row 0 is the only row with the weekday appended, for example "<title> (Lunes)"
	        	// on a Monday; other rows keep the plain title set just above.
	        	if(position == 0)
	        	{
	        		mysteriesViewHolder.txtTitle.setText(mContext.getResources().getString(listRecyclerItems.get(position).title) + " (" + day +")");
	        	}
	        	mysteriesViewHolder.txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
	        	mysteriesViewHolder.img.setImageResource(listRecyclerItems.get(position).imgVal);
	       
	        	// Listeners are replaced on each bind, so a recycled row never keeps the action of
	        	// its previous item.
	        	mysteriesViewHolder.btnTextPrayer.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{						
		                // Any mysteryIndex outside 0 to 4 matches no branch, and the tap does
		                // nothing.
		                int mysteryIndex = listRecyclerItems.get(position).mysteryIndex;
		                if (mysteryIndex == 0) 
	                	{
	                		showTodayMysteryText();
	                	}
	                	else if (mysteryIndex == 1) 
	                	{
	                		AdUtils.openActivityWithAd(mContext, new Intent(mContext, JoyTextActivity.class));
	                	}
		                else if (mysteryIndex == 2) 
		                {
		                	AdUtils.openActivityWithAd(mContext, new Intent(mContext, SorrowTextActivity.class));
		                }
		                else if (mysteryIndex == 3) 
		                {
		                	AdUtils.openActivityWithAd(mContext, new Intent(mContext, GloryTextActivity.class));
		                }
		                else if (mysteryIndex == 4) 
		                {
		                	AdUtils.openActivityWithAd(mContext, new Intent(mContext, LuminousTextActivity.class));
		                }	                
					}
				});
	        	// Mirrors the text button's dispatch but targets the audio screens; index 0 goes
	        	// through showTodayMysteryAudio.
	        	mysteriesViewHolder.btnAudioPrayer.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{						
						int mysteryIndex = listRecyclerItems.get(position).mysteryIndex;
		                if (mysteryIndex == 0) 
	            		{
		                	showTodayMysteryAudio();
	            		}
		                else if (mysteryIndex == 1) 
		                {
		                	AdUtils.openActivityWithAd(mContext, new Intent(mContext, JoyAudioActivity.class));
		                }
		                else if (mysteryIndex == 2) 
		                {
		                	AdUtils.openActivityWithAd(mContext, new Intent(mContext, SorrowAudioActivity.class));
		                }
		                else if (mysteryIndex == 3) 
		                {
		                	AdUtils.openActivityWithAd(mContext, new Intent(mContext, GloryAudioActivity.class));
		                }
		                else if (mysteryIndex == 4) 
		                {
		                	AdUtils.openActivityWithAd(mContext, new Intent(mContext, LuminousAudioActivity.class));
		                }
					}
				});
	            break;
	        case UPGRADE_VIEW_TYPE:
	        	 ViewHolderBanner bannerViewHolder = (ViewHolderBanner) holder;
	        	 // The banner opens PurchaseActivity with a plain startActivity call, not through
	        	 // AdUtils, so this path never shows an ad.
	        	 bannerViewHolder.itemView.setOnClickListener(new View.OnClickListener() 
	        	 {
	             @Override
	             public void onClick(View v) 
	             {
	             	mContext.startActivity(new Intent(mContext, PurchaseActivity.class));
	             }
	         });
	            break;
	       
				}
	        
			}

		/**
		 * Maps the current weekday to an audio screen: Monday and Saturday open Joy, Tuesday and
		 * Friday open Sorrow, Wednesday and Sunday open Glory, and Thursday opens Luminous. For
		 * example, DAY_OF_WEEK 6 (Friday) opens SorrowAudioActivity.
		 */
		private void showTodayMysteryAudio() 
		{
			// DAY_OF_WEEK: 1 = Sunday, 2 = Monday, ... 7 = Saturday
			int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

			if (2 == dayOfWeek) 
			{
				AdUtils.openActivityWithAd(mContext, new Intent(mContext, JoyAudioActivity.class));
			}
			else if (3 == dayOfWeek) 
			{
				AdUtils.openActivityWithAd(mContext, new Intent(mContext, SorrowAudioActivity.class));
			}
			else if (4 == dayOfWeek) 
			{
				AdUtils.openActivityWithAd(mContext, new Intent(mContext, GloryAudioActivity.class));
			}
			
			else if (5 == dayOfWeek) 
			{
				AdUtils.openActivityWithAd(mContext, new Intent(mContext, LuminousAudioActivity.class));
			}
			
			else if (6 == dayOfWeek) 
			{				
				AdUtils.openActivityWithAd(mContext, new Intent(mContext, SorrowAudioActivity.class));
			}
			
			else if (7 == dayOfWeek) 
			{				
				AdUtils.openActivityWithAd(mContext, new Intent(mContext, JoyAudioActivity.class));
			}
			else if (1 == dayOfWeek) 
			{				
				AdUtils.openActivityWithAd(mContext, new Intent(mContext, GloryAudioActivity.class));
			}
		}

		/**
		 * Uses the same weekday mapping as showTodayMysteryAudio but opens the text screens, so
		 * the two buttons on the first card always lead to the same mystery.
		 */
		private void showTodayMysteryText() 
		{
			// DAY_OF_WEEK: 1 = Sunday, 2 = Monday, ... 7 = Saturday
			int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

			if (2 == dayOfWeek) 
			{
				AdUtils.openActivityWithAd(mContext, new Intent(mContext, JoyTextActivity.class));
			}
			
			else if (3 == dayOfWeek) 
			{
				AdUtils.openActivityWithAd(mContext, new Intent(mContext, SorrowTextActivity.class));
			}
			
			else if (4 == dayOfWeek) 
			{
				AdUtils.openActivityWithAd(mContext, new Intent(mContext, GloryTextActivity.class));
			}
			
			else if (5 == dayOfWeek) 
			{
				AdUtils.openActivityWithAd(mContext, new Intent(mContext, LuminousTextActivity.class));
			}
			
			else if (6 == dayOfWeek) 
			{
				AdUtils.openActivityWithAd(mContext, new Intent(mContext, SorrowTextActivity.class));
			}
			
			else if (7 == dayOfWeek) 
			{
				AdUtils.openActivityWithAd(mContext, new Intent(mContext, JoyTextActivity.class));
			}
			else if (1 == dayOfWeek) 
			{
				AdUtils.openActivityWithAd(mContext, new Intent(mContext, GloryTextActivity.class));
			}
			
		}

		/**
		 * With 5 items and no purchase, this returns 6, and the extra slot is what lets position 5
		 * exist when the list is short.
		 */
		@Override
	    public int getItemCount() 
	    {
	        
	        if (!isInAppPurchased) 
	        {
	            return listRecyclerItems.size() + 1;
	        }
	        return listRecyclerItems.size();
	    }

	    /**
	     * Position 5 is the banner no matter what isInAppPurchased is, and every other position is
	     * a mystery card.
	     */
	    @Override
	    public int getItemViewType(int position) {
	    	if (position == 5) {
	            return UPGRADE_VIEW_TYPE;
	        }
	        return MENU_ITEM_VIEW_TYPE;
	    }
	}
