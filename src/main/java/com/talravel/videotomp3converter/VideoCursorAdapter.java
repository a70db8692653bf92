/*
 * Backs a list of videos, pairing each VideoData with a thumbnail at the same index and showing
 * its name, formatted size and duration. Tapping a row copies the video's name and path into
 * Global and opens LookVideo with the path, position and an isfrommain flag of false. The
 * constructor copies the video entries into its own list but keeps the caller's bitmap list
 * itself, so both must have the same length and order; removeItem drops from both together.
 */
package com.talravel.videotomp3converter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class VideoCursorAdapter extends BaseAdapter {

    ArrayList<VideoData> videoList = new ArrayList<VideoData>();
    ArrayList<Bitmap> bmp = new ArrayList<Bitmap>();
    Context mContext;
    private LayoutInflater infalter;
    int layout;

    public VideoCursorAdapter(Context context, ArrayList<VideoData> videoList,
                              int layout, ArrayList<Bitmap> bmp) {
        mContext = context;
        this.bmp = bmp;
        this.layout = layout;
        infalter = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Copies the entries, so later changes to the caller's list do not reach this adapter.
        this.videoList.addAll(videoList);
        Log.d("videosize", "" + this.videoList.size());
    }

    public int getCount() {

        return videoList.size();
    }

    public Object getItem(int position) {

        return videoList.get(position);
    }

    public long getItemId(int position) {

        return position;
    }

    private class ViewHolder {
        ImageView ivVideoThumb;
        TextView tvVideoName;
        TextView tvvediosize;
        TextView tvvedioduration;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row is inflated on each call, without reusing convertView.
        View v = infalter.inflate(R.layout.select_video_row, null);

        ViewHolder holder = new ViewHolder();
        holder.ivVideoThumb = (ImageView) v.findViewById(R.id.image_preview);
        holder.tvVideoName = (TextView) v.findViewById(R.id.tv_title_video);
        holder.tvvediosize = (TextView) v.findViewById(R.id.tv_size);
        holder.tvvedioduration = (TextView) v.findViewById(R.id.tv_vedio_duration);
        v.setTag(holder);

        // Indexed by the same position as videoList; removeItem shrinks both.
        holder.ivVideoThumb.setImageBitmap(bmp.get(position));
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent share_video_activity = new Intent(mContext,
                        LookVideo.class);
                share_video_activity.putExtra("videofilename",
                        videoList.get(position).videoPath);
                Global.video_name = videoList.get(position).videoName;
                Global.video_filepath = videoList.get(position).videoPath;
                share_video_activity.putExtra("position", position);
                // Tells LookVideo that it was opened from this list rather than from the main
                // screen.
                share_video_activity.putExtra("isfrommain", false);
                mContext.startActivity(share_video_activity);

            }
        });

        holder.tvVideoName.setText(videoList.get(position).videoName);

        // videoSize is parsed as a byte count; a string that is not a valid long throws
        // NumberFormatException here.
        holder.tvvediosize.setText(getFileSize(Long.parseLong(videoList.get(position).videoSize)));
        holder.tvvedioduration.setText(videoList.get(position).Duration);

        return v;

    }

    /**
     * The position must be valid in both lists; notifyDataSetChanged then redraws the rows with
     * shifted positions.
     */
    public void removeItem(int position) {
        videoList.remove(position);
        bmp.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Zero or negative sizes return "0" with no unit.
     */
    public static String getFileSize(long size) {
        if (size <= 0)
            return "0";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        // Picks the power of 1024: 1536 gives log10(1536)/log10(1024) ≈ 1.06, truncated to 1, so
        // 1536/1024 = 1.5 formats as "1.5 KB"; 500 gives 0 and "500 B".
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups))
                + " " + units[digitGroups];

    }
}
