/*
 * Shows a list of photo thumbnails in a RecyclerView, with every cell given the fixed pixel width
 * and height passed to the constructor. setData replaces the list the adapter reads. Binding loads
 * a built-in icon for the item named "NewPictureAdd", and loads the image at the item's path
 * through Glide for any other item. A thumbnail touch reaches the registered OnPhotoTouchListener
 * only when the finger lifts and only while the ARControl action is NULL or DEDUCTION.
 */
package com.torrerio.armapping;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torrerio.rnsupermap.R;

import java.util.ArrayList;
import java.util.List;

public class ARBrochorAiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    static final private String SDCARD = Environment.getExternalStorageDirectory().getAbsolutePath();
    private Context mContext;
    private ARControl mArControl;
    /**
     * Starts empty, so getItemCount is 0 until setData is called; setData keeps the caller's list
     * object itself.
     */
    private ArrayList<PhotoItem> mData = new ArrayList<>();
    private NormalHolder normalHolder;
    private OnPhotoTouchListener photoTouchListener;

    /**
     * Cell size in pixels, applied both to the inflated item view and, minus side margins, to its
     * image.
     */
    int mWidth;
    int mHeight;

    public ARBrochorAiAdapter(Context context, ARControl arControl, int width, int height) {
        this.mContext = context;
        this.mArControl = arControl;
        this.mWidth = width;
        this.mHeight = height;
    }

    public void setData(ArrayList<PhotoItem> data) {
        this.mData = data;
    }

    public void setOnPhotoTouchListener(OnPhotoTouchListener listener){
        this.photoTouchListener = listener;
    }

    /**
     * 只更新指定item
     *
     * @param position
     */
    public void refresh(int position) {
        // The payload marks a partial change, but the three-argument onBindViewHolder ignores
        // payloads and rebinds the whole item.
        notifyItemChanged(position, 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.ar_brochor_item, parent, false);
        // Replaces the inflated layout params so every cell is exactly mWidth by mHeight.
        view.setLayoutParams(new LinearLayout.LayoutParams(mWidth, mHeight));
        return new NormalHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        NormalHolder itemHolder = (NormalHolder) holder;
        // The listener captures the position at bind time and always returns true, so the
        // ImageView consumes every touch event even when no callback fires.
        itemHolder.mIv.setOnTouchListener((v, event) -> {
            if (mArControl.getAction() == ARAction.NULL || mArControl.getAction() == ARAction.DEDUCTION) {
                if (event.getAction() == MotionEvent.ACTION_UP && photoTouchListener != null) {
                    photoTouchListener.onPhotoTouch(mData.get(position));
                }
            }
            return true;
        });
        // The sentinel name selects the add icon instead of loading a file; a null name falls
        // through to loading the path.
        if (mData.get(position).name != null && mData.get(position).name.equals("NewPictureAdd")) {
            Glide.with(mContext).load(R.drawable.icon_zoomin).into(itemHolder.mIv);
        } else {
            Glide.with(mContext).load(mData.get(position).path).into(itemHolder.mIv);
        }
    }


    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class NormalHolder extends RecyclerView.ViewHolder {

        public ImageView mIv;
        public TextView mtext;
        public NormalHolder(View view) {
            super(view);
            mIv = (ImageView) view.findViewById(R.id.ar_album_preview);
            // The image is 4dp narrower than the cell, with a 2dp margin on each side; at density
            // 2 that is mWidth - 8 px with 4 px margins.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mWidth - dp2px(4), mHeight);
            lp.setMargins(dp2px(2), 0, dp2px(2), 0);
            mIv.setLayoutParams(lp);
            mIv.setBackgroundResource(R.drawable.background_white_radius);
        }
    }

    /**
     * Plain data holder; this adapter reads only path and name.
     */
    public static class PhotoItem {
        public String path;
        public String name;
        public String time;
        public Bitmap outPutMap;
    }

    public int dp2px(double value) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round to the nearest pixel, e.g. 2dp at density 2.625
        // gives 5.25 + 0.5 = 5.75, which becomes 5.
        return (int) (value * scale + 0.5);
    }

    /**
     * 监听图片点击
     */
    public interface OnPhotoTouchListener {
        void onPhotoTouch(PhotoItem photoItem);
    }
}
