/*
 * Script plugin whose startGallery action takes the arguments [selectedIndex, photosArray] and
 * hands both to the hosting activity's showGallery on the UI thread.
 */
package www.conduit.app.pgplugins;

import android.os.Build;

import com.phonegap.api.Plugin;
import com.phonegap.api.PluginResult;

import org.json.JSONArray;
import org.json.JSONException;

import www.conduit.app.ConduitMainAct;

public class PhotoGallery extends Plugin{

	private static final String START_PHOTO_GALLERY = "startGallery";
	private static final int FIRST_INDEX = 0;
	private static final int PHOTOS_ARRAY = 1;

	@Override
	public PluginResult execute(String action, JSONArray data, String callbackId) {
		// Stays ERROR for an unknown action or malformed arguments, since a JSONException is
		// swallowed.
		PluginResult result = new PluginResult(PluginResult.Status.ERROR);
		try{
			if (action.equals(START_PHOTO_GALLERY)){
				result = startGallery(data.getInt(FIRST_INDEX), data.getJSONArray(PHOTOS_ARRAY));
			}
			
		}catch(JSONException e){
			
		}
		return result;
	}
	
	private PluginResult startGallery(final int selectedImageIndex,final JSONArray photosArray) {
		PluginResult result = null;
		// API 7 and below get an error result saying the gallery is not supported.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1) {
			result = new PluginResult(PluginResult.Status.ERROR, "Not supported");
		}else{
			// Posts to the UI thread and returns OK at once, before the gallery appears. The cast
			// requires the host activity to be ConduitMainAct.
			ctx.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					
					((ConduitMainAct)ctx).showGallery(selectedImageIndex, photosArray);
					
				}
			});
			result = new PluginResult(PluginResult.Status.OK); 		
		}
		return result;
		
	}

}
