/*
 * Binds each picture of a shared list to a row with a preview and save and delete buttons. getView
 * reuses a row through its ViewHolder tag, decodes the item's file for the preview, and binds
 * click handlers to that item's path and position. Delete asks for confirmation, then removes the
 * file and the list entry. Save copies the file into MainActivity.saveDirectory with copyFile,
 * registers the copy in the media store, moves the item from this list to MainActivity.saved, and
 * then loads, shows or requests an interstitial ad. The list is the caller's own object, so
 * removals here change it directly.
 */
package com.lannevik.whatsappstatussaver;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.List;

public class ImageAdapter extends ArrayAdapter<VideoItem> {
    private Context mContext;
    /**
     * The same list object the adapter was built on, so mItems.remove followed by
     * notifyDataSetChanged changes both what getView reads and what the adapter counts.
     */
    private List<VideoItem> mItems;

    public ImageAdapter(Context context, List<VideoItem> objects) {

        super(context, R.layout.picture_row, objects);
        mContext = context;
        mItems = objects;

    }



    /**
     * Child views of one row, stored as the row's tag so that a recycled row skips findViewById.
     */
    public static class ViewHolder {
        ImageView pictureView;
        ImageView playButton;
        ImageView saveButton;
        ImageView deleteButton;
    }

    /**
     * Creates missing parent folders and an empty target file, then copies the source in one
     * transferFrom call from offset 0 for source.size() bytes. FileOutputStream truncates an
     * existing target first. Both channels are closed in finally even when the transfer throws,
     * and the IOException still reaches the caller.
     */
    public static void copyFile(File sourceFile, File destFile) throws IOException {
        if(!destFile.getParentFile().exists())
            destFile.getParentFile().mkdirs();

        if(!destFile.exists()) {
            destFile.createNewFile();
        }

        FileChannel source = null;
        FileChannel destination = null;

        try {
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();
            destination.transferFrom(source, 0, source.size());
        }
        finally {
            if(source != null) {
                source.close();
            }
            if(destination != null) {
                destination.close();
            }
        }
    }

    public List<VideoItem> getItems() {
        return mItems;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // reuse views
        if (rowView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            rowView = inflater.inflate(R.layout.picture_row, null);
            // configure view holder
            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.pictureView = rowView.findViewById(R.id.pictureView);

            viewHolder.deleteButton = rowView.findViewById(R.id.btnDelete);
            viewHolder.playButton = rowView.findViewById(R.id.btnPlay);
            viewHolder.saveButton = rowView.findViewById(R.id.btnSave);

            rowView.setTag(viewHolder);
        }

        // fill data
        ViewHolder holder = (ViewHolder) rowView.getTag();
        // Any exception while binding is only printed, and the row is returned as it is. A
        // recycled row can then keep the previous item's picture.
        try {
            final String path = mItems.get(position).getPath();

            // decodeFile returns null for a file it cannot decode, which leaves the image view
            // empty.
            holder.pictureView.setImageBitmap(BitmapFactory.decodeFile(path));

            // Listeners are set again on each bind, replacing those of the row's previous item.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle("Confirm Delete");
                    builder.setMessage("Are you sure you want to delete?");
                    builder.setNegativeButton("No", null);
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            File f = new File(path);
                            // The entry is also dropped when delete fails but the file is already
                            // gone, so a file removed elsewhere still leaves the list. A file that
                            // exists and cannot be deleted changes nothing.
                            if (f.delete() || !f.exists()) {
                                mItems.remove(position);
                                notifyDataSetChanged();
                            }
                        }
                    });
                    builder.show();
                }
            });

            holder.saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // saveDirectory ends with a slash, so appending the bare name gives a path
                        // such as .../Status Saver/abc.jpg.
                        File savedCopy = new File(MainActivity.saveDirectory + new File(path).getName());
                        // ext runs from the last dot, for example ".png" for a.png. A path with no
                        // dot gives -1, substring throws, and the catch shows "Could not save"
                        // before anything is copied.
                        int lastIndex = path.lastIndexOf(".");
                        String ext = path.substring(lastIndex);

                        copyFile(new File(path), savedCopy);
                        ContentValues values = new ContentValues();

                        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
                        // Only .png, in any letter case, is typed image/png; every other
                        // extension, including .jpg, is recorded as image/jpeg.
                        values.put(MediaStore.Images.Media.MIME_TYPE, ext.equalsIgnoreCase(".png") ? "image/png" : "image/jpeg");
                        values.put(MediaStore.MediaColumns.DATA, savedCopy.getAbsolutePath());

                        // Registers the copy, through its absolute path in the DATA column, in the
                        // external images table of the media store.
                        getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        Toast.makeText(getContext(), "Saved to gallery!", Toast.LENGTH_LONG).show();
                        // The position is captured when the row is bound; after earlier removals
                        // it can point to a different item or be out of range, and the
                        // catch then reports "Could not save".
                        mItems.remove(position);
                        notifyDataSetChanged();

                        // The saved list gets the copy's path, not the status file's, so
                        // SavedFragment shows the file in saveDirectory.
                        MainActivity.saved.add(new VideoItem(savedCopy.getAbsolutePath()));

                        // With no ad object yet, the ad unit id is fetched; with a loaded ad, it
                        // is shown; otherwise a new load is requested. MainActivity makes the same
                        // three-way choice on each tab switch.
                        if(MainActivity.interstitialAd == null){
                            MainActivity.loadAdUnitId();
                        } else if (MainActivity.interstitialAd != null && MainActivity.interstitialAd.isLoaded()) {
                            MainActivity.showAd();
                            MainActivity.adLoadState = 0;
                        } else {
                            MainActivity.requestAd();
                            MainActivity.adLoadState = 1;
                        }

                    } catch (Exception ex) {
                        Toast.makeText(getContext(), "Could not save", Toast.LENGTH_LONG).show();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rowView;
    }
}
