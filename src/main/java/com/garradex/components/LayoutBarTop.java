/*
 * Top bar view that picks its title, subtitle, icon and back behaviour from its String tag, which
 * must be the name of an ActivityType constant. The tag is read when the bar is attached to a
 * window, where loadBarTitle fills the title area, and again when the back button is pressed in
 * backGo. Hosts pass the current selection to updateActionBar, which shows or hides an overlay of
 * selection actions. Its share and add-favourite buttons forward to icons of the bottom bar, while
 * remove-favourite calls ClientAPI.delete_favs itself and then asks the host activity to reload.
 */
package com.garradex.components;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.slidingmenu.lib.SlidingMenu;
import com.garradex.R;
import com.garradex.adapters.MultipleSelectionAdapter;
import com.garradex.controller.HomeActivity;
import com.garradex.controller.HomeActivity_;
import com.garradex.controller.ListObjectActivity;
import com.garradex.interfaces.PojoSelected;
import com.garradex.model.pojo.LocalPojo;
import com.garradex.model.pojo.TerritoriesPojo;
import com.garradex.model.pojo.TypePojo;
import com.garradex.remoteapi.ClientAPI;
import com.garradex.remoteapi.QueryParams.APIFunction;
import com.garradex.remoteapi.QueryParams.QueryParamsAPIDetails;
import com.garradex.utils.CINQUtils;
import com.garradex.utils.CINQViewUtils;
import com.garradex.utils.HelperControlAfterViewOnceTime;

import java.util.List;

import org.holoeverywhere.app.ProgressDialog;

@EViewGroup(R.layout.barra_superior)
public class LayoutBarTop extends RelativeLayout {

	@ViewById(R.id.iconimage)
	ImageView iconImage;

	@ViewById
	ImageView img_first_option;

	@ViewById
	TextView txt_topo_city;

	@ViewById
	ImageView img_topo_title;

	@ViewById
	ImageView img_check_selected;
	
	@ViewById
	ImageView img_third_option;

	@ViewById
	ImageView btngo;
	
	@ViewById
	ImageView img_second_option;
	
	@ViewById
	TextView txt_selected;

	/**
	 * Tag values the bar understands; tag strings are compared against these names, so renaming a
	 * constant changes which screens match.
	 */
	public static enum ActivityType {
		HOME, LIST, OBJECT, FAVORITE, CATEGORY, PROFILE, QRCODE, LOGIN, INFO, PARTNERS, SEARCH, SEARCH_FILTER, GALLERY
	}
	
	@ViewById
	TextView txt_topo_title;
	
	@ViewById
	ImageView lineBarTop;
	
	@ViewById
	TextView txt_number_sel;
	
	/**
	 * Optional callback run at the start of backGo, before the tag-based navigation; it does not
	 * replace that navigation.
	 */
	ActionBack actionBack = null;

	@ViewById
	RelativeLayout lout_action_selected;
	
	/**
	 * Needed only by the map icon on LIST, OBJECT and FAVORITE screens; without it a tap just
	 * logs.
	 */
	private SlidingMenu slidingMenu = null;

	@Bean
	ClientAPI clientAPI;
	
	
	public void setActionBack(ActionBack action) {
		this.actionBack = action;
	}

	public interface ActionBack {
		public void onBack();
	}

	@Bean
	CINQViewUtils viewUtils;


	@AfterViews
	void initViews() {

		

	}

	/**
	 * Hides the logo image, so any branch that wants a logo afterwards has to re-show
	 * img_topo_title itself.
	 */
	public void setTitleText(String text) {

		img_topo_title.setVisibility(View.GONE);
		txt_topo_title.setText(text);
		txt_topo_title.setVisibility(View.VISIBLE);
	}
	
	public void setSubTitle(String text) {
		
		img_topo_title.setVisibility(View.GONE);
		// Null or empty text hides the subtitle line instead of leaving an empty gap.
		if (text == null || text.isEmpty()) {
			txt_topo_city.setText("");
			txt_topo_city.setVisibility(View.GONE);
		}else{
			txt_topo_city.setText(text);
			txt_topo_city.setVisibility(View.VISIBLE);
		}
	}

	@Click(R.id.btngo)
	public void backGo(View viewGo) {

		if (actionBack != null)
			actionBack.onBack();
		// A non-empty tag must be an exact ActivityType name, otherwise valueOf throws
		// IllegalArgumentException; a missing or empty tag just finishes the activity.
		String currentActivity = (String) this.getTag();
		
		CINQUtils.cinqLog("wannago",((Activity) getContext()).getClass().getSimpleName() + " backGo tag: "+ currentActivity, Log.DEBUG);

		if (currentActivity != null && !currentActivity.equals("")) {
			switch (ActivityType.valueOf(currentActivity)) {
		    // On the home screen, back opens the menu instead of leaving, and the context must be
		    // a HomeActivity for the cast.
		    case HOME:
				((HomeActivity)getContext()).showMenu();
				break;
			case FAVORITE:
			case CATEGORY:
			case PROFILE:
			case LOGIN:
			case INFO:
			case PARTNERS:
			case SEARCH: {
				
				// These screens return home by finishing themselves and starting HomeActivity_;
				// for example, back on PROFILE ends the profile activity and opens a fresh home
				// screen.
				Intent intent = new Intent(getContext(), HomeActivity_.class);
				((Activity) getContext()).finish();
				getContext().startActivity(intent);
				
			}
				break;
			case LIST:
			case OBJECT:
			case GALLERY:
			case SEARCH_FILTER:
			default:

				((Activity) getContext()).finish();
				break;

			}
		} else {
			((Activity) getContext()).finish();
		}

	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		// Drawable alpha runs from 0 to 255, so 38 draws the divider at about 15 percent opacity.
		lineBarTop.getBackground().setAlpha(38);
		// The title is built here, so the tag and setTypeId must be set before the view is
		// attached; later changes need a direct loadBarTitle call.
		loadBarTitle();
	}
	
	/**
	 * Id of a TypePojo looked up through ClientAPI.getTypeById for OBJECT and LIST titles; when it
	 * is null on LIST, the host's last query decides the title instead.
	 */
	Integer idType;
	public void setTypeId(Integer idType) {
		this.idType = idType;
	}
	
	
	 public void setSlidingMenu(SlidingMenu sm) {
		 this.slidingMenu = sm;
	  }

	@UiThread
	public void loadBarTitle() {

		String currentActivity = (String) this.getTag();

        if (currentActivity != null && !currentActivity.equals("")) {

        	iconImage.setVisibility(View.GONE);
			img_topo_title.setVisibility(View.GONE);

            if(currentActivity != null && (currentActivity.toString().equals(ActivityType.LIST.toString())
            								|| currentActivity.toString().equals(ActivityType.OBJECT.toString())
            								|| currentActivity.toString().equals(ActivityType.FAVORITE.toString())))
            {
            	
				iconImage.setVisibility(View.VISIBLE);
				// The map icon opens the secondary sliding menu; FAVORITE also passes here and
				// still gets its own title further down.
				iconImage.setImageResource(R.drawable.ic_top_map);
				
				
				iconImage.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						if (slidingMenu != null) {
							slidingMenu.showSecondaryMenu();
						}else {
							CINQUtils.cinqLog("wannago", "É necessário setar o objeto Sliding Menu", Log.INFO);
						}
						
					}
				});
				
            }
            
        	if(currentActivity.toString().equals(ActivityType.OBJECT.toString())) {

        		// The OBJECT title is the name of the type with idType; if that type is unknown,
        		// the title is left untouched.
        		if (this.idType != null && ClientAPI.getTypeById(idType) != null) 
        		setTitleText(ClientAPI.getTypeById(idType).getName());

        	}else if(currentActivity.toString().equals(ActivityType.LIST.toString()))
        	{
        		if (this.idType != null) {
        			
        			TypePojo type = ClientAPI.getTypeById(idType);
        			if (type != null) {
        				setTitleText(type.getName());
        				
        				// The subtitle uses the city stored in LocalPojo; when the local data has
        				// no city name, the stored city is cleared so it is not shown later.
        				if(ClientAPI.getLocal().getNameCity() != null){
        					
        					if (LocalPojo.getCity() != null)
        					setSubTitle(LocalPojo.getCity());
        				
        				}else {
        					txt_topo_city.setVisibility(View.GONE);
        					LocalPojo.setCity(null);
        				}

        			}
        			
        		}else
        		{
        			
        			// With no type id, the host must be a ListObjectActivity; its last API
        			// function and label decide the title.
        			String lastFunction = ((ListObjectActivity)getContext()).lastFunction;
        			String lastAlaffiche = ((ListObjectActivity)getContext()).lastAlaffiche;
        			Boolean searchFlag = ((ListObjectActivity)getContext()).getSearchFlag();

        			
        			if (lastFunction != null && lastFunction.equals(APIFunction.get_home.name())) {
        				setTitleText(getResources().getString(R.string.ourevents_min));

        				if(ClientAPI.getLocal().getNameCity() != null)
        					setSubTitle(LocalPojo.getCity());

        			}else {

        				setTitleText(lastAlaffiche);

        				if(ClientAPI.getLocal() != null && ClientAPI.getLocal().getNameCity() != null)
        					setSubTitle(ClientAPI.getLocal().getNameCity());
        			}

        			// Checked last so a search result list always reads as results with no
        			// subtitle, whichever title was set above.
        			if (searchFlag != null && searchFlag) {
        				setTitleText(getResources().getString(R.string.bartop_results));
        				setSubTitle(null);
        			}

        		}

        	}else if (currentActivity.toString().equals(ActivityType.QRCODE.toString())) {
        		
        		
        		setTitleText(getResources().getString(R.string.bartop_qrcode));
        		setSubTitle(null);
        		
        	}else if (currentActivity.toString().equals(ActivityType.FAVORITE.toString())) {

        		setTitleText(getResources().getString(R.string.bartop_myfavorites));
        		setSubTitle(null);

        	}else if(currentActivity.toString().equals(ActivityType.PROFILE.toString())
        			|| currentActivity.toString().equals(ActivityType.LOGIN.toString()))
        	{
        		setTitleText(getResources().getString(R.string.bartop_myprofile));

        	}else if (currentActivity.toString().equals(ActivityType.INFO.toString())) {

        		setTitleText(getResources().getString(R.string.bartop_about));

        	}else if (currentActivity.toString().equals(ActivityType.PARTNERS.toString())) {

        		setTitleText(getResources().getString(R.string.bartop_partners));

        	}else if (currentActivity.toString().equals(ActivityType.SEARCH.toString())
        			|| currentActivity.toString().equals(ActivityType.SEARCH_FILTER.toString()))
        	{
        		setTitleText(getResources().getString(R.string.search));
        	}
        	else if(currentActivity.toString().equals(ActivityType.GALLERY.toString())) {

				// Gallery keeps whatever title text is already set and only makes sure the text
				// view, not the logo, is visible.
				txt_topo_city.setVisibility(View.GONE);
				img_topo_title.setVisibility(View.GONE);
				txt_topo_title.setVisibility(View.VISIBLE);

			}
			else if(currentActivity.toString().equals(ActivityType.HOME.toString())
					|| currentActivity.toString().equals(ActivityType.CATEGORY.toString()))
        	{
        		
        		// Home and category show local branding only when there is a city name or at least
        		// one territory; otherwise the fixed wannago_top image is used.
        		if (ClientAPI.getLocal() != null && (ClientAPI.getLocal().getNameCity() != null || (ClientAPI.getLocal().getTerritories() != null && !ClientAPI.getLocal().getTerritories().isEmpty()))) {

					iconImage.setVisibility(View.INVISIBLE);
					List<TerritoriesPojo> territoriesPojos = ClientAPI.getLocal().getTerritories();


					if(territoriesPojos != null && !territoriesPojos.isEmpty()){

						// Only the first territory counts: its logo, prefixed with the media URL,
						// replaces the text title, and without a logo its name is shown as text.
						TerritoriesPojo territory = territoriesPojos.get(0);

						if(territory.getLogoMedia() != null && !territory.getLogoMedia().isEmpty()){

							String imgPath = ClientAPI.getMediaPrefix()+territory.getLogoMedia();
							getRemoteBitmap(imgPath);

							txt_topo_title.setVisibility(View.GONE);
							txt_topo_city.setVisibility(View.GONE);
							img_topo_title.setVisibility(View.VISIBLE);

						}else
							setTitleText(territory.getName());

					}else
                    	setTitleText(ClientAPI.getLocal().getNameCity());

				}else {

					txt_topo_title.setVisibility(View.GONE);
					txt_topo_city.setVisibility(View.GONE);
					img_topo_title.setVisibility(View.VISIBLE);

					img_topo_title.setImageResource(R.drawable.wannago_top);

				}
        	}

        }

	}

	/**
	 * Loads the image asynchronously into img_topo_title, caching it in memory and on disk.
	 */
	public void getRemoteBitmap(String strUrl){

		DisplayImageOptions logoOpt = new DisplayImageOptions.Builder()
				.showStubImage(0)
				.showImageForEmptyUri(0)
				.showImageOnFail(0)
				.cacheInMemory()
				.cacheOnDisc()
				.build();

		ImageLoader.getInstance().displayImage(strUrl, img_topo_title, logoOpt);

	}
	
	MultipleSelectionAdapter<?> adapter;
	
	
	public void setListAdapter(MultipleSelectionAdapter<?> adapter) {
		this.adapter = adapter;
	}
	
	List<?> selectedList;
	/**
	 * Stores the selection and shows the overlay for a non-empty list, or hides it for null or
	 * empty; setActionVisibility reads selectedList, so this field is set first.
	 */
	public <T> void updateActionBar(List<T> selectedList) {

		this.selectedList =selectedList;
		
		if (selectedList != null && !selectedList.isEmpty()) {
			setActionVisibility(true);
		}else {
			setActionVisibility(false);
		}
	}

	@UiThread
	void setActionVisibility(Boolean visible) {
		
		if (visible) {
			img_second_option.setVisibility(View.VISIBLE);
			// By default the overlay offers add-to-favourites; on FAVORITE the add button is
			// swapped for remove.
			img_third_option.setVisibility(View.GONE);
			
			
			if (this.getTag() !=null && this.getTag().equals(ActivityType.FAVORITE.name())) {
				img_second_option.setVisibility(View.GONE);
				img_third_option.setVisibility(View.VISIBLE);
			}
			
			// Sharing is offered for a single item only: with 3 selected, the share button becomes
			// invisible and the counter reads 3.
			if (selectedList.size()>1)
				img_first_option.setVisibility(View.INVISIBLE);
			else
				img_first_option.setVisibility(View.VISIBLE);

			
			txt_number_sel.setText(String.valueOf(selectedList.size()));
			
			// Buttons are made clickable only on the change from hidden to shown; while the
			// overlay stays open, only the count and button visibility above are refreshed.
			if (lout_action_selected.getVisibility() != View.VISIBLE) {
				
				img_check_selected.setClickable(true);
				img_first_option.setClickable(true);
				img_second_option.setClickable(true);
				img_third_option.setClickable(true);
				
				lout_action_selected.setVisibility(View.VISIBLE);
				lout_action_selected.setClickable(true);
				
			}
			
		}else {
			
			// Hiding also disables every action button so taps on the gone overlay do nothing.
			lout_action_selected.setClickable(false);
			lout_action_selected.setVisibility(View.GONE);
			img_check_selected.setClickable(false);
			img_first_option.setClickable(false);
			img_second_option.setClickable(false);
			img_third_option.setClickable(false);
			
		}
		
	}

	@Click(R.id.img_check_selected)
	void uncheckAll() {

		CINQUtils.cinqLog("wannago","uncheckAll ",Log.INFO);

		if (selectedList != null && !selectedList.isEmpty()) {
			
			// Clearing through updateActionBar hides the overlay; the host must implement
			// ExecuteAfterViewOnceTime for the reload cast that follows forceCache(true).
			updateActionBar(null);

			clientAPI.forceCache(true);

			((HelperControlAfterViewOnceTime.ExecuteAfterViewOnceTime)getContext()).loadAfterViewOnceTime();
		}

	}

	@Click(R.id.img_first_option)
	void compartilharItens() {

		CINQUtils.cinqLog("wannago","compartilharItens ",Log.INFO);
	
		if (selectedList != null && !selectedList.isEmpty()) {
			
			// Shares through the bottom bar's first icon, so the activity must contain a
			// LayoutBarBottom_ with id lout_bottom_menu.
			ImageIconBarFirst mIconBar = ((ImageIconBarFirst)((LayoutBarBottom_)((Activity) getContext()).findViewById(R.id.lout_bottom_menu)).findViewById(R.id.firsticon));
			mIconBar.forceEvent(ImageIconBar.KindOfEvent.SHARE, selectedList);
			
		}
	}
	
	@Click(R.id.img_second_option)
	void addFavoritos() {

		CINQUtils.cinqLog("wannago","addFavoritos ",Log.INFO);
	
		if (selectedList != null && !selectedList.isEmpty()) {
		
			ImageIconBarSecond mIconBar = ((ImageIconBarSecond)((LayoutBarBottom_)((Activity) getContext()).findViewById(R.id.lout_bottom_menu)).findViewById(R.id.secondicon));
			mIconBar.forceEvent(ImageIconBar.KindOfEvent.CREATEFAVORITE, selectedList);
			
		}

	}
	
	@Click(R.id.img_third_option)
	void removerFavoritos() {

		CINQUtils.cinqLog("wannago","removerFavoritos ",Log.INFO);

	
		// Removal needs a connected user and a non-empty selection; otherwise the tap does nothing
		// and no dialog appears.
		if (!ClientAPI.userHasConnected() || selectedList == null || selectedList.isEmpty()) {
			return;
		}
		
		setLoading(true);

	    List<PojoSelected> listObj = (List<PojoSelected>) selectedList;  
		// ids separados por vírgula
		String ids = String.valueOf(listObj.get(0).getId());
			
			// Ids are joined in selection order, for example ids 4, 9 and 15 give "4,9,15".
			if (listObj.size()>1) {
				for (int i = 1; i < listObj.size(); i++) {
					ids += "," + String.valueOf(listObj.get(i).getId());
				}
			}

		QueryParamsAPIDetails query = new QueryParamsAPIDetails();
		query.setDefaultQuery();
		query.setId(ids);

		clientAPI.delete_favs(query,
				new ClientAPI.ResponseAPI() {
					@Override
                    public void onSuccess(Object response) {

                        // The dialog closes on both outcomes; only success reloads, and only if
                        // the host implements ExecuteAfterViewOnceTime.
                        setLoading(false);
						
						if (getContext() instanceof HelperControlAfterViewOnceTime.ExecuteAfterViewOnceTime)
							((HelperControlAfterViewOnceTime.ExecuteAfterViewOnceTime)getContext()).loadAfterViewOnceTime();
					}

					@Override
					public void onError(String message) {
                        setLoading(false);


					}
				});

	}


	ProgressDialog mDialog;
	public LayoutBarTop(Context context, AttributeSet attrs) {
		super(context, attrs);

		// No dialog is created in the layout editor, which turns setLoading into a no-op there.
		if (!isInEditMode())
			mDialog = new ProgressDialog(context);

	}

	@UiThread
	protected void setLoading(Boolean show) {
		if (mDialog != null) {
			if (show) {
				mDialog.setMessage(getResources().getString(R.string.loading));
				mDialog.show();
			}else
				mDialog.dismiss();
		}
	}

	
}
