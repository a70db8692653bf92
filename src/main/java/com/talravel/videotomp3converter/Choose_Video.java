/*
 * Lists the device's external videos, newest `_ID` first, each with a micro thumbnail, in a
 * `ListView`, and shows a banner ad when a network is connected. `onCreate` wires the views and
 * the interstitial, then starts `LoadVedio`. `LoadVedio` queries the media store off the UI thread
 * and fills the shared `videoList` and `bmp`. When it finishes, it hands both lists to
 * `VideoCursorAdapter` on the UI thread, while a non-cancelable progress dialog covers the wait.
 */
package com.talravel.videotomp3converter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class Choose_Video extends Activity {
	
	Context ctx;
	Cursor videoCursor;
	LinearLayout lv_adview,lv_main;
	ProgressDialog pDialog;
	Button b_back;
	/**
	 * Thumbnails filled by `LoadVedio.doInBackground` and passed with `videoList` to the adapter;
	 * a row whose thumbnail call throws adds nothing here.
	 */
	ArrayList<Bitmap> bmp;
	ListView grid_video;
	private InterstitialAd mInterstitialAd;
	private AdView mAdView;
	
	ArrayList<VideoData> videoList = new ArrayList<VideoData>();
	ImageLoader imgLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		ctx = this;
		
		lv_adview = (LinearLayout)findViewById(R.id.lv_ad_view);
		mInterstitialAd = new InterstitialAd(ctx);
	    mInterstitialAd.setAdUnitId(getResources().getString(R.string.ad_unit_id));
	    // The listener shows the interstitial as soon as it loads, so a request made by `loadAds`
	    // ends in display with no further call.
	    mInterstitialAd.setAdListener(new AdListener() {
	      public void onAdLoaded() { 
	    	  Log.e("",     "Ad Load");
	            displayInterstitial();
	          
	      }
	      
	      public void onAdFailedToLoad(int errorCode) {
	    	  Log.e("", "Ad fail");
	          
	      } 
	    });
		grid_video = (ListView)findViewById(R.id.VideogridViewlist);
		b_back = (Button)findViewById(R.id.btnBack);
		lv_main = (LinearLayout)findViewById(R.id.lv_main_back);
		
		b_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadAds();
				finish();
			}
		});
		
		// The banner is only requested when `isNetworkAvailable` is true; otherwise `lv_adview`
		// keeps the visibility the layout gives it.
		if (isNetworkAvailable()) {
			lv_adview.setVisibility(View.VISIBLE);
			mAdView = (AdView) findViewById(R.id.ad_view);
			AdRequest adRequest = new AdRequest.Builder()
	        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
	        .build();
	
			mAdView.loadAd(adRequest);

			
		}
		
		new LoadVedio().execute();
		
		
	
		}
	/**
	 * True only when there is an active network and it reports connected; a null active network,
	 * as with no connection at all, gives false.
	 */
	private boolean isNetworkAvailable() {
		  ConnectivityManager connectivityManager 
		        = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		  NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		  return activeNetworkInfo != null && activeNetworkInfo.isConnected();
		}
	/**
	 * The image loader caches are cleared only if `imgLoader` was set.
	 */
	protected void onDestroy() {
		super.onDestroy();

		if (imgLoader != null) {
			imgLoader.clearDiscCache();
			imgLoader.clearMemoryCache();
		}
		
	}
	@Override
	public void onBackPressed() {
		loadAds();
		finish();
		Intent start_activity = new Intent(this, Start_Activity.class);
		startActivity(start_activity);
	}
	
	/**
	 * `Global.totalClick` is a static counter that other screens also bump, so every third call
	 * across them requests an interstitial: counts 1, 2, 3, then reset to 0 and load, which the
	 * listener then shows.
	 */
	protected void loadAds() {
		Global.totalClick++;
		if(Global.totalClick >= 3  ){
			Global.totalClick = 0;
			 AdRequest adRequest = new AdRequest.Builder().build();
			    mInterstitialAd.loadAd(adRequest);
		}
	   
		   
	  }
	  
	  // Invoke displayInterstitial() when you are ready to display an interstitial.
	  public void displayInterstitial() {
	    if (mInterstitialAd.isLoaded()) {
	      mInterstitialAd.show();
	    }
	  }

	class LoadVedio extends AsyncTask<String, String, Boolean>{

		

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(ctx);
	        pDialog.setMessage("Please wait...");
	        pDialog.setIndeterminate(false);
	        pDialog.setCancelable(false);
	        pDialog.show();
			
		}

		@Override
		protected Boolean doInBackground(String... params) {
			bmp = new ArrayList<Bitmap>();
			 
			    // Sorting on `_ID` descending puts rows with the highest ids first.
			    final String orderBy = MediaStore.Video.Media._ID;
				videoCursor = managedQuery(
				        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				        new String[] { MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION },
				        null, null, orderBy + " DESC"
				    );
				if( videoCursor != null)
			       {
			        // The cursor must be moved onto the first row before reading; the loop then
			        // reads `getCount()` rows, advancing with `moveToNext` at the end of each
			        // pass.
			        videoCursor.moveToFirst();
			        for(int i=0;i<videoCursor.getCount();i++)
			            {
			        	
			        	// The row's content URI is the media store base URI with the value
			        	// `ContentUtill.getLong` reads from the current row appended.
			        	Uri videoUri =  Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
			        			ContentUtill.getLong(videoCursor) );
			        	// A thumbnail failure is only logged, so the row still gets a `VideoData`
			        	// entry.
			        	try {
							Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(
							ctx.getContentResolver(), ContentUtill.getInt(videoCursor, MediaStore.Video.Media._ID),
							MediaStore.Video.Thumbnails.MICRO_KIND,
							new BitmapFactory.Options());
							bmp.add(bitmap);
						} catch (Exception e) {
							e.printStackTrace();
						}
			        	
			            String videoName = videoCursor.getString(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
			            
			            String videoFullPath = videoCursor.getString(videoCursor.getColumnIndex(
			                    MediaStore.Video.Media.DATA));
			            
			            String videoDuration = ContentUtill.getTime(videoCursor, MediaStore.Video.VideoColumns.DURATION);
			            String videoSize = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.SIZE));
			            VideoData videoData = new VideoData(videoName, videoUri,videoFullPath,videoDuration,videoSize);	
			            videoList.add(videoData);
			            videoCursor.moveToNext();   
			            
			            }
			       }
			return null;
		}
		/**
		 * Runs on the UI thread once the query is done, which is why the adapter is built and
		 * attached here rather than in `doInBackground`.
		 */
		protected void onPostExecute(Boolean result) {
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
			
			VideoCursorAdapter adapter = new VideoCursorAdapter(ctx, videoList, 1,bmp);
			
			grid_video.setAdapter(adapter);	
		}
		
	}

}
