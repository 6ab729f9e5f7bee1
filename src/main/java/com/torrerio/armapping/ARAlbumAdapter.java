/*
 * RecyclerView adapter that shows photo thumbnails in fixed-size cells and reports taps to a
 * listener. Each cell is inflated at the constructor's width and height, with the image inset by
 * 2dp, and Glide loads the image from the item's path. A tap is forwarded only on finger release,
 * and only while the AR control is idle or in deduction mode.
 */
package com.torrerio.armapping;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torrerio.rnsupermap.R;

import java.util.ArrayList;

public class ARAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts empty so getItemCount is 0 before setData. setData keeps the caller's list by
     * reference and calls no notify method, so the caller must signal changes for the list to
     * redraw.
     */
    private ArrayList<PhotoItem> mData=new ArrayList<>();
    private OnPhotoTouchListener photoTouchListener;
    private Context mContext;
    private ARControl mArControl;
    int mWidth;
    int mHeight;

    public ARAlbumAdapter(Context mContext, ARControl mArControl, int mWidth, int mHeight) {
        this.mContext = mContext;
        this.mArControl = mArControl;
        this.mWidth = mWidth;
        this.mHeight = mHeight;
    }

    public void setData(ArrayList<PhotoItem> data) {
        mData = data;
    }

    public void setOnPhotoTouchListener(OnPhotoTouchListener photoTouchListener) {
        this.photoTouchListener = photoTouchListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.ar_album_item, parent, false);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mWidth, mHeight);
        view.setLayoutParams(layoutParams);
        return new NormalHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        NormalHolder normalHolder = (NormalHolder) holder;
        // The listener is replaced on every bind, so a recycled holder reports the position it was
        // last bound to.
        normalHolder.mIv.setOnTouchListener((v, event) -> {
            // The action is read when the touch happens, not at bind time, so switching modes
            // takes effect at once.
            if (mArControl.getAction() == ARAction.NULL || mArControl.getAction() == ARAction.DEDUCTION) {
                if (event.getAction() == MotionEvent.ACTION_UP && photoTouchListener != null) {
                    photoTouchListener.onPhotoTouch(mData.get(position));
                }
            }
            // Returning true consumes every event, including ACTION_DOWN, which is needed for the
            // view to receive the later ACTION_UP.
            return true;
        });
        Glide.with(mContext).load(mData.get(position).path).into(normalHolder.mIv);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class NormalHolder extends RecyclerView.ViewHolder {
        public ImageView mIv;

        public NormalHolder(View itemView) {
            super(itemView);

            mIv = (ImageView) itemView.findViewById(R.id.ar_album_preview);
            // Making the image 2dp smaller than the cell in each direction leaves a gap between
            // thumbnails.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mWidth - dp2px(2), mHeight - dp2px(2));
            mIv.setLayoutParams(layoutParams);
        }
    }

    public int dp2px(double dpValue) {
        float scale = mContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel; for example 2dp at density 2.75 gives 5.5 + 0.5
        // = 6 pixels.
        return (int) (dpValue * scale + 0.5f);
    }

    public interface OnPhotoTouchListener {
        void onPhotoTouch(PhotoItem photoItem);
    }

    /**
     * Of these fields only path is used here, as the Glide load source.
     */
    public static class PhotoItem {
        public String path;
        public String name;
        public String time;


    }
}
