/*
 * Shows photos in a grid. The constructor starts one background thread that downloads each named
 * photo, in order, from the server root and decodes it into the slot of the same index in
 * mBitmaps. It then posts a single notifyDataSetChanged to the main thread. Until that post,
 * getView shows empty cells; a photo that fails to load stays null and its cell stays empty.
 */
package com.selvinor.prescription.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.selvinor.prescription.utils.Connection;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * One image per photo name in the list, fetched from the server's uploads/photos/ folder.
 */
public class ImageGridAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mImages;
    private boolean mEditable;
    private String mScreen;
    /**
     * Sized once from the list given to the constructor; slot i holds the decoded photo for the
     * name at position i.
     */
    private final Bitmap[] mBitmaps;

    public ImageGridAdapter(Context context, List<String> images, boolean editable, String screen) {
        mContext = context;
        mImages = images;
        mEditable = editable;
        mScreen = screen;
        mBitmaps = new Bitmap[images.size()];
        // An empty list starts no thread, and the grid shows nothing.
        if (!images.isEmpty()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < mBitmaps.length; i++) {
                        try (InputStream in = new URL(Connection.getServerRoot() + "uploads/photos/" + mImages.get(i)).openStream()) {
                            // decodeStream returns null for data it cannot decode, so such a photo
                            // also leaves its slot null.
                            mBitmaps[i] = BitmapFactory.decodeStream(in);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // The refresh is posted to the main looper so the views update on the UI
                    // thread, and it comes once, after the last download.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                        }
                    });
                }
            }).start();
        }
    }

    @Override
    public int getCount() {
        return mImages.size();
    }

    @Override
    public Object getItem(int position) {
        return mImages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(mContext);
            // Cells are 100 dp tall and span the column width; at density 2.0 that is 200 pixels.
            int size = (int) (100 * mContext.getResources().getDisplayMetrics().density);
            imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Set on every bind, so a recycled cell never keeps another position's image; a null slot
        // clears it.
        imageView.setImageBitmap(mBitmaps[position]);
        return imageView;
    }
}
