/*
 * Binds each item to one of two row layouts chosen by its path. Paths ending in .jpg or .png get
 * saved_pic with a decoded bitmap; anything else gets saved_video with a looping VideoView.
 * getView reuses convertView only when its ViewHolder was made for the same kind, telling the
 * kinds apart by whether videoView is set.
 */
package com.lannevik.whatsappstatussaver;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.VideoView;

import java.util.List;

public class VideoAdapter extends ArrayAdapter<VideoItem> {
    private Context mContext;
    private List<VideoItem> mItems;

    public VideoAdapter(Context context, List<VideoItem> objects) {

        super(context, R.layout.video_row, objects);
        mContext = context;
        mItems = objects;

    }



    public static class ViewHolder {
        VideoView videoView;
        ImageView pictureView;
    }



    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        String path = mItems.get(position).getPath();
        // The check is case-sensitive, so photo.JPG is treated as a video.
        boolean video = !path.endsWith(".jpg") && !path.endsWith(".png");
        // reuse views only of the item's own kind
        if (rowView == null || (((ViewHolder) rowView.getTag()).videoView != null) != video) {

            final ViewHolder viewHolder = new ViewHolder();

            if(video) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                rowView = inflater.inflate(R.layout.saved_video, null);
                // configure view holder

                viewHolder.videoView = rowView.findViewById(R.id.videoView);
            } else {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                rowView = inflater.inflate(R.layout.saved_pic, null);
                // configure view holder

                viewHolder.pictureView = rowView.findViewById(R.id.pictureView);
            }


            rowView.setTag(viewHolder);
        }

        // fill data
        ViewHolder holder = (ViewHolder) rowView.getTag();
        try {
            Uri uri = Uri.parse(path);
            if(holder.pictureView != null) {
                holder.pictureView.setImageBitmap(BitmapFactory.decodeFile(path));
            } else {
                holder.videoView.setVideoURI(uri);
                // Once prepared, the player loops and the view seeks to 1000 ms, so the row starts
                // one second in. The listener uses the holder bound in this call.
                holder.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {

                        mp.setLooping(true);
                        holder.videoView.seekTo(1000);
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rowView;
    }
}
