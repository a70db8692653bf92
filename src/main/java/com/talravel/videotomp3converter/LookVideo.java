/*
 * Plays one video, lets the user pick a range with the two thumbs of `VideoSliceSeekBar`, and
 * extracts that range's audio to an MP3 on external storage by running ffmpeg through `LoadJNI`.
 * `LoadVideoFile` reads the path from the intent, then sets up the player, folders and listeners.
 * Once the player is prepared, the seek bar gets its range and the play button becomes active.
 * Playing starts at the left thumb, and `StateObserver` polls every 50 ms to stop at the right
 * thumb. The compress button starts `TranscdingBackground`, which builds the command from the
 * thumb positions, runs it under a wake lock, reads the outcome from `vk.log` and, on success,
 * opens `MainVideo`.
 */
package com.talravel.videotomp3converter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.netcompss.ffmpeg4android.GeneralUtils;
import com.netcompss.loader.LoadJNI;

import java.io.File;

public class LookVideo extends Activity {

	Context ctx;
	private InterstitialAd mInterstitialAd;
	private AdView mAdView;
	LinearLayout lv_adview;
	ProgressDialog pd;
	/**
	 * Static, so it is shared by every instance; it is set in `LoadVideoFile.doInBackground` and
	 * read by the player setup, the compress check and the ffmpeg command.
	 */
	static String path = null;
	VideoView vvScreen;
	 Button  btnPlay;
	TextView tvStartVideo, tvEndVideo;
	VideoSliceSeekBar seekVideo;
	Button btnBack,compress;

	AlertDialog alert;
	private VideoPlayerState videoPlayerState = new VideoPlayerState();
	
	/**
	 * These three folders are set in `LoadVideoFile.onPostExecute`, the same place the compress
	 * listener is installed, so the transcoding never starts before they exist.
	 */
	String demoVideoFolder = null;
	String vkLogPath = null;
	String workFolder = null;
	private boolean commandValidationFailedFlag = false;
	 /**
	  * Shows the current position in the start label and re-posts itself one second later for as
	  * long as the video plays, so the loop ends on its own once playback stops.
	  */
	 private Runnable onEverySecond = new Runnable() {
	        @Override
	        public void run() {
	            if (seekVideo != null) {
	            	tvStartVideo.setText(getTimeForTrackFormat(vvScreen.getCurrentPosition(), true));
	            }
	            if (vvScreen.isPlaying()) {
	                seekVideo.postDelayed(onEverySecond, 1000);
	            }
	        }
	    };
	
	String audioFileName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cut_view);
		ctx = this;
		lv_adview = (LinearLayout) findViewById(R.id.lv_ad_view);
		vvScreen = (VideoView) findViewById(R.id.videoView1);
		 btnPlay = (Button) findViewById(R.id.buttonply); 
		tvStartVideo = (TextView) findViewById(R.id.left_pointer);
		tvEndVideo = (TextView) findViewById(R.id.right_pointer);
		seekVideo = (VideoSliceSeekBar) findViewById(R.id.sbVideo);
		compress = (Button)findViewById(R.id.b_compress);
		btnBack = (Button)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadAds();
				finish();
			}
		});
		
	
		mInterstitialAd = new InterstitialAd(ctx);
	    mInterstitialAd.setAdUnitId(getResources().getString(R.string.ad_unit_id));
	    mInterstitialAd.setAdListener(new AdListener() {
	      public void onAdLoaded() { 
	    	  Log.e("",     "Ad Load");
	            displayInterstitial();
	          
	      }
	      
	      public void onAdFailedToLoad(int errorCode) {
	    	  Log.e("", "Ad fail");
	          
	      } 
	    });
	    
	   
		
		if (isNetworkAvailable()) {
			lv_adview.setVisibility(View.VISIBLE);
			mAdView = (AdView) findViewById(R.id.ad_view);
			AdRequest adRequest = new AdRequest.Builder()
	        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
	        .build();

			mAdView.loadAd(adRequest);
		}

	

		new LoadVideoFile().execute();

	
	}
	private boolean isNetworkAvailable() {
		  ConnectivityManager connectivityManager 
		        = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		  NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		  return activeNetworkInfo != null && activeNetworkInfo.isConnected();
		}
	/**
	 * Toggles playback. Pausing unblocks the slice and removes the status thumb. Starting seeks to
	 * the left thumb, blocks the slice while playing and starts `videoStateObserver`, which does
	 * the stop at the right thumb.
	 */
	private void performVideoViewClick() {
        if (vvScreen.isPlaying()) {
            seekVideo.postDelayed(onEverySecond, 1000);
            vvScreen.pause();
            seekVideo.setSliceBlocked(false);
            seekVideo.removeVideoStatusThumb();
            btnPlay.setBackgroundResource(R.drawable.mirror_play); 
        } else {
        	btnPlay.setBackgroundResource(R.drawable.mirror_pause);
            seekVideo.postDelayed(onEverySecond, 1000);
            vvScreen.seekTo(seekVideo.getLeftProgress());
            vvScreen.start();
            seekVideo.setSliceBlocked(true);
            seekVideo.videoPlayingProgress(seekVideo.getLeftProgress());
            videoStateObserver.startVideoProgressObserving();
        }
    }

	class LoadVideoFile extends AsyncTask<String, String, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(ctx);
			pd.setMessage("Please wait...");
			pd.setIndeterminate(false);
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// The starting intent must carry a `videofilename` extra, because `split` needs a
			// non-null path.
			path = getIntent().getExtras().getString("videofilename");
			String paths[] = path.split("/");

			String FileName = paths[paths.length - 1];
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			if (pd.isShowing()) {
				pd.dismiss();
			}

			videoPlayerState.setFilename(path);

			vvScreen.setVideoPath(videoPlayerState.getFilename());

			// Moves the player to 100 ms before anything has been played.
			vvScreen.seekTo(100);

			// `mkdir` creates only this one folder under the external storage root; the MP3 and
			// the copied log are written into it.
			File folders = new File(Environment.getExternalStorageDirectory() + "/Video Converter To MP3");
			if (!folders.exists()) {
				folders.mkdir();
			}
			demoVideoFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Video Converter To MP3/";
			// `vk.log` lives in the app's private files folder, the same folder passed to `vk.run`
			// and to the license copy.
			workFolder = getApplicationContext().getFilesDir() + "/";
			vkLogPath = workFolder + "vk.log";		
			GeneralUtils.copyLicenseFromAssetsToSDIfNeeded(LookVideo.this, workFolder);
			
			
			// Returning true tells the player the error is handled, so only this toast is shown.
			vvScreen.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					Toast.makeText(getApplicationContext(), "Video Player Not Supproting",Toast.LENGTH_LONG).show();
					return true;
				}
			});
			// The duration is known only once the player is prepared, so the seek bar range and
			// the play button are set up here; before that, the play button has no listener. For a
			// 60000 ms video, the thumbs start at 0 and 60000 and `setProgressMinDiff` gets 6000.
			vvScreen.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(final MediaPlayer mp) {
                    // Global.difference holds the selected length in ms; the listener is told of
                    // every thumb change, the first ones set just below.
                    seekVideo.setSeekBarChangeListener(new VideoSliceSeekBar.SeekBarChangeListener() {
                        @Override
                        public void SeekBarValueChanged(int leftThumb, int rightThumb) {
                            Global.difference =rightThumb-leftThumb;
                            tvStartVideo.setText(getTimeForTrackFormat(leftThumb, true));
                            tvEndVideo.setText(getTimeForTrackFormat(rightThumb, true));
                        }
                    });

                    seekVideo.setMaxValue(mp.getDuration());
                    seekVideo.setLeftProgress(0);
                    seekVideo.setRightProgress(mp.getDuration());
                    seekVideo.setProgressMinDiff(mp.getDuration() / 10);

                    btnPlay.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							loadAds();
							performVideoViewClick();
						}
					});
                }
            });
			
			// Returning false leaves touch events unconsumed, so the view's normal handling still
			// runs.
			vvScreen.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
			
			compress.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					loadAds();
					// Transcoding starts only if the file at `path` exists and is not empty;
					// otherwise the user gets a not-found toast.
					if(GeneralUtils.checkIfFileExistAndNotEmpty(path)){
						  new TranscdingBackground(LookVideo.this).execute();
					  }
					  else { // file doesn't exists
						  Toast.makeText(getApplicationContext(), path + " not found", Toast.LENGTH_LONG).show();
					  }
				}
			});

		}

	}
	/**
	 * Created during construction on the UI thread, so its messages run there and may touch the
	 * views.
	 */
	private StateObserver videoStateObserver = new StateObserver();
	private class StateObserver extends Handler {

        /**
         * Guards against a second polling chain: a start while a message is already pending is
         * ignored.
         */
        private boolean alreadyStarted = false;

        private Runnable observerWork = new Runnable() {
            @Override
            public void run() {
                startVideoProgressObserving();
            }
        };

        private void startVideoProgressObserving() {
            if (!alreadyStarted) {
                alreadyStarted = true;
                sendEmptyMessage(0);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Cleared first so the re-post below, which goes through
            // `startVideoProgressObserving`, can queue the next message.
            alreadyStarted = false;
            seekVideo.videoPlayingProgress(vvScreen.getCurrentPosition());
            // Polling stops when playback has stopped or has reached the right thumb; `pause` is
            // called only if it is still playing. Otherwise it checks again in 50 ms.
            if (!vvScreen.isPlaying() || vvScreen.getCurrentPosition() >= seekVideo.getRightProgress()) {
            	if(vvScreen.isPlaying())
                vvScreen.pause();
                seekVideo.setSliceBlocked(false);
                seekVideo.removeVideoStatusThumb();
            } else {
                postDelayed(observerWork, 50);
            }
        }
    }

	/**
	 * Formats milliseconds as minutes and seconds, dropping any fraction. For example, 75500 gives
	 * minutes 1 and seconds 15, so "01:15", or "1:15" when the flag is false. Minutes are not
	 * capped at 60, so 3725000 gives "62:05".
	 */
	public static String getTimeForTrackFormat(int timeInMills, boolean display2DigitsInMinsSection) {
        String output = "";
        int minutes = timeInMills / 1000 / 60;
        int seconds = (timeInMills - minutes * 60 * 1000) / 1000;
        output += display2DigitsInMinsSection && minutes < 10 ? "0" : "";
        output += minutes + ":";
        if (seconds < 10) {
            output += "0" + seconds;
        } else {
            output += seconds;
        }
        return output;
    }

	/**
	 * Shares the static `Global.totalClick` with other screens; every third call resets it and
	 * requests an interstitial, which the listener shows once it loads.
	 */
	protected void loadAds() {
		Global.totalClick++;
		if(Global.totalClick >= 3  ){
			Global.totalClick = 0;
			 AdRequest adRequest = new AdRequest.Builder().build();
			    mInterstitialAd.loadAd(adRequest);
		}
	  }

	  public void displayInterstitial() {
	    if (mInterstitialAd.isLoaded()) {
	      mInterstitialAd.show();
	    }
	  }

public class TranscdingBackground extends AsyncTask<String, Integer, Integer> { //<Params, Progress, Result>
		
		private ProgressDialog progressDialog;
		private Activity _act;
		
		public TranscdingBackground(Activity act) {
			_act = act;
		}
		 
		@Override
		protected void onPreExecute() {
			
			progressDialog = new ProgressDialog(_act);
			progressDialog.setMessage("Convert Mp3 Please Wait a Moment...");
			progressDialog.show();
			
			
		}
		
				
		@Override
		protected Integer doInBackground(String... paths) {
			Log.i("ffmpeg4android", "doInBackground started...");
			
			// The wake lock is for when the screen goes off for long transcoding, 
			// to make sure the transcoding will continue until the end.
			// remember to release the wake lock
			PowerManager pm = (PowerManager) _act.getSystemService(Context.POWER_SERVICE); 
			// A partial wake lock keeps the CPU running with the screen off; the `finally` below
			// releases it whether or not the run succeeds.
			PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "VK_LOCK"); 
			Log.d("ffmpeg4android", "Acquire wake lock");
			wl.acquire();
			int rc = 0;
			try {
				// The start and the length come from the thumbs, both in m:ss form, so any fraction
				// of a second in the selection is dropped.
				String startTime=getTimeForTrackFormat(seekVideo.getLeftProgress(), true);
				System.out.println("hrllo"+Global.difference);
				// With the left thumb at 5000 and the right at 65500, `startTime` is "00:05" and
				// `duration` is "01:00".
				String duration =getTimeForTrackFormat(seekVideo.getRightProgress()-seekVideo.getLeftProgress(), true);

				// The current time in milliseconds makes each output name distinct between runs.
				audioFileName = "myaudio_" + System.currentTimeMillis() + ".mp3";
				String Audio_Path_output = Environment.getExternalStorageDirectory().getPath()+"/Video Converter To MP3/" +audioFileName;
				System.out.println("Audio_Path_output "+audioFileName);
				// `-vn` drops the video stream, and `-ss` and `-t` take the start and the length
				// as m:ss strings.
				String[] complexCommand = {"ffmpeg","-i",path,"-vn","-ab","256","-ss",startTime,"-t",duration,Audio_Path_output};
				  LoadJNI vk = new LoadJNI();
				  
				  try {
					  // A log left by an earlier run must not give this run's status.
					  new File(vkLogPath).delete();
					  //running complex command
					  vk.run(complexCommand, workFolder, getApplicationContext());
					  // A copy of the run's log is placed next to the MP3 in the public output
					  // folder.
					  GeneralUtils.copyFileToFolder(vkLogPath, demoVideoFolder);
					  
					} catch (Throwable e) {
							Log.e("ffmpeg4android", "vk run exeption.", e);
					}
					

			} finally {
				
				//wake lock should be released after transcoding finishes
				if (wl.isHeld())
					wl.release();
				else
					Log.i("ffmpeg4android", "Wake lock is already released, doing nothing");
				
			}
			Log.i("ffmpeg4android", "doInBackground finished");
		
			return rc;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}
		
		@Override
		protected void onCancelled() {
			Log.i("ffmpeg4android", "onCancelled");
			super.onCancelled();
		}
		
		/**
		 * The outcome is read from `vk.log` through `GeneralUtils.getReturnCodeFromLog`, not from
		 * the returned `Integer`. Only the two exact status strings below lead to a toast; on
		 * success, `MainVideo` is opened and this screen is closed.
		 */
		@Override
		protected void onPostExecute(Integer a) {
			
			Log.i("ffmpeg4android", "onPostExecute");
			progressDialog.dismiss();
			super.onPostExecute(a);
			String status = "";
			if (commandValidationFailedFlag) { 
				status = "Command Vaidation Failed";
			}
			else {
				status = GeneralUtils.getReturnCodeFromLog(vkLogPath);								  
			}
			final String rc = status;
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					
					if (rc.equals("Transcoding Status: Failed")){
						Toast.makeText(ctx, "Check: " + vkLogPath + " for more information.", Toast.LENGTH_LONG).show();
					}
					else if (rc.equals("Transcoding Status: Finished OK")) {
						Toast.makeText(ctx, "Successfully  Created " + Environment.getExternalStorageDirectory().getPath()+"/Video Converter To MP3/" +audioFileName, Toast.LENGTH_LONG).show();
						
						Intent i=new Intent(ctx,MainVideo.class);
						startActivity(i);
						finish();
					}
					
				}
			});
			
		}
		
	}

}
