/*
 * Feeds a RecyclerView with photo thumbnails of fixed size and reports a tap on a photo to a
 * listener. Each item is inflated at mWidth by mHeight, and its image view is 2dp smaller on each
 * axis. Glide loads each photo path into that image view. A tap reaches the listener only on
 * finger-up, and only while the ARControl action is NULL or DEDUCTION.
 */
package com.torrerio.armapping;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torrerio.rnsupermap.R;

import java.util.ArrayList;

public class ARAttributeAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Item size in pixels, used for both the item view and, less 2dp, its image.
     */
    int mWidth, mHeight;
    private ARControl mArControl;
    private Context mContext;
    private ArrayList<PhotoItem> mData = new ArrayList<>();
    private OnPhotoTouchListener photoTouchListener;

    public static class PhotoItem {
        public String name;
        public String path;
        public String time;
    }

    public static interface OnPhotoTouchListener {
        public void onPhotoTouch(PhotoItem item);
    }

    public ARAttributeAlbumAdapter(Context context, ARControl arControl, int width, int height) {
        mContext = context;
        mArControl = arControl;
        mWidth = width;
        mHeight = height;
    }

    public void setData(ArrayList<PhotoItem> data) {
        // Keeps the caller's list itself rather than a copy.
        mData = data;
    }

    public void setOnPhotoTouchListener(OnPhotoTouchListener listener) {
        photoTouchListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.ar_attribute_album_item, parent, false);
        // 给 view 设置 params
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(mWidth, mHeight);
        view.setLayoutParams(layoutParams);
        return new NormalHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final NormalHolder normalHolder = (NormalHolder) holder;
        // The listener always returns true, so it consumes every touch on the image, including
        // those outside the allowed actions.
        normalHolder.mIv.setOnTouchListener((view, motionEvent) -> {
            if (mArControl.getAction() == ARAction.NULL || mArControl.getAction() == ARAction.DEDUCTION) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (photoTouchListener != null) {
                        // Uses the position captured at bind time to pick the item.
                        photoTouchListener.onPhotoTouch(mData.get(position));
                    }
                }
            }
            return true;
        });
        Glide.with(mContext).load(mData.get(position).path).into(normalHolder.mIv);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class NormalHolder extends RecyclerView.ViewHolder {
        public TextView mtext;
        public ImageView mIv;

        public NormalHolder(View itemView) {
            super(itemView);
            mIv = (ImageView) itemView.findViewById(R.id.ar_album_preview);
            // Subtracts dp2px(2) from each axis, e.g. 2 px at density 1.0.
            ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(mWidth - dp2px(2), mHeight - dp2px(2));
            mIv.setLayoutParams(layoutParams);
        }
    }

    public int dp2px(double dpVal) {
        // Rounds to the nearest pixel: 150dp at density 2.0 is 300.5, truncated to 300.
        return (int) (dpVal * mContext.getResources().getDisplayMetrics().density + 0.5);
    }
}
