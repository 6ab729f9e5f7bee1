/*
 * The photo list of a brochure element: a RecyclerView adapter whose cells have the fixed pixel
 * size given to the constructor. Each cell shows the item's map snapshot when it has one
 * (outPutMap, set by ARBrochorRender.updateList), else the photo at its path, with its name below.
 * A cell's touch reaches the OnPhotoTouchListener when the finger lifts, and only while the AR
 * control's action is NULL or DEDUCTION. refresh rebinds one cell.
 */
package com.torrerio.armapping;

import android.content.Context;
import android.graphics.Bitmap;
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

public class ARBrochorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    private final ARControl mArControl;
    private ArrayList<PhotoItem> mData = new ArrayList<>();
    private OnPhotoTouchListener photoTouchListener;
    int mWidth;
    int mHeight;

    public ARBrochorAdapter(Context context, ARControl arControl, int width, int height) {
        this.mContext = context;
        this.mArControl = arControl;
        this.mWidth = width;
        this.mHeight = height;
    }

    /**
     * Keeps the caller's list itself; the caller notifies the changes.
     */
    public void setData(ArrayList<PhotoItem> data) {
        this.mData = data;
    }

    public void setOnPhotoTouchListener(OnPhotoTouchListener listener) {
        this.photoTouchListener = listener;
    }

    /**
     * Rebinds only the cell at position.
     */
    public void refresh(int position) {
        notifyItemChanged(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.ar_brochor_item, parent, false);
        view.setLayoutParams(new LinearLayout.LayoutParams(mWidth, mHeight));
        return new NormalHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NormalHolder itemHolder = (NormalHolder) holder;
        PhotoItem item = mData.get(position);
        itemHolder.mIv.setOnTouchListener((v, event) -> {
            if (mArControl.getAction() == ARAction.NULL || mArControl.getAction() == ARAction.DEDUCTION) {
                if (event.getAction() == MotionEvent.ACTION_UP && photoTouchListener != null) {
                    photoTouchListener.onPhotoTouch(item);
                }
            }
            return true;
        });
        if (item.outPutMap != null) {
            Glide.with(mContext).clear(itemHolder.mIv);
            itemHolder.mIv.setImageBitmap(item.outPutMap);
        } else {
            Glide.with(mContext).load(item.path).into(itemHolder.mIv);
        }
        itemHolder.mText.setText(item.name);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class NormalHolder extends RecyclerView.ViewHolder {
        public ImageView mIv;
        public TextView mText;

        public NormalHolder(View view) {
            super(view);
            mIv = (ImageView) view.findViewById(R.id.ar_album_preview);
            mText = (TextView) view.findViewById(R.id.ar_album_text);
        }
    }

    /**
     * One photo: its path, its name (the file name without extension) and the map snapshot shown
     * for it.
     */
    public static class PhotoItem {
        public String path;
        public String name;
        public String time;
        public Bitmap outPutMap;
    }

    public interface OnPhotoTouchListener {
        void onPhotoTouch(PhotoItem photoItem);
    }
}
