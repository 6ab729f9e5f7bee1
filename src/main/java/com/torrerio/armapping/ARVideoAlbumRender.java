/*
 * Shows an AR album element as a floating panel of media items and plays a chosen item as video on
 * a textured node beside the panel. draw builds the panel either as a grid (getView) or as a
 * carousel (getLoopView), depending on the element's video type, and hangs it on left_node. A
 * tapped item goes to showPhoto, which tears down any current video, builds a chroma-key video
 * renderable and hands it to createVideo. When the MediaPlayer is prepared, createVideo sizes the
 * frame for the video's orientation, places right_node, then builds a control overlay through
 * getViewR and createAlbumRightView. The style setters write each change both to the views and to
 * mARElement, so the stored element always matches what is shown.
 */
package com.torrerio.armapping;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.are.sceneform.Node;
import com.google.are.sceneform.math.Quaternion;
import com.google.are.sceneform.math.Vector3;
import com.google.are.sceneform.rendering.Color;
import com.google.are.sceneform.rendering.DpToMetersViewSizer;
import com.google.are.sceneform.rendering.ExternalTexture;
import com.google.are.sceneform.rendering.Material;
import com.google.are.sceneform.rendering.ViewRenderable;
import com.torrerio.data.ARElementPOI;
import com.torrerio.data.ARElementStyle;
import com.torrerio.data.ARViedoAlbum;
import com.torrerio.rnsupermap.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ARVideoAlbumRender extends ARPOIRender{

    /**
     * Passed to the video material as its "keyColor" parameter; it is only used when chroma keying
     * stays enabled for the item.
     */
    private static final Color CHROMA_KEY_COLOR = new Color(0.1843F, 1F, 0.098F);
    private MediaPlayer mediaPlayer;
    private LinearLayout.LayoutParams l_play;
    private Material mMaterial;
    private Node play_node;
    private LinearLayout layout_2;
    /**
     * Holds the same object as the base-class mARElement, kept here under its concrete album type.
     */
    ARViedoAlbum m_arAlbum;
    public ARVideoAlbumRender(Context context, ARControl arControl, ARViedoAlbum arAlbum) {
        super(context, arControl, arAlbum);
        m_arAlbum = arAlbum;
        // With DpToMetersViewSizer, 1000 dp of view size becomes one meter in the scene, so a 1000
        // dp wide panel renders one meter wide; px2dp(...)/1000F below relies on this same ratio.
        DP_PER_METERS = 1000;
    }

    /**
     * Exists only in grid mode; getLoopView never assigns it, so setArray works only after getView
     * has run.
     */
    RecyclerView mListView;
    /**
     * Item list shared by the grid adapter, the carousel, and the previous/next buttons; positions
     * in it line up with positions in select, imagePath and name.
     */
    ArrayList<ARAlbumAdapter.PhotoItem> mDatas = new ArrayList<>();
    /**
     * Assigned only in getLoopView, so grid-mode code checks it for null before touching the
     * carousel selection.
     */
    private ChartView chartView;
    ARAlbumAdapter adapter;
    private ImageView left_close;
    private ImageView right_close;
    private ImageView right_back;
    private RelativeLayout right_play;
    private LinearLayout layout_Right;
    private ImageView video_background;
    private Matrix matrix = new Matrix();
    /**
     * video_width and video_height are pixel sizes for the portrait video frame; video_back is the
     * drawable resource id for the frame background, chosen in onPrepared.
     */
    private int video_width,video_height,video_back;
    private RelativeLayout.LayoutParams lp_video_frame;
    /**
     * video_x is the video width in meters, video_x_x the extra gap, and x_x the resulting X
     * offset of the video node from the panel, which mARElement.getXR overrides when non-zero.
     */
    private float x_x,video_x,video_x_x;
    TextView textView;
    private ImageView play;
    /**
     * Non-null only while the grow animation in createAlbumRightView runs; showPhoto ignores taps
     * while it is set.
     */
    private Timer timer;
    private boolean removed;
    /**
     * Panel size in pixels, set by getView or getLoopView and reused by setArray to size grid
     * cells.
     */
    int width,height;

    /**
     * imagePath, select and name feed the carousel view; select holds one flag per item, and the
     * true entry marks the item being played.
     */
    private List<String> imagePath = new ArrayList<>();
    private List<Boolean> select = new ArrayList<>();
    private List<String> name = new ArrayList<>();
    /**
     * Step counter for the grow animation, stepping from 1 to 10 on timer ticks.
     */
    int index = 1;

    //相册布局
    private void getView(){
        // Sizes the panel from the shorter screen side, so it comes out the same in portrait and
        // landscape; e.g. a 1080 x 2340 screen gives width 1080, height 1296 and video_width 725.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        width = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        height = (int) (1.2 * width);
        video_width = (int) (height * 0.56);
        video_height = height;
        // Converts the frame width to meters using the 1000 dp-per-meter sizer ratio, so the video
        // node can sit just past the panel's edge.
        video_x = px2dp(video_width)/1000F;
        // Screens with density below 2.5 get a gap of half the video width, denser screens a
        // third; x_x then adds the gap to the video width to give the right node's X offset.
        if (mARControl.getContext().getResources().getDisplayMetrics().density < 2.5){
            video_x_x = video_x/2F;
        }else {
            video_x_x = video_x/3F;
        }
        x_x = video_x+ video_x_x;

        // A non-zero stored X offset wins over the computed one, so a position the user has
        // already moved the video to survives a rebuild.
        if (mARElement.getXR() != 0)
            x_x = (float) mARElement.getXR();

        layout_2 = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.ar_video_album, null);
        LinearLayout.LayoutParams lp_layout_2 = new LinearLayout.LayoutParams(width, height);
        layout_2.setLayoutParams(lp_layout_2);
        // The panel background is a rounded rectangle filled with the left color at the left
        // opacity and stroked with the left border width and color; the setters below rebuild this
        // same drawable whenever one of these values changes.
        int fillColor =
                android.graphics.Color.parseColor(
                        ColorUtils.getOpaqueColorString(
                                mARElement.getLeftColor(),mARElement.getLeftOpacity()));
        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setColor(fillColor);
        gd.setCornerRadius(15);
        gd.setStroke(mARElement.getLeftBorderWidth(), android.graphics.Color.parseColor(mARElement.getLeftBorderColor()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            layout_2.setBackground(gd);
        }
        LinearLayout layout_Left = layout_2.findViewById(R.id.ar_album_left);
        LinearLayout.LayoutParams lp_layout_Left = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout_Left.setLayoutParams(lp_layout_Left);
        left_close = layout_2.findViewById(R.id.left_close);
        Glide.with(mContext).load(R.drawable.tab_icon_close01).into(left_close);
        LinearLayout.LayoutParams lp_close = new LinearLayout.LayoutParams(dp2px(20), dp2px(20));
        lp_close.setMargins(0, dp2px(10), dp2px(10), 0);
        left_close.setLayoutParams(lp_close);
        // Hides the panel and shows the back arrow on the video side, but only when no AR edit
        // action is active and a video node exists; right_back's listener reverses this.
        left_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mARControl.getAction() == ARAction.NULL && right_node != null) {
                    layout_2.setVisibility(View.INVISIBLE);
                    right_back.setVisibility(View.VISIBLE);
                    right_close.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Hidden until a video is showing; getViewR makes it visible.
        left_close.setVisibility(View.INVISIBLE);

        textView = layout_2.findViewById(R.id.ar_album_text);
        textView.setText(mARElement.getAlbumName());
        textView.setTextSize(mARElement.getAlbumTextSize());
        textView.setAlpha(mARElement.getAlbumTextOpacity());
        com.torrerio.data.Color color = new com.torrerio.data.Color(android.graphics.Color.parseColor(mARElement.getAlbumTextColor()));
        textView.setTextColor(color.getRGB());
        textView.setRotation(mARElement.getAlbumTextRotation());
        // Forwards touches on the title to the element's text-edit handler only while an edit
        // action other than SELECT is active; returning false leaves the event unconsumed, so
        // other handling still sees it.
        textView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (mARControl.getAction() != ARAction.NULL && mARControl.getAction() != ARAction.SELECT) {
                    onARElementTextTouch();
                }


                return false;
            }
        });
        // Stored text-decoration codes: 3 means underline, 4 strike-through, and 7 both; any other
        // value leaves the text undecorated.
        switch (mARElement.getAlbumTextFlags()) {
            case 3:
                textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                break;
            case 4:
                textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                break;
            case 7:
                textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                break;
        }
        // Stored typeface codes: 1 means bold, 2 italic, and 6 bold italic; setFlags writes the
        // same codes back.
        switch (mARElement.getAlbumTextBold()){
            case 1:
                textView.setTypeface(null,Typeface.BOLD);
                break;
            case 2:
                textView.setTypeface(null,Typeface.ITALIC);
                break;
            case 6:
                textView.setTypeface(null,Typeface.BOLD_ITALIC);
                break;
        }
        // Code 5 turns on a black drop shadow.
        if (mARElement.getAlbumTextShadow() == 5) {
            textView.setShadowLayer(10, 11, 5, 0xFF000000);
        }

        mListView = layout_2.findViewById(R.id.ar_album_list);
        // The list fills the panel width and its height minus 20 dp, with 10 dp side margins.
        LinearLayout.LayoutParams albumParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height - dp2px(20));
        albumParams.setMargins(dp2px(10), dp2px(6), dp2px(10), dp2px(10));
        mListView.setLayoutParams(albumParams);

        // The album layout code picks the column count and cell size: 0 gives one column of cells
        // a third of the height, 1 two columns with thirds, 2 two columns with quarters, 3 three
        // columns with thirds, 4 four columns with quarters. For a 1080-pixel panel at density 3,
        // layout 1 gives cells (1080-60)/2 = 510 pixels wide. Any other value leaves adapter
        // unset, and initLoadManager then fails on it. setArray repeats this table.
        int type = mARElement.getAlbumArray();
        switch (type) {
            case 0:
                GridLayoutManager linearLayoutManager1 = new GridLayoutManager(mContext, 1, RecyclerView.VERTICAL, false);
                mListView.setLayoutManager(linearLayoutManager1);
                adapter = new ARAlbumAdapter(mContext, mARControl, (width - dp2px(20)), ((height - dp2px(50)) / 3));
                adapter.setOnPhotoTouchListener(this::showPhoto);
                mListView.setAdapter(adapter);
                break;
            case 1:
                GridLayoutManager linearLayoutManager2 = new GridLayoutManager(mContext, 2, RecyclerView.VERTICAL, false);
                mListView.setLayoutManager(linearLayoutManager2);
                adapter = new ARAlbumAdapter(mContext, mARControl, ((width - dp2px(20)) / 2), ((height - dp2px(50)) / 3));
                adapter.setOnPhotoTouchListener(this::showPhoto);
                mListView.setAdapter(adapter);
                break;
            case 2:
                GridLayoutManager linearLayoutManager3 = new GridLayoutManager(mContext, 2, RecyclerView.VERTICAL, false);
                mListView.setLayoutManager(linearLayoutManager3);
                adapter = new ARAlbumAdapter(mContext, mARControl, ((width - dp2px(20)) / 2), ((height - dp2px(50)) / 4));
                adapter.setOnPhotoTouchListener(this::showPhoto);
                mListView.setAdapter(adapter);
                break;
            case 3:
                GridLayoutManager linearLayoutManager4 = new GridLayoutManager(mContext, 3, RecyclerView.VERTICAL, false);
                mListView.setLayoutManager(linearLayoutManager4);
                adapter = new ARAlbumAdapter(mContext, mARControl, ((width - dp2px(20)) / 3), ((height - dp2px(50)) / 3));
                adapter.setOnPhotoTouchListener(this::showPhoto);
                mListView.setAdapter(adapter);
                break;
            case 4:
                GridLayoutManager linearLayoutManager5 = new GridLayoutManager(mContext, 4, RecyclerView.VERTICAL, false);
                mListView.setLayoutManager(linearLayoutManager5);
                adapter = new ARAlbumAdapter(mContext, mARControl, ((width - dp2px(20)) / 4), ((height - dp2px(50)) / 4));
                adapter.setOnPhotoTouchListener(this::showPhoto);
                mListView.setAdapter(adapter);
                break;
        }

        // The whole panel forwards its touches to this renderer, which is the base class's touch
        // handler.
        layout_2.setOnTouchListener(this);

        // Must run after the adapter is created because it pushes the item list into it.
        initLoadManager();
    }

    //轮播相册布局
    private void getLoopView(){
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        width = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        height = (int) (1.2 * width);
        video_width = (int) (height * 0.56);
        video_height = height;
        video_x = px2dp(video_width)/1000F;
        if (mARControl.getContext().getResources().getDisplayMetrics().density < 2.5){
            video_x_x = video_x/2F;
        }else {
            video_x_x = video_x/3F;
        }
        x_x = video_x+ video_x_x;

        if (mARElement.getXR() != 0){
            x_x = (float) mARElement.getXR();
        }

        // Carousel layout resource; it carries the chartview used below instead of an item list.
        layout_2 = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.ar_video_loop_album, null);
        LinearLayout.LayoutParams lp_layout_2 = new LinearLayout.LayoutParams(width, height);
        layout_2.setLayoutParams(lp_layout_2);
        int fillColor =
                android.graphics.Color.parseColor(
                        ColorUtils.getOpaqueColorString(
                                mARElement.getLeftColor(),mARElement.getLeftOpacity()));
        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setColor(fillColor);
        gd.setCornerRadius(15);
        gd.setStroke(mARElement.getLeftBorderWidth(), android.graphics.Color.parseColor(mARElement.getLeftBorderColor()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            layout_2.setBackground(gd);
        }
        LinearLayout layout_Left = layout_2.findViewById(R.id.ar_album_left);
        LinearLayout.LayoutParams lp_layout_Left = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout_Left.setLayoutParams(lp_layout_Left);
        left_close = layout_2.findViewById(R.id.left_close);
        Glide.with(mContext).load(R.drawable.tab_icon_close01).into(left_close);
        LinearLayout.LayoutParams lp_close = new LinearLayout.LayoutParams(dp2px(20), dp2px(20));
        lp_close.setMargins(0, dp2px(10), dp2px(10), 0);
        left_close.setLayoutParams(lp_close);
        left_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mARControl.getAction() == ARAction.NULL && right_node != null) {
                    layout_2.setVisibility(View.INVISIBLE);
                    right_back.setVisibility(View.VISIBLE);
                    right_close.setVisibility(View.INVISIBLE);
                }
            }
        });
        left_close.setVisibility(View.INVISIBLE);

        textView = layout_2.findViewById(R.id.ar_album_text);
        textView.setText(mARElement.getAlbumName());
        textView.setTextSize(mARElement.getAlbumTextSize());
        textView.setAlpha(mARElement.getAlbumTextOpacity());
        com.torrerio.data.Color color = new com.torrerio.data.Color(android.graphics.Color.parseColor(mARElement.getAlbumTextColor()));
        textView.setTextColor(color.getRGB());
        textView.setRotation(mARElement.getAlbumTextRotation());
        textView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (mARControl.getAction() != ARAction.NULL && mARControl.getAction() != ARAction.SELECT) {
                    onARElementTextTouch();
                }


                return false;
            }
        });
        switch (mARElement.getAlbumTextFlags()) {
            case 3:
                textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                break;
            case 4:
                textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                break;
            case 7:
                textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                break;
        }
        switch (mARElement.getAlbumTextBold()){
            case 1:
                textView.setTypeface(null,Typeface.BOLD);
                break;
            case 2:
                textView.setTypeface(null,Typeface.ITALIC);
                break;
            case 6:
                textView.setTypeface(null,Typeface.BOLD_ITALIC);
                break;
        }
        if (mARElement.getAlbumTextShadow() == 5) {
            textView.setShadowLayer(10, 11, 5, 0xFF000000);
        }

        layout_2.setOnTouchListener(this);

        // Fills imagePath, select, name and mDatas before the ChartView receives those lists.
        initLoadImage();

        chartView = layout_2.findViewById(R.id.chartview);
        // The ChartView gets the lists themselves, so later in-place changes to select from the
        // previous/next buttons reach it as well.
        chartView.setSelect(select);
        chartView.setImageName(name);
        chartView.setImagePath(imagePath);
        chartView.setType(0);
        chartView.setLineColor(mARElement.getAlbumLineColor());
        chartView.setARControl(mARControl);
        chartView.setLineColor(mARElement.getAlbumLineColor());
        chartView.setTextSize((int)mARElement.getAlbumButtonTextSize());
        // The carousel reports a position, which indexes mDatas because initLoadImage builds both
        // lists in the same order.
        chartView.setOnPhotoTouchListener(new ChartView.OnPhotoTouchListener() {
            @Override
            public void onPhotoTouch(int item) {
                showPhoto(mDatas.get(item));
            }
        });
    }

    //相册右侧点击播放布局
    private void getViewR(){
        right_play = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.ar_video_album_play, null);
        right_play.setLayoutParams(lp_video_frame);

        video_background = right_play.findViewById(R.id.video_background);
        // The background drawable was picked in onPrepared by video orientation.
        Glide.with(mContext).load(video_back).into(video_background);

        right_back = right_play.findViewById(R.id.right_back);
        Glide.with(mContext).load(R.drawable.tab_icon_back).into(right_back);
        LinearLayout.LayoutParams lp_back = new LinearLayout.LayoutParams(dp2px(30), dp2px(30));
        lp_back.setMargins(dp2px(20), dp2px(20), 0, 0);
        right_back.setLayoutParams(lp_back);
        // Brings the panel back after left_close hid it, restoring the close button in place of
        // the back arrow.
        right_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mARControl.getAction() == ARAction.NULL) {
                    layout_2.setVisibility(View.VISIBLE);
                    right_back.setVisibility(View.INVISIBLE);
                    right_close.setVisibility(View.VISIBLE);
                }
            }
        });
        // A video now exists, so the panel's close button may be used to hide the panel.
        left_close.setVisibility(View.VISIBLE);
        right_back.setVisibility(View.INVISIBLE);

        right_close = right_play.findViewById(R.id.right_close);
        Glide.with(mContext).load(R.drawable.tab_icon_close).into(right_close);
        LinearLayout.LayoutParams lp_close = new LinearLayout.LayoutParams(dp2px(30), dp2px(30));
        lp_close.setMargins(0, dp2px(20), dp2px(20), 0);
        right_close.setLayoutParams(lp_close);
        // Removes the video and overlay nodes, stops and releases the player, and clears every
        // selection flag so the carousel shows nothing as playing; this happens only while no edit
        // action is active.
        right_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mARControl.getAction() == ARAction.NULL) {
                    if (right_node != null) {
                        getAnimationNode().removeChild(right_node);
                        if (mediaPlayer != null) {
                            mediaPlayer.stop();
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                        getAnimationNode().removeChild(play_node);
                        play_node = null;
                        right_node = null;
                        for (int i=0;i<select.size();i++){
                            select.set(i,false);
                        }
                    }
                    left_close.setVisibility(View.INVISIBLE);
                }
            }
        });

        // This local LinearLayout is the overlay's control bar, sized by l_play; it is separate
        // from the layout_Right field that holds the video background.
        LinearLayout layout_Right = right_play.findViewById(R.id.picture_play);
        layout_Right.setLayoutParams(l_play);
        play = right_play.findViewById(R.id.play);
        // The player is already started when this overlay is built, so the button first shows the
        // pause icon.
        Glide.with(mContext).load(R.drawable.icon_tool_pause).into(play);
        play.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Toggles playback only when no edit action or the DEDUCTION action is active; the
                // icon always shows the action the next tap will perform.
                if ((mARControl.getAction() == ARAction.NULL)||
                        (mARControl.getAction() == ARAction.DEDUCTION)) {
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                            Glide.with(mContext).load(R.drawable.icon_tool_play).into(play);
                        } else {
                            mediaPlayer.start();
                            Glide.with(mContext).load(R.drawable.icon_tool_pause).into(play);
                        }
                    }
                }
                return false;
            }
        });
        ImageView previous = right_play.findViewById(R.id.previous);
        Glide.with(mContext).load(R.drawable.icon_tool_previous).into(previous);
        previous.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((mARControl.getAction() == ARAction.NULL)||
                        (mARControl.getAction() == ARAction.DEDUCTION)) {
                    // Finds the playing item by equals in mDatas and plays the one before it,
                    // moving the carousel selection to that position; on the first item it shows
                    // toast 0 instead. Example: with item 2 of 4 playing, item 1 is played and
                    // select becomes false, true, false, false.
                    for (int i = 0; i < mDatas.size(); i++) {
                        if (mDatas.get(i).equals(nowItem)) {
                            if (i != 0) {
                                showPhoto(mDatas.get(i - 1));
                                if (chartView != null) {
                                    for (int i1=0;i1<select.size();i1++){
                                        select.set(i1,false);
                                    }
                                    select.set(i-1,true);
                                    chartView.setSelect(select);
                                }
                                // The new video starts playing, so the button shows pause again.
                                Glide.with(mContext).load(R.drawable.icon_tool_pause).into(play);
                                break;
                            } else {
                                onARElementToastShow(0);
                            }
                        }
                    }
                }
                return false;
            }
        });

        ImageView next = right_play.findViewById(R.id.next);
        Glide.with(mContext).load(R.drawable.icon_tool_next).into(next);
        // Mirror of previous: plays the item after the current one and moves the selection
        // forward; on the last item it shows toast 1 instead.
        next.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((mARControl.getAction() == ARAction.NULL)||
                        (mARControl.getAction() == ARAction.DEDUCTION)) {
                    for (int i = 0; i < mDatas.size(); i++) {
                        if (mDatas.get(i).equals(nowItem)) {
                            if (i != mDatas.size() - 1) {
                                showPhoto(mDatas.get(i + 1));
                                if (chartView != null) {
                                    for (int i1=0;i1<select.size();i1++){
                                        select.set(i1,false);
                                    }
                                    select.set(i+1,true);
                                    chartView.setSelect(select);
                                }
                                Glide.with(mContext).load(R.drawable.icon_tool_pause).into(play);
                                break;
                            } else {
                                onARElementToastShow(1);
                            }
                        }
                    }
                }
                return false;
            }
        });
    }

    //相册布局加载本地数据
    private void initLoadManager() {
        mDatas.clear();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (int i=0;i<mARElement.getPhotos().size();i++){
            ARAlbumAdapter.PhotoItem item = new ARAlbumAdapter.PhotoItem();
            item.path = mARElement.getPhotos().get(i);
            // The name is the text between the last '/' and the last '.', so
            // "/storage/album/clip.mp4" becomes "clip"; a path with no '.' after its last '/'
            // keeps the whole last segment.
            item.name = nameOf(mARElement.getPhotos().get(i));
            mDatas.add(item);
        }
        // A fresh list is pushed and the whole adapter refreshed, because the entire list was
        // replaced.
        adapter.setData(mDatas);
        adapter.notifyDataSetChanged();
    }

    //轮播相册布局加载本地数据
    private void initLoadImage() {
        imagePath.clear();
        select.clear();
        name.clear();
        mDatas.clear();
        for (int i=0;i<mARElement.getPhotos().size();i++){
            imagePath.add(mARElement.getPhotos().get(i));
            // Each item starts unselected; a selection is set only by the previous/next buttons.
            select.add(false);
            name.add(nameOf(mARElement.getPhotos().get(i)));
            ARAlbumAdapter.PhotoItem item = new ARAlbumAdapter.PhotoItem();
            item.path = mARElement.getPhotos().get(i);
            mDatas.add(item);
        }
    }

    private static String nameOf(String path) {
        int start = path.lastIndexOf('/') + 1;
        int end = path.lastIndexOf('.');
        return path.substring(start, end >= start ? end : path.length());
    }

    @Override
    public void draw() {
        super.draw();
        // Everything here needs API 24 or later; on older devices draw only runs the base-class
        // work and no panel appears.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Video type 1 selects the grid album; every other value selects the carousel.
            if (mARElement.getVideoType() == 1) {
                getView();
            } else {
                getLoopView();
            }
            // The renderable is built asynchronously, so left_node exists only after this future
            // completes; until then, style setters that read the nodes have nothing to work on.
            ViewRenderable.builder()
                    .setView(mContext, layout_2)
                    .setSizer(new DpToMetersViewSizer(DP_PER_METERS))
                    .setHorizontalAlignment(ViewRenderable.HorizontalAlignment.CENTER)
                    .setVerticalAlignment(ViewRenderable.VerticalAlignment.CENTER)
                    .build()
                    .thenAccept(viewRenderable -> {
                        createAlbumView(viewRenderable);
                    });
        }
    }

    /**
     * Called once the panel renderable is ready: applies the stored style, hangs the panel on a
     * new left_node under the animation node, then runs the base class's attach and form setup.
     */
    private void createAlbumView(ViewRenderable viewRenderable) {
        updateStyle();
        left_node = new Node();
        left_node.setParent(getAnimationNode());
        left_node.setRenderable(viewRenderable);

        attachToNode(null);
        initForm();


    }

    @Override
    void updateStyle() {
        ARElementStyle style = mARElement.getLayer().getStyle();
        double opacity = style.getFillOpacity();
        String colorString = style.getFillColor();

        int fillColor =
                android.graphics.Color.parseColor(
                        ColorUtils.getOpaqueColorString(
                                colorString, opacity));

        String colorleft = mARElement.getLeftColor();
        String colorRight = mARElement.getRightColor();
        double opacityl = mARElement.getLeftOpacity();
        double opacityr = mARElement.getRightOpacity();

        int fillColorL =
                android.graphics.Color.parseColor(
                        ColorUtils.getOpaqueColorString(
                                colorleft, opacityl));
        int fillColorR =
                android.graphics.Color.parseColor(
                        ColorUtils.getOpaqueColorString(
                                colorRight, opacityr));
        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setColor(fillColorL);
        gd.setCornerRadius(15);
        gd.setStroke(mARElement.getLeftBorderWidth(), android.graphics.Color.parseColor(mARElement.getLeftBorderColor()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            layout_2.setBackground(gd);
        }

        textView.setText(mARElement.getAlbumName());
        textView.setTextSize(mARElement.getAlbumTextSize());
        textView.setAlpha(mARElement.getAlbumTextOpacity());
        com.torrerio.data.Color color = new com.torrerio.data.Color(android.graphics.Color.parseColor(mARElement.getAlbumTextColor()));
        textView.setTextColor(color.getRGB());
        textView.setRotation(mARElement.getAlbumTextRotation());

        if (!inBounds) {
            layout_2.setVisibility(View.INVISIBLE);
            if (mMaterial != null)
                mMaterial.setFloat("videoAlpha", 0);
        } else {
            layout_2.setVisibility(View.VISIBLE);
            if (mMaterial != null) {
                float videoOpacity = (float) style.getOpacity();
                mMaterial.setFloat("videoAlpha", videoOpacity);
            }
        }
    }

    @Override
    public void remove(){
        super.remove();
        removed = true;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void updatePositionR(ARElementPOI element){
        if (mARElement.getXR() != 0)
            x_x = (float) mARElement.getXR();
        right_node.setLocalPosition(new Vector3(x_x,
                (float) mARElement.getYR(), (float) mARElement.getZR()));
        play_node.setLocalPosition(new Vector3(x_x,
                (float) mARElement.getYR(), (float) mARElement.getZR()+0.01F));
    }

    @Override
    public void updateRotationR(ARElementPOI element){
        super.updateRotationR(element);
        ARElementStyle style = mARElement.getLayer().getStyle();
        if (style.isRotationFixed()) {
            if (customRotation != null) {
                play_node.setLocalRotation(Quaternion.multiply(
                        Quaternion.eulerAngles(new Vector3((float) element.getRotateXR(),
                                (float) element.getRotateYR(),
                                (float) element.getRotateZR())),
                        Quaternion.axisAngle(new Vector3(0f, 0f, -1f),
                                customRotation)));
            } else {
                play_node.setLocalRotation(Quaternion.eulerAngles(
                        new Vector3((float) element.getRotateXR(),
                                (float) element.getRotateYR(), (float) element.getRotateZR())));
            }
        }
    }

    @Override
    public void updateScaleR(ARElementPOI element){
        super.updateScaleR(element);
        play_node.setLocalScale(new Vector3(
                (float) element.getScaleXR() * customScale.x,
                (float) element.getScaleYR() * customScale.y,
                (float) element.getScaleZR() * customScale.z));
    }

    @Override
    public void setTextTitle(String text) {
        ((Activity) mContext).runOnUiThread(()->{
            textView.setText(text);
            mARElement.setAlbumName(text);
        });

    }

    @Override
    public void setTextOpacity(double opacity) {
        ((Activity) mContext).runOnUiThread(()-> {
            textView.setAlpha((float)opacity);
            mARElement.setAlbumTextOpacity((float)opacity);
        });
    }

    @Override
    public void setSize(float fontSize) {
        ((Activity) mContext).runOnUiThread(()-> {
            textView.setTextSize(fontSize);
            mARElement.setAlbumTextSize(fontSize);
        });
    }

    @Override
    public void setButtonSize(float fontSize) {
        // chartView exists only in carousel mode.
        chartView.setTextSize((int)fontSize);
        mARElement.setAlbumButtonTextSize(fontSize);
    }

    @Override
    public void setColor(String color) {
        // Parses the color string with Android's Color.parseColor, so it must be a format that
        // method accepts, such as "#RRGGBB".
        com.torrerio.data.Color c = new com.torrerio.data.Color(android.graphics.Color.parseColor(color));
        textView.setTextColor(c.getRGB());
        mARElement.setAlbumTextColor(color);
    }

    @Override
    public void setRotation(float rotation) {
        textView.setRotation(rotation);
        mARElement.setAlbumTextRotation(rotation);
    }

    @Override
    public void setFillColorL(String color) {
        mARElement.setLeftColor(color);
        int fillColor =
                android.graphics.Color.parseColor(
                        ColorUtils.getOpaqueColorString(
                                color,mARElement.getLeftOpacity()));
        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setColor(fillColor);
        gd.setCornerRadius(15);
        gd.setStroke(mARElement.getLeftBorderWidth(), android.graphics.Color.parseColor(mARElement.getLeftBorderColor()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            layout_2.setBackground(gd);
        }
    }

    @Override
    public void setFillColorR(String color) {
        mARElement.setRightColor(color);
        int fillColor =
                android.graphics.Color.parseColor(
                        ColorUtils.getOpaqueColorString(
                                color,mARElement.getRightOpacity()));
        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setColor(fillColor);
        gd.setCornerRadius(15);
        gd.setStroke(mARElement.getRightBorderWidth(), android.graphics.Color.parseColor(mARElement.getRightBorderColor()));
        if (layout_Right != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            layout_Right.setBackground(gd);
        }
    }

    @Override
    public void setOpacityL(double opacity) {
        mARElement.setLeftOpacity(opacity);
        int fillColor =
                android.graphics.Color.parseColor(
                        ColorUtils.getOpaqueColorString(
                                mARElement.getLeftColor(), opacity));
        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setColor(fillColor);
        gd.setCornerRadius(15);
        gd.setStroke(mARElement.getLeftBorderWidth(), android.graphics.Color.parseColor(mARElement.getLeftBorderColor()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            layout_2.setBackground(gd);
        }
    }

    @Override
    public void setOpacityR(double opacity) {
        mARElement.setRightOpacity(opacity);
        int fillColor =
                android.graphics.Color.parseColor(
                        ColorUtils.getOpaqueColorString(
                                mARElement.getRightColor(), opacity));
        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setColor(fillColor);
        gd.setCornerRadius(15);
        gd.setStroke(mARElement.getRightBorderWidth(), android.graphics.Color.parseColor(mARElement.getRightBorderColor()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            layout_Right.setBackground(gd);
        }
    }

    @Override
    public void setBorderColorL(String color) {
        mARElement.setLeftBorderColor(color);
        int fillColor =
                android.graphics.Color.parseColor(
                        ColorUtils.getOpaqueColorString(
                                mARElement.getLeftColor(),mARElement.getLeftOpacity()));
        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setColor(fillColor);
        gd.setCornerRadius(15);
        gd.setStroke(mARElement.getLeftBorderWidth(), android.graphics.Color.parseColor(mARElement.getLeftBorderColor()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            layout_2.setBackground(gd);
        }
    }

    @Override
    public void setBorderColorR(String color) {
        mARElement.setRightBorderColor(color);
        int fillColor =
                android.graphics.Color.parseColor(
                        ColorUtils.getOpaqueColorString(
                                mARElement.getRightColor(),mARElement.getRightOpacity()));
        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setColor(fillColor);
        gd.setCornerRadius(15);
        gd.setStroke(mARElement.getRightBorderWidth(), android.graphics.Color.parseColor(mARElement.getRightBorderColor()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            layout_Right.setBackground(gd);
        }
    }

    @Override
    public void setBorderWidthL(int width) {
        mARElement.setLeftBorderWidth(width);
        int fillColor =
                android.graphics.Color.parseColor(
                        ColorUtils.getOpaqueColorString(
                                mARElement.getLeftColor(),mARElement.getLeftOpacity()));
        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setColor(fillColor);
        gd.setCornerRadius(15);
        gd.setStroke(mARElement.getLeftBorderWidth(), android.graphics.Color.parseColor(mARElement.getLeftBorderColor()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            layout_2.setBackground(gd);
        }
    }

    @Override
    public void setBorderWidthR(int width) {
        mARElement.setRightBorderWidth(width);
        int fillColor =
                android.graphics.Color.parseColor(
                        ColorUtils.getOpaqueColorString(
                                mARElement.getRightColor(),mARElement.getRightOpacity()));
        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setColor(fillColor);
        gd.setCornerRadius(15);
        gd.setStroke(mARElement.getRightBorderWidth(), android.graphics.Color.parseColor(mARElement.getRightBorderColor()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            layout_Right.setBackground(gd);
        }
    }

    @Override
    public void setArray(int type){
        ((Activity) mContext).runOnUiThread(()-> {
            switch (type) {
                case 0:
                    GridLayoutManager linearLayoutManager1 = new GridLayoutManager(mContext, 1, RecyclerView.VERTICAL, false);
                    mListView.setLayoutManager(linearLayoutManager1);
                    adapter = new ARAlbumAdapter(mContext, mARControl, (width - dp2px(20)), ((height - dp2px(50)) / 3));
                    adapter.setOnPhotoTouchListener(this::showPhoto);
                    mListView.setAdapter(adapter);
                    break;
                case 1:
                    GridLayoutManager linearLayoutManager2 = new GridLayoutManager(mContext, 2, RecyclerView.VERTICAL, false);
                    mListView.setLayoutManager(linearLayoutManager2);
                    adapter = new ARAlbumAdapter(mContext, mARControl, ((width - dp2px(20)) / 2), ((height - dp2px(50)) / 3));
                    adapter.setOnPhotoTouchListener(this::showPhoto);
                    mListView.setAdapter(adapter);
                    break;
                case 2:
                    GridLayoutManager linearLayoutManager3 = new GridLayoutManager(mContext, 2, RecyclerView.VERTICAL, false);
                    mListView.setLayoutManager(linearLayoutManager3);
                    adapter = new ARAlbumAdapter(mContext, mARControl, ((width - dp2px(20)) / 2), ((height - dp2px(50)) / 4));
                    adapter.setOnPhotoTouchListener(this::showPhoto);
                    mListView.setAdapter(adapter);
                    break;
                case 3:
                    GridLayoutManager linearLayoutManager4 = new GridLayoutManager(mContext, 3, RecyclerView.VERTICAL, false);
                    mListView.setLayoutManager(linearLayoutManager4);
                    adapter = new ARAlbumAdapter(mContext, mARControl, ((width - dp2px(20)) / 3), ((height - dp2px(50)) / 3));
                    adapter.setOnPhotoTouchListener(this::showPhoto);
                    mListView.setAdapter(adapter);
                    break;
                case 4:
                    GridLayoutManager linearLayoutManager5 = new GridLayoutManager(mContext, 4, RecyclerView.VERTICAL, false);
                    mListView.setLayoutManager(linearLayoutManager5);
                    adapter = new ARAlbumAdapter(mContext, mARControl, ((width - dp2px(20)) / 4), ((height - dp2px(50)) / 4));
                    adapter.setOnPhotoTouchListener(this::showPhoto);
                    mListView.setAdapter(adapter);
                    break;
            }
            adapter.setData(mDatas);
            mARElement.setAlbumArray(type);
        });
    }

    @Override
    public void setFlags(int flag, boolean enable, int type) {
        ((Activity) mContext).runOnUiThread(()-> {
            switch (flag) {
                case 1:
                    if (enable){
                        // Removing bold from bold italic leaves italic, stored as 2; otherwise the
                        // text returns to normal, stored as 0.
                        if (type == 6){
                            textView.setTypeface(null,Typeface.NORMAL);
                            textView.setTypeface(null,Typeface.ITALIC);
                            mARElement.setAlbumTextBold(2);
                        }else {
                            textView.setTypeface(null,Typeface.NORMAL);
                            mARElement.setAlbumTextBold(0);
                        }
                    }else {
                        textView.setTypeface(null,Typeface.BOLD);
                        mARElement.setAlbumTextBold(1);
                    }
                    break;
                case 2:
                    if (enable){
                        if (type == 6){
                            textView.setTypeface(null,Typeface.NORMAL);
                            textView.setTypeface(null,Typeface.BOLD);
                            mARElement.setAlbumTextBold(1);
                        }else {
                            textView.setTypeface(null,Typeface.NORMAL);
                            mARElement.setAlbumTextBold(0);
                        }
                    }else {
                        textView.setTypeface(null,Typeface.ITALIC);
                        mARElement.setAlbumTextBold(2);
                    }
                    break;
                case 3:
                    // Clears the underline bit. If both lines were stored (7), strike-through
                    // remains, so 4 is stored; otherwise 0.
                    if (enable) {
                        textView.setPaintFlags(textView.getPaintFlags() & (~Paint.UNDERLINE_TEXT_FLAG));
                        if (mARElement.getAlbumTextFlags() == 7){
                            mARElement.setAlbumTextFlags(4);
                        }else {
                            mARElement.setAlbumTextFlags(0);
                        }
                    }else {
                        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        mARElement.setAlbumTextFlags(3);
                    }
                    break;
                case 4:
                    // Clears the strike-through bit. From the stored 7 only the underline remains,
                    // so 3 is stored; otherwise 0.
                    if (enable) {
                        textView.setPaintFlags(textView.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                        if (mARElement.getAlbumTextFlags() == 7){
                            mARElement.setAlbumTextFlags(3);
                        }else {
                            mARElement.setAlbumTextFlags(0);
                        }
                    }else {
                        textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        mARElement.setAlbumTextFlags(4);
                    }
                    break;
                case 5:
                    if (enable) {
                        // A zero-radius shadow layer removes the shadow; stored code 0 means no
                        // shadow, 5 means shadow on.
                        textView.setShadowLayer(0, 0, 0, 0xFF000000);
                        mARElement.setAlbumTextShadow(0);
                    }else {
                        textView.setShadowLayer(2, 2, 2, 0xFF000000);
                        mARElement.setAlbumTextShadow(5);
                    }
                    break;
                case 6:
                    textView.setTypeface(null,Typeface.NORMAL);
                    textView.setTypeface(null,Typeface.BOLD_ITALIC);
                    mARElement.setAlbumTextBold(6);
                    break;
                case 7:
                    textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    mARElement.setAlbumTextFlags(7);
                    break;
                case 8:
                    textView.setTypeface(null,Typeface.NORMAL);
                    break;
                case 9:
                    textView.setShadowLayer(0, 0, 0, 0xFF000000);
                    break;
                case 10:
                    textView.setPaintFlags(textView.getPaintFlags() & (~Paint.UNDERLINE_TEXT_FLAG));
                    textView.setPaintFlags(textView.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                    break;
            }
        });
    }

    /**
     * Hangs the control overlay on a new play_node 0.01 m in front of the video, sets its
     * rotation, and animates the video and overlay growing from a tenth of full scale to full
     * scale.
     */
    private void createAlbumRightView(ViewRenderable viewRenderable) {
        play_node = new Node();
        play_node.setRenderable(viewRenderable);
        play_node.setParent(getAnimationNode());
        play_node.setOnTapListener((hitTestResult, motionEvent) -> {
            onARElementTouchR();
        });
        play_node.setLocalPosition(new Vector3(x_x,
                (float) mARElement.getYR(), (float) mARElement.getZR()+0.01f));

        updateRotationR(mARElement);

        // Per-step scale is a tenth of the full stored scale times customScale, so step n gives n
        // tenths; with a stored scale of 1, step 3 gives 0.3.
        final float xScale = (float) mARElement.getScaleXR() * customScale.x/10;
        final float yScale = (float) mARElement.getScaleYR() * customScale.y/10;
        final float zScale = (float) mARElement.getScaleZR() * customScale.z/10;

        // Ticks every 70 ms, so the ten steps take about 0.7 s. At step 10 both nodes are set to
        // the exact full scale and the timer is cancelled and cleared, which lets showPhoto accept
        // taps again.
        if (timer == null) {
            timer = new Timer();
            final Timer animTimer = timer;
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    ((Activity) mContext).runOnUiThread(() -> {
                        if (timer != animTimer) {
                            return;
                        }
                        if (right_node == null || play_node == null) {
                            index = 1;
                            timer.cancel();
                            timer = null;
                            return;
                        }
                        right_node.setLocalScale(new Vector3(
                                xScale * index, yScale * index, zScale * index));
                        play_node.setLocalScale(new Vector3(
                                xScale * index, yScale * index, zScale * index));
                        if (index == 10) {
                            right_node.setLocalScale(new Vector3(
                                    (float) mARElement.getScaleXR() * customScale.x,
                                    (float) mARElement.getScaleYR() * customScale.y,
                                    (float) mARElement.getScaleZR() * customScale.z));
                            play_node.setLocalScale(new Vector3(
                                    (float) mARElement.getScaleXR() * customScale.x,
                                    (float) mARElement.getScaleYR() * customScale.y,
                                    (float) mARElement.getScaleZR() * customScale.z));
                            index = 0;
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                        }
                        index++;
                    });
                }
            }, 0,70);
        }
    }

    /**
     * The item whose video is loaded; previous and next look up its position in mDatas.
     */
    private ARAlbumAdapter.PhotoItem nowItem;
    /**
     * Replaces whatever video is showing with the one for photoItem. It removes the overlay and
     * video nodes and releases the player, then builds a renderable from a fresh background layout
     * and gives it the chroma-key video material. Taps during the grow animation are dropped by
     * the timer check.
     */
    public void showPhoto(ARAlbumAdapter.PhotoItem photoItem) {
        if (timer != null) {
            return;
        }
        ((Activity) mContext).runOnUiThread(() -> {
            if(play_node!=null) {
                getAnimationNode().removeChild(play_node);
                play_node = null;
            }
            // The video path needs API 24 or later; below that only the old overlay is removed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (right_node != null) {
                    getAnimationNode().removeChild(right_node);
                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                }

                nowItem = photoItem;

                // A new layout_Right is inflated at the portrait frame size, and onPrepared may
                // widen it for a landscape video.
                layout_Right = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.ar_video_background, null);
                LinearLayout.LayoutParams lp_layout_Right = new LinearLayout.LayoutParams(video_width,video_height);
                layout_Right.setLayoutParams(lp_layout_Right);

                ViewRenderable.builder()
                        .setView(mContext, layout_Right)
                        .setHorizontalAlignment(ViewRenderable.HorizontalAlignment.CENTER)
                        .setVerticalAlignment(ViewRenderable.VerticalAlignment.CENTER)
                        .setSizer(new DpToMetersViewSizer(DP_PER_METERS))
                        .build()
                        .thenAccept(videoRenderable -> Material.builder()
                                .setSource(mContext, R.raw.external_chroma_key_video_material)
                                .build()
                                .thenAccept(
                                        material -> {
                                            // The material is kept so updateStyle can later drive
                                            // its "videoAlpha" parameter.
                                            mMaterial = material;
                                            ExternalTexture externalTexture = new ExternalTexture();
                                            videoRenderable.setMaterial(material);
                                            videoRenderable.getMaterial().setExternalTexture("videoTexture", externalTexture);
                                            // Key color, threshold and slope are all handed to the
                                            // material; the file names the material parameters,
                                            // while the keying itself happens in the material.
                                            videoRenderable.getMaterial().setFloat4("keyColor", CHROMA_KEY_COLOR);
                                            videoRenderable.getMaterial().setFloat("threshold", 0.675f);
                                            videoRenderable.getMaterial().setFloat("slope", 0.2f);
                                            // Chroma keying stays on only for paths containing
                                            // "chroma", ignoring case; every other video is drawn
                                            // as is.
                                            if (!photoItem.path.toLowerCase().contains("chroma")) {
                                                videoRenderable.getMaterial().setBoolean("disableChromaKey", true);
                                            }
                                            createVideo(externalTexture, videoRenderable,photoItem.path);
                                        })
                                .exceptionally(
                                        throwable -> {
                                            throwable.printStackTrace();
                                            return null;
                                        }));
            }
        });
    }

    /**
     * Creates the player and a metadata reader for path, plays into the renderable's external
     * texture, and does layout and node placement only after preparation, when the video size is
     * known. right_node is replaced here, before the data source is set.
     */
    private void createVideo(ExternalTexture videoTexture, ViewRenderable videoRenderable,String path) {
        if (removed) {
            return;
        }
        mediaPlayer = new MediaPlayer();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        right_node = new Node();
        try {
            if (path.startsWith("content://")) {
                Uri uri = Uri.parse(path);
                mediaPlayer.setDataSource(mContext, uri);
                retriever.setDataSource(mContext, uri);
            } else {
                mediaPlayer.setDataSource(path);
                retriever.setDataSource(path);
            }
        } catch (IOException e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
            try { retriever.release(); } catch (java.io.IOException e2) { }
            return;
        }
        final String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        // The retriever is only needed for the rotation, so it is freed here.
        try { retriever.release(); } catch (java.io.IOException e) { }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Decoded frames go to the texture's Surface, which the material samples as
            // "videoTexture".
            mediaPlayer.setSurface(videoTexture.getSurface());
        }
        // Looping makes the video repeat until it is closed or replaced.
        mediaPlayer.setLooping(true);
        mediaPlayer.prepareAsync();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                updateStyle();
                // A video wider than tall gets a landscape frame: width video_height / 0.56, e.g.
                // 1296 / 0.56 = 2314 px, and the node is pushed further out with five gaps instead
                // of one. A portrait video keeps the 0.56-wide frame and a single gap.
                if ((float) mediaPlayer.getVideoWidth() > (float) mediaPlayer.getVideoHeight()) {
                    x_x = video_x + video_x_x*5;
                    LinearLayout.LayoutParams lp_layout_Right = new LinearLayout.LayoutParams((int) (video_height / 0.56) -
                            (int) (dp2px(20) / 0.56), video_height - dp2px(20));
                    layout_Right.setLayoutParams(lp_layout_Right);

                    lp_video_frame = new RelativeLayout.LayoutParams((int) (video_height / 0.56), video_height);
                    l_play = new LinearLayout.LayoutParams((int) (video_height / 0.56) / 3, video_height / 9);
                    video_back = R.drawable.video_h;
                } else {
                    x_x = video_x + video_x_x;
                    LinearLayout.LayoutParams lp_layout_Right = new LinearLayout.LayoutParams(video_width -
                            (int) (dp2px(20) * 0.56), video_height - dp2px(20));
                    layout_Right.setLayoutParams(lp_layout_Right);

                    lp_video_frame = new RelativeLayout.LayoutParams(video_width, video_height);
                    l_play = new LinearLayout.LayoutParams((int) (video_width / 1.5), video_height / 11);
                    video_back = R.drawable.video_v;
                }

                // A stored X offset still overrides the orientation-based one.
                if (mARElement.getXR() != 0)
                    x_x = (float) mARElement.getXR();

                // Rotation metadata is read as a number of degrees, with 0 when absent, and the
                // node is turned by it around -Z so the picture stands upright.
                float r;
                if (rotation != null) {
                    r = Float.parseFloat(rotation);
                } else {
                    r = 0.0f;
                }

                // After starting, the node gets its renderable only when the first frame arrives,
                // so an empty texture is never shown; the listener then removes itself so this
                // runs once.
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                    videoTexture.getSurfaceTexture().setOnFrameAvailableListener(surfaceTexture -> {
                        right_node.setRenderable(videoRenderable);
                        right_node.setParent(getAnimationNode());
                        right_node.setOnTapListener((hitTestResult, motionEvent) -> {
                            onARElementTouchR();
                        });
                        right_node.setLocalPosition(new Vector3(x_x,
                                (float) mARElement.getYR(), (float) mARElement.getZR()));
                        right_node.setLocalRotation(Quaternion.axisAngle(new Vector3(0f, 0f, -1f), r));
                        videoTexture.getSurfaceTexture().setOnFrameAvailableListener(null);
                    });
                } else {
                    right_node.setRenderable(videoRenderable);
                    right_node.setParent(getAnimationNode());
                    right_node.setLocalPosition(new Vector3(x_x,
                            (float) mARElement.getYR(), (float) mARElement.getZR()));
                    right_node.setLocalRotation(Quaternion.axisAngle(new Vector3(0f, 0f, -1f), r));

                }
                // The overlay is built last because getViewR reads the frame params and background
                // chosen above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    getViewR();

                    ViewRenderable.builder()
                            .setView(mContext, right_play)
                            .setSizer(new DpToMetersViewSizer(DP_PER_METERS))
                            .setHorizontalAlignment(ViewRenderable.HorizontalAlignment.CENTER)
                            .setVerticalAlignment(ViewRenderable.VerticalAlignment.CENTER)
                            .build()
                            .thenAccept(viewRenderable -> {
                                createAlbumRightView(viewRenderable);
                            });
                }
            }
        });
    }
}
