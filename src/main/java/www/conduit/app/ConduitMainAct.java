/*
 * Hosts the Cordova web view that loads the bundled index page, and surrounds it with native
 * parts: a header, one of four navigation styles, an ad strip, a review screen and a photo
 * gallery. Script plugins drive it through the public methods. showApplication must run first,
 * because it builds the AppData and the navigation view that the render, height, ad and back-key
 * paths read. A ViewTransitionManager switches between numbered screens (0 for the list menu, 1
 * for the grid menu, 2 for tabs and ready pages), and a PageTransitionManager covers page changes
 * with a screenshot. A static reference to the live instance lets static helpers finish it or
 * rotate it.
 */
package www.conduit.app;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import java.io.File;
import java.io.IOException;

import org.apache.cordova.DroidGap;
import org.json.JSONArray;
import org.json.JSONObject;

import www.conduit.app.pgplugins.AppManager;
import www.conduit.app.pgplugins.exbrowse.ExternalBrowserListener;
import www.conduit.app.pgplugins.gallery.GalleryManager;
import www.conduit.app.views.AudioUIBinder;
import www.conduit.app.views.GridView;
import www.conduit.app.views.HeaderView;
import www.conduit.app.views.ListView;
import www.conduit.app.views.NavigationView;
import www.conduit.app.views.PageTransitionManager;
import www.conduit.app.views.RevuView;
import www.conduit.app.views.TabsView;
import www.conduit.app.views.ViewTransitionManager;

public class ConduitMainAct extends DroidGap {
	private ConduitApp mApp;
	static private final  String INDEX_HTML = "file:///android_asset/www/index.html";
	/**
	 * This name is used as a file name in the app's private files directory, not as a preference
	 * key. The file's existence means the shortcut was already requested.
	 */
	private final static String PREFERENCE_FIRST_RUN = "PREFERENCE_FIRST_RUN";
	private NavigationView mNavigationView;
	private FrameLayout mAdContainer;
	private AppData mAppData;
	private HeaderView mHeaderView;
	private ExternalBrowserListener mExBrowserListener;
	private ViewTransitionManager mViewTransition; 
	private PageTransitionManager mPageTransition; 

	private View mApplicationView;
	
	private RevuView mRevuView;

	/**
	 * Set in onCreate and cleared by onDestroy and closeApp. The static methods below reach the
	 * activity through it, so they act only while an instance is alive.
	 */
	static private ConduitMainAct s_thisActivity = null;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// Stored before anything else in onCreate, so static callers can reach this instance from
    	// here on.
    	s_thisActivity = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);        
        // Replaces the inherited root with the layout's container before loadUrl. appView is used
        // on the following lines, so it must exist once loadUrl returns.
        root = (LinearLayout )findViewById(R.id.webRoot);
 
        super.loadUrl(INDEX_HTML);
        
        appView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        
        //for transparentize webview
        root.setBackgroundColor(Color.TRANSPARENT);
        appView.setBackgroundColor(Color.TRANSPARENT);       
        appView.setVerticalScrollBarEnabled(true);
        // setLayerType only exists from API 11, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
        	appView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        mApp = (ConduitApp)getApplication();
        mHeaderView = new HeaderView((LinearLayout)findViewById(R.id.headerLayout));
        mViewTransition = new ViewTransitionManager((ViewAnimator)findViewById(R.id.view_animator));
        mPageTransition = new PageTransitionManager((ViewAnimator)findViewById(R.id.web_animator));
        createAppIcon();
    }
    
    // Adds a launcher shortcut on the first run only
    private void createAppIcon(){
    	// If createNewFile throws, the IOException is swallowed and no broadcast is sent, so the
    	// next launch tries again.
    	try {
        	File firstTime = getFileStreamPath(PREFERENCE_FIRST_RUN);
        	if (!firstTime.exists()){
        		// The marker is created before the broadcast, so a launch that gets this far never
        		// sends the shortcut request again.
        		firstTime.createNewFile();
        		Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        	    shortcutIntent.putExtra( Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
        	    // This extra asks the launcher not to add a second copy if the shortcut already
        	    // exists.
        	    shortcutIntent.putExtra("duplicate", false);
        	    // The shortcut starts this activity through an explicit component with
        	    // ACTION_MAIN.
        	    ComponentName comp = new ComponentName(getPackageName(), "www.conduit.app.ConduitMainAct");
        	    shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_MAIN).setComponent(comp));
        	    Parcelable iconResource = Intent.ShortcutIconResource.fromContext(this,R.drawable.icon);
        	    shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
        	    sendBroadcast(shortcutIntent);
        	}
		} catch (IOException e) {
		}    	
    }
    
    @Override
	protected void onResume() {
    	super.onResume();
    	// The listener is not cleared here: it takes itself off when told.
    	if (mExBrowserListener != null){
    		// Runs on every resume while a listener is set, including the first resume after
    		// onCreate.
    		mExBrowserListener.onLinkClosed(null, true);
    	}
	}

	public void setExternalBrowserListener(ExternalBrowserListener listener){
    	mExBrowserListener = listener;
    }
    
    /**
     * Does nothing if no instance is alive. Otherwise it finishes the activity and drops the
     * reference, so later static calls see null.
     */
    static public void closeApp(){ 
    	if (s_thisActivity != null){ 
    		s_thisActivity.finish();
    	}
    	s_thisActivity = null;
    }
    
    /**
     * There is no null check, so this may only be called while s_thisActivity is set, that is,
     * between onCreate and onDestroy or closeApp.
     */
    static public void setRequestedOrientationStat(int requestedOrientation) {
  
    	s_thisActivity.setRequestedOrientation(requestedOrientation); 
    }

    @Override
    public void onDestroy(){
		super.onDestroy();
		s_thisActivity = null;
		// Deletes the cached image files when the activity goes away.
		ImageDownloader.deleteApplicationCacheFiles();
	}
    
    /**
     * Picks the layout for navType. For 0, bottom tabs with the ad strip below them, screen 2, no
     * animation. For 1, top tabs, screen 2, no animation. For 2, a list on screen 0, animated. For
     * 3, a grid on screen 1, animated. navType is expected to be 0 to 3, since mNavigationView is
     * used right after the switch.
     */
    public void showApplication(JSONObject jsonModel){
    	mAppData = new AppData(jsonModel);    	
    	mApp.setAppData(mAppData);
    	int indexToView = 2;
    	boolean animate = true;
    	int navType = mAppData.getNavType();
    	// On a second call the old navigation view is hidden before it is replaced.
    	if (mNavigationView != null)
    		mNavigationView.setVisible(false);
    	switch(navType){ 
    	case 0: // bottom tabs
    		mNavigationView = new TabsView(findViewById(R.id.bottom_tabs));
    		mAdContainer = (FrameLayout)findViewById(R.id.bottom_tabs_ad_container);
    		indexToView = 2;
        	animate = false;
        	break;
    	case 1: // top tabs
    		mNavigationView = new TabsView(findViewById(R.id.top_tabs));
    		mAdContainer = (FrameLayout)findViewById(R.id.ad_container);
    		indexToView = 2;
    		animate = false;   
    		break;
    	case 2: // list
    		mNavigationView = new ListView(findViewById(R.id.list_layout));
    		mAdContainer = (FrameLayout)findViewById(R.id.ad_container);
    		indexToView = 0;
    		break; 
    	case 3: // grid
    		mNavigationView = new GridView(findViewById(R.id.grid_layout));
    		mAdContainer = (FrameLayout)findViewById(R.id.ad_container);
    		indexToView = 1;
    		break;
    	}  	
    	// setBackground reads mAppData, so it must follow the assignment above.
    	setBackground(); 		
    	mApplicationView = findViewById(R.id.application);
    	mApplicationView.setVisibility(View.VISIBLE);
    	mNavigationView.setVisible(true);    	
    	mViewTransition.transitionPush(indexToView, animate, mAppData.isRtl());    	    
    	AudioUIBinder.getInstance().attachUI(this);    	
    }
    
    /**
     * Pushes screen 2 only when it is not already on top, so repeated ready calls do not stack
     * copies.
     */
    public void onPageReady(){
		if (mViewTransition.getTopViewIndex() != 2){
			mViewTransition.transitionPush(2, true, mAppData.isRtl());
		}
	}
    
    public void renderHeader(){
    	mHeaderView.init(mAppData);
    }
    
    public void renderNavigation(String menuClickCallbackId){
    	mNavigationView.init(mAppData, menuClickCallbackId);
    }
    
    public void updateNavigationItem(int index, String title, String iconUrl){
    	mNavigationView.updateNavigationItem(index, title, iconUrl);
    }
    
    public NavigationView getNavigationView(){
    	return mNavigationView;
    }  
    
    private void setBackground(){
    	//Background image       
        ImageView backgroundImg = (ImageView)findViewById(R.id.background_img);
        // Loads the background image from the URL in AppData.
        ImageDownloader.getInstance().download(mAppData.getBgImgUrl(), backgroundImg, ImageDownloader.NO_PLACEMENT,  null,  5);
        //Background color
        View backgroundColor = findViewById(R.id.background_color);
        backgroundColor.setBackgroundDrawable(mAppData.getColors().getAppBGColor().getDrawable());
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Only the back key is claimed. Every other key's result comes from the superclass.
    	boolean backButtonHandled = true; 
    	switch(keyCode){
    	case KeyEvent.KEYCODE_BACK:
    		// Back is tried in this order: close a visible gallery, then let script handle it on
    		// screen 2, otherwise pop a screen or leave through onApplicationDone.
    		if (findViewById(R.id.photo_gallery_layout).getVisibility() == View.VISIBLE){
    			hideGallery();
    		}
    		else if (mViewTransition.getTopViewIndex() == 2){
    			sendJavascript("navigator.appManager.backButtonPressed();");
    		}else{
    			onApplicationDone();
    		}
    		break;
    	default: 
    		backButtonHandled = super.onKeyDown(keyCode, event);
    		break;
    	}
    	return backButtonHandled;
	}
    
    /**
     * Adds the top tabs only for navType 1. For example, a 50px header and 40px tabs give 90,
     * while other nav types give 50.
     */
    private int getHeaderHeight(){
    	int headerHeight = 0;
    	View applicationHeader = findViewById(R.id.headerLayout);
    	headerHeight += applicationHeader.getHeight();
    	if (mAppData.getNavType() == 1){
    		headerHeight += mNavigationView.getHeight(); 
    	}
    	return headerHeight;
    }
    
    /**
     * Adds the bottom tabs only for navType 0. The ad container is counted even when no ad has
     * been shown.
     */
    private int getFooterHeight(){
    	int footerHeight = mAdContainer.getHeight();
    	if (mAppData.getNavType() == 0){
    		footerHeight += mNavigationView.getHeight();
    	}
    	return footerHeight;
    }
    
    /**
     * The review view is built on first use and then reused. Each call replaces the callback id
     * that the review button reports to.
     */
    public void showRevu(String revuButtonPressedCallbackId){   
    	findViewById(R.id.revu_layout).setVisibility(View.VISIBLE);
    	if (mRevuView == null){
    		mRevuView = new RevuView(findViewById(R.id.revu_layout));
    	}
    	mRevuView.setCallbackId(revuButtonPressedCallbackId);
    	mRevuView.show();
    }
    
    public void showGallery(int selectedImageIndex, JSONArray photoGallery){
    	View photoGalleryView = findViewById(R.id.photo_gallery_layout);
    	GalleryManager.getInstance().showGallery(selectedImageIndex, photoGallery, photoGalleryView,this);
    }

    public void hideGallery(){
    	GalleryManager.getInstance().exit();
    }
    
    /**
     * mRevuView is created only in showRevu, so this must come after at least one showRevu.
     */
    public void hideRevu(){
    	mRevuView.hide();
    }
    
    public HeaderView getHeaderView(){
    	return mHeaderView;
    }
    
    /**
     * Shared by both ad kinds. Each call sets a new click listener that forwards clicks to script.
     */
    private void prepareAdView(){
    	mAdContainer.setVisibility(View.VISIBLE);
    	mAdContainer.setBackgroundDrawable(mAppData.getColors().getAdBGColor().getDrawable());
    	mAdContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendJavascript("AdsAndroidPlugin.adClicked();");				
			}
		});
    }
    
    /**
     * The image ad and the text ad are exclusive: showing one hides the other's view.
     */
    public void showImageAd(final String adImageUrl){    	
    	prepareAdView();
    	ImageView adImage = (ImageView)mAdContainer.findViewById(R.id.imageAd);
    	ImageDownloader.getInstance().download(adImageUrl,adImage, ImageDownloader.NO_PLACEMENT, null, 5);
    	adImage.setVisibility(View.VISIBLE);
    	mAdContainer.findViewById(R.id.textAdLayout).setVisibility(View.GONE);
    }
    
    public void showTextAd(final String adText){   
    	prepareAdView();
    	mAdContainer.findViewById(R.id.imageAd).setVisibility(View.GONE);
    	LinearLayout textAdLayout = (LinearLayout)mAdContainer.findViewById(R.id.textAdLayout);
    	TextView textAd = (TextView)textAdLayout.findViewById(R.id.textAdText);
    	textAd.setText(adText);
    	textAdLayout.setVisibility(View.VISIBLE);
    }
    
    public void onApplicationDone(){  	
    	// transitionPop returns false when there is no screen left to pop, and only then is
    	// leaving considered.
    	if (!mViewTransition.transitionPop()){ 
    		// In review mode, the first exit hides the app, resets it through AppManager and shows
    		// the review screen instead of closing. A second exit, with the review showing, closes
    		// the app. This branch uses mRevuView, so showRevu must have built it.
    		if (mAppData != null && mAppData.isRevu() && !mRevuView.isShowing()){
    			mApplicationView.setVisibility(View.GONE);
    			AppManager.getInstance().resetExperience();
    			mRevuView.show();
    		}
    		else {
    			closeApp();
    		}
    	} 		
    }
    
    public void prepareTransition(){
    	// Sizes the screenshot to the area between the header and the footer. Call this before
    	// doTransition, which then reveals the web view, with pop giving the direction.
    	mPageTransition.showScreenshot(getHeaderHeight(), getFooterHeight());
    }
    
    public void doTransition(boolean pop){
    	mPageTransition.showWeb(pop);
    }
}
