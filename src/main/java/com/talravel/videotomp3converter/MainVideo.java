/*
 * Shows a grid of the files whose names start with "myaudio" in the "Video Converter To MP3"
 * folder on external storage, and opens the tapped one in VideoPlayer. onCreate checks that the
 * folder exists, then LoadVedio scans it on a background thread behind a blocking progress dialog
 * and binds the names to the grid through AlbumAdapter. The scan also refills Global.array with
 * full paths in the same order as the grid names, so the index stored in Global.videofileint
 * points at the matching entry in both. The back button, system back and grid taps all pass
 * through loadAds before navigating.
 */
package com.talravel.videotomp3converter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainVideo extends Activity {
    GridView grid_video;
    TextView backheader;
    Button b_back;
    LinearLayout lv_adview;
    private InterstitialAd mInterstitialAd;
    Context ctx;
    ProgressDialog pDialog;
    private File file;
    private AdView mAdView;

    private List<String> fileNameList;
    /**
     * Rebuilt by every scan; the adapter is given this same list, which fileNameList also refers
     * to.
     */
    List<String> flLst;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myvideoxml);
        ctx = this;
        lv_adview = (LinearLayout) findViewById(R.id.lv_ad_view);
        mInterstitialAd = new InterstitialAd(ctx);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.ad_unit_id));
        // Shows the interstitial as soon as it finishes loading, so each request from loadAds ends
        // in a display without further user action; failures are only logged.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e("", "Ad Load");
                displayInterstitial();
            }

            public void onAdFailedToLoad(int errorcode) {
                Log.e("", "Ad fail");
            }
        });

        grid_video = (GridView) findViewById(R.id.VideogridView);
        backheader = (TextView) findViewById(R.id.tvVideolistname2);
        backheader.setText("My Album");
        b_back = (Button) findViewById(R.id.btnBack);
        b_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAds();
                Intent i = new Intent(ctx, Start_Activity.class);
                finish();
                startActivity(i);
            }
        });

        // This path must match the folder prefix rebuilt in getFileListfromSDCard and in
        // AlbumAdapter's click handler, or paths and listing fall out of step.
        File video = new File(Environment.getExternalStorageDirectory() + "/Video Converter To MP3");
        if (video.exists() && video.isDirectory()) {
            // Only started when the folder is present, so with no folder the grid gets no adapter
            // and stays empty.
            new LoadVedio().execute();

        } else {
            Toast.makeText(getApplicationContext(), "No Video Found", Toast.LENGTH_LONG).show();
        }


        // The banner is only requested when a network is connected; otherwise lv_adview keeps the
        // visibility set in the layout.
        if (isNetworkAvailable()) {
            lv_adview.setVisibility(View.VISIBLE);
            mAdView = (AdView) findViewById(R.id.ad_view);
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .build();
            mAdView.loadAd(adRequest);

        }

    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network, such as in airplane mode, counts as not available.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Precondition: file must already point at the folder (doInBackground sets it first), or the
     * isDirectory call throws a NullPointerException.
     */
    private List<String> getFileListfromSDCard() {
        String state = Environment.getExternalStorageState();
        flLst = new ArrayList<String>();

        if (Environment.MEDIA_MOUNTED.equals(state) && file.isDirectory()) {
            File files[] = file.listFiles();
            // listFiles returns null on an I/O error, which is treated here as an empty folder.
            int fileCount = files == null ? 0 : files.length;
            // Cleared only once storage is mounted and the folder exists; otherwise Global.array
            // keeps its old entries while flLst comes back empty.
            Global.array.clear();
            for (int i = 0; i < fileCount; i++) {
                File f = files[i];
                // For example "myaudio1.mp3" is kept and "song.mp3" skipped; order follows
                // listFiles, which guarantees none.
                if (f.getName().startsWith("myaudio")) {
                    flLst.add(f.getName());
                    Global.array.add(Environment.getExternalStorageDirectory() + "/Video Converter To MP3/" + f.getName());
                }
            }
        }
        return flLst;
    }

    @Override
    public void onBackPressed() {
        // The base call already finishes the activity; Start_Activity is then launched in its
        // place.
        super.onBackPressed();
        loadAds();
        Intent i = new Intent(ctx, Start_Activity.class);
        finish();
        startActivity(i);

    }

    /**
     * One grid cell per name, with the position doubling as the item id.
     */
    class AlbumAdapter extends BaseAdapter {
        Context mContext;
        List<String> name = new ArrayList<String>();
        private LayoutInflater infalter;

        public AlbumAdapter(Activity act, List<String> b) {
            mContext = act;
            name = b;
            infalter = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return name.size();
        }

        @Override
        public Object getItem(int position) {
            return name.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call; convertView is not reused.
            View v = infalter.inflate(R.layout.myvideolistfile, null);

            ViewHolder holder = new ViewHolder();
            holder.tvVideoName = (TextView) v.findViewById(R.id.file_name);
            v.setTag(holder);

            holder.tvVideoName.setText(name.get(position));

            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    loadAds();
                    Intent share_video_activity = new Intent(mContext,
                            VideoPlayer.class);
                    // Same path as the Global.array entry at this position, since both are built
                    // from the folder prefix and the file name.
                    final String path = Environment.getExternalStorageDirectory() + "/Video Converter To MP3/" + name.get(position);
                    Global.stopsongstopfinal = 0;
                    Global.output_filepreview_name = path;
                    Global.videofileint = position;
                    // This screen is finished before the player starts, so returning from the
                    // player does not land back here.
                    finish();
                    mContext.startActivity(share_video_activity);
                }
            });

            return v;
        }

        private class ViewHolder {
            TextView tvVideoName;
        }

    }

    /**
     * The Boolean result is always null and is not read in onPostExecute.
     */
    class LoadVedio extends AsyncTask<String, String, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(ctx);
            pDialog.setMessage("Please wait...");
            pDialog.setIndeterminate(false);
            // Not cancelable, so the grid cannot be used until the scan ends.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        protected Boolean doInBackground(String... args) {
            file = new File(Environment.getExternalStorageDirectory() + "/Video Converter To MP3/");
            fileNameList = getFileListfromSDCard();

            return null;
        }

        protected void onPostExecute(Boolean result) {

            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }

            // Runs on the UI thread after the scan, which is why the adapter is attached here
            // rather than in doInBackground.
            grid_video.setAdapter(new AlbumAdapter(MainVideo.this, flLst));


        }
    }

    // Requests an interstitial ad on every third click
    protected void loadAds() {
        // The counter lives in Global, so it keeps counting across visits; with a start of 0, taps
        // one and two only count, the third resets it to 0 and requests an ad.
        Global.totalClick++;

        if (Global.totalClick >= 3) {
            Global.totalClick = 0;
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }

    }

    public void displayInterstitial() {
        // Guards against showing before a load has completed; the listener calls this right after
        // onAdLoaded.
        if (mInterstitialAd.isLoaded()) {

            mInterstitialAd.show();
        }
    }
}
