/*
 * Renders an AR album as two side-by-side Sceneform view panels. The left panel has a title and a
 * photo grid, and the right panel shows one enlarged photo with previous, play/pause and next
 * controls. draw() builds the left view in getViewL and attaches it in createAlbumView. Tapping a
 * grid cell calls showPhoto, which rebuilds the right view in getViewR and places it in
 * createAlbumRightView. Every style setter first stores its value in the ARAttributeAlbum held by
 * mARElement, then redraws from the stored values. mDatas, nowItem, nowItemIndex and the slideshow
 * timer are shared by the grid, the buttons and the timer thread.
 */
package com.torrerio.armapping;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.are.sceneform.Node;
import com.google.are.sceneform.math.Vector3;
import com.google.are.sceneform.rendering.DpToMetersViewSizer;
import com.google.are.sceneform.rendering.ViewRenderable;
import com.torrerio.data.ARAttributeAlbum;
import com.torrerio.data.ARElementPOI;
import com.torrerio.data.ARElementStyle;
import com.torrerio.rnsupermap.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Relies on ARPOIRender for left_node, right_node, inBounds, dp2px, px2dp and the element
 * callbacks. mContext is cast to Activity in many methods to reach the window and the UI thread,
 * so any other Context type fails with ClassCastException.
 */
public class ARAttributeAlbumRender extends ARPOIRender{

    /**
     * Width of one panel in Sceneform meters: the panel's dp width divided by 1000, which equals
     * the DP_PER_METERS set in the constructor.
     */
    private float video_x ;
    /**
     * Gap in meters added between the panels when the right panel has no stored X. It is a third
     * or an eighth of video_x, depending on screen density.
     */
    float video_x_x;
    /**
     * Shorter screen side in pixels. Each panel is half of it wide, and height, two thirds of it,
     * is the pixel height of both panels.
     */
    int width;
    int height;
    private ImageView mPhotoView;
    private ImageView left_close;
    private ImageView right_close;
    private ImageView right_back;
    private LinearLayout layout_2;
    private RelativeLayout layout_Right;
    private RecyclerView mListView;
    /**
     * Grid adapter, replaced with a new instance whenever the column layout changes, so code must
     * not keep an old reference.
     */
    ARAttributeAlbumAdapter adapter;
    /**
     * True while the slideshow timer runs; it is cleared whenever that timer is cancelled.
     */
    private boolean isPlay =false;
    private TextView textView;
    /**
     * Slideshow timer. Its task runs on the Timer's own thread and posts all of its work to the
     * UI thread.
     */
    private Timer timer;
    /**
     * Photo items built from the element's photo paths by initLoadManager. The same list instance
     * is shared by the adapter, the navigation buttons and the slideshow.
     */
    ArrayList<ARAttributeAlbumAdapter.PhotoItem> mDatas = new ArrayList<>();
    /**
     * Photo currently shown on the right. The buttons find it in mDatas with equals, so if it is
     * not in the list, previous, next and play do nothing.
     */
    private ARAttributeAlbumAdapter.PhotoItem nowItem;
    /**
     * Index of the next photo the slideshow shows; it wraps to 0 after the last item.
     */
    private int nowItemIndex ;
    public ARAttributeAlbumRender(Context context, ARControl aRControl, ARAttributeAlbum arAttributeAlbum) {
        super(context, aRControl,arAttributeAlbum);
        // Scale for the DpToMetersViewSizer used by both panels: 1000 dp of view become one meter,
        // so a 180 dp wide panel is 0.18 m wide.
        DP_PER_METERS = 1000;
    }

    /**
     * Inflates and sizes the left panel, styles its background and title from the element, picks
     * the grid layout and fills the grid. It must run before createAlbumView, updateStyle or any
     * setter, because they all use the views created here.
     */
    private void getViewL() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics( dm );
        // Example: on a 1080×2340 screen, width is 1080 and height is (int) 719.28 = 719, so each
        // panel is 540×719 px.
        width = dm.widthPixels > dm.heightPixels ? dm.heightPixels : dm.widthPixels;
        height = (int) (width * 0.666);
        // If px2dp returns 180 for 540 px on a density-3 screen, video_x is 180 / 1000 = 0.18 m.
        video_x = px2dp(width / 2)/1000.0F;
        DisplayMetrics mDisplay = mARControl.getContext().getResources().getDisplayMetrics();
        float density =  mDisplay.density;
        // On density below 2.5 the gap is a third of a panel width, otherwise an eighth. At
        // video_x 0.18 that is 0.06 m or 0.0225 m.
        if(density<2.5){
            video_x_x = video_x/3;
        }else{
            video_x_x = video_x/8;
        }
        layout_2 = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.ar_attribute_album,null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                width / 2, height);//input数据宽高
        layout_2.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(
                width / 2, height);//input数据宽高
        // The right panel is inflated here too, so updateStyle can give it a background before any
        // photo is opened. getViewR later replaces it with a fresh inflation.
        layout_Right = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.ar_attribute_album_right,null);
        layout_Right.setLayoutParams(layoutParams3);

        // Color and opacity are combined by ColorUtils.getOpaqueColorString and then parsed by
        // Color.parseColor, which throws IllegalArgumentException on a string it cannot read.
        // Every background in this class is built this way.
        int fillColor = Color.parseColor(ColorUtils.getOpaqueColorString(((ARAttributeAlbum) mARElement).getLeftColor(), ((ARAttributeAlbum) mARElement).getLeftOpacity()));
        GradientDrawable myGrad = new GradientDrawable();
        myGrad.setColor(fillColor); // 改变背景色backgroundcolor
        // 改变角度
        myGrad.setCornerRadius(15); // 设置4个角
        myGrad.setStroke(((ARAttributeAlbum) mARElement).getLeftBorderWidth(), Color.parseColor(((ARAttributeAlbum) mARElement).getLeftBorderColor()));
        // View.setBackground exists only from API 16. On older versions the panel keeps the
        // background from its layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            layout_2.setBackground(myGrad);
        }

        LinearLayout ar_99 =  (LinearLayout) layout_2.findViewById(R.id.ar_album_left);

        // The inner column is pinned to the full panel width and stretched to its height.
        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(width/2, ViewGroup.LayoutParams.MATCH_PARENT);

        ar_99.setLayoutParams(layoutParams4);

        left_close =  (ImageView) layout_2.findViewById(R.id.left_close);
        Glide.with(mContext).load(R.drawable.tab_icon_close01).into(left_close);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                dp2px(20), dp2px(20));//input数据宽高
        layoutParams2.setMargins(0,dp2px(10),dp2px(10),0);
        left_close.setLayoutParams(layoutParams2);
        // Hides the left panel and brings up the back arrow on the right. This happens only while
        // an enlarged photo is open (right_node set) and the control action is NULL or DEDUCTION.
        left_close.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mARControl.getAction()== ARAction.NULL||mARControl.getAction()== ARAction.DEDUCTION){
                            if(right_node!=null) {
                                layout_2.setVisibility(View.INVISIBLE);
                                right_back.setVisibility(View.VISIBLE);
                                right_close.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                });
        // Stays hidden until getViewR shows it, because closing the left panel only makes sense
        // once a right panel exists.
        left_close.setVisibility(View.INVISIBLE);

        textView = layout_2.findViewById(R.id.ar_album_text);
        textView.setText (((ARAttributeAlbum) mARElement).getAlbumName());
        textView.setTextSize(((ARAttributeAlbum) mARElement).getAlbumTextSize());

        textView.setAlpha(((ARAttributeAlbum) mARElement).getAlbumTextOpacity());
        textView.setTextColor(new com.torrerio.data.Color(Color.parseColor(((ARAttributeAlbum) mARElement).getAlbumTextColor())).getRGB());
        textView.setRotation(((ARAttributeAlbum) mARElement).getAlbumTextRotation());

        // The title's touch callback fires only for actions other than NULL and SELECT. Returning
        // false leaves the event unconsumed.
        textView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mARControl.getAction() == ARAction.NULL||mARControl.getAction()== ARAction.SELECT ) {
                } else {
                    onARElementTextTouch();
                }
                return false;
            }
        });


        // Stored text flags: 3 is underline, 4 is strike-through and 7 is both. Other values leave
        // the paint flags unchanged.
        switch (((ARAttributeAlbum) mARElement).getAlbumTextFlags()){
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

        // Stored bold value: 1 is bold, 2 is italic and 6 is bold italic. Any other value keeps
        // the default typeface.
        switch (((ARAttributeAlbum) mARElement).getAlbumTextBold()){
            case 1:
                textView.setTypeface(null, Typeface.BOLD);
                break;
            case 2:
                textView.setTypeface(null, Typeface.ITALIC);
                break;
            case 6:
                textView.setTypeface(null, Typeface.BOLD_ITALIC);
                break;
        }

        // Shadow value 5 turns on a fixed black shadow with radius 10 and offset 11,5. setFlags
        // applies a smaller 2,2,2 shadow for the same stored value.
        if (((ARAttributeAlbum) mARElement).getAlbumTextShadow() == 5){
            textView.setShadowLayer(10, 11, 5, Color.BLACK);
        }


        mListView =  (RecyclerView) layout_2.findViewById(R.id.ar_album_list);

        LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The 10 dp left and right margins here are the dp2px(20) subtracted from every cell width
        // below.
        layoutParams5.setMargins(dp2px(10),dp2px(6),dp2px(10),dp2px(10));
        mListView.setLayoutParams(layoutParams5);


        // The array value picks columns and visible rows: 0 is 1×3, 1 is 2×3, 2 is 2×4, 3 is 3×3
        // and 4 is 4×4. A cell is (panel width − 20 dp) / columns wide and (height − 50 dp) / rows
        // tall. For a 540×719 panel at density 3, case 1 gives 240×189 px and case 4 gives 120×142
        // px. Only values 0–4 create the adapter that initLoadManager uses next.
        switch (((ARAttributeAlbum) mARElement).getAlbumArray()){
            case 0:
                GridLayoutManager gridlayoutManager1 = new GridLayoutManager(mContext, 1, RecyclerView.VERTICAL, false);
                mListView.setLayoutManager(gridlayoutManager1);
                adapter = new ARAttributeAlbumAdapter(mContext, mARControl, width/2-dp2px(20), (height-dp2px(50))/3  );
                // Tapping a cell opens that photo in the right panel through showPhoto.
                adapter.setOnPhotoTouchListener(this::showPhoto);
                mListView.setAdapter(adapter);
                break;
                case 1:
                    GridLayoutManager gridlayoutManager2 = new GridLayoutManager(mContext, 2, RecyclerView.VERTICAL, false);
                    mListView.setLayoutManager(gridlayoutManager2);
                    adapter = new ARAttributeAlbumAdapter(mContext, mARControl, (width/2-dp2px(20))/2, (height-dp2px(50))/3 );
                    adapter.setOnPhotoTouchListener(this::showPhoto);

                    mListView.setAdapter(adapter);
                break;
                case 2:
                    GridLayoutManager gridlayoutManager3 = new GridLayoutManager(mContext, 2, RecyclerView.VERTICAL, false);
                    mListView.setLayoutManager(gridlayoutManager3);
                    adapter = new ARAttributeAlbumAdapter(mContext, mARControl, (width/2-dp2px(20))/2, (height-dp2px(50))/4 );
                    adapter.setOnPhotoTouchListener(this::showPhoto);

                    mListView.setAdapter(adapter);
                break;

            case 3:
                GridLayoutManager gridlayoutManager4 = new GridLayoutManager(mContext, 3, RecyclerView.VERTICAL, false);
                mListView.setLayoutManager(gridlayoutManager4);
                adapter = new ARAttributeAlbumAdapter(mContext, mARControl , (width/2-dp2px(20))/3, (height-dp2px(50))/3 );
                adapter.setOnPhotoTouchListener(this::showPhoto);

                mListView.setAdapter(adapter);
                break;
            case 4:
                GridLayoutManager gridlayoutManager5 = new GridLayoutManager(mContext, 4, RecyclerView.VERTICAL, false);
                mListView.setLayoutManager(gridlayoutManager5);
                adapter = new ARAttributeAlbumAdapter(mContext, mARControl, (width/2-dp2px(20))/4, (height-dp2px(50))/4  );
                adapter.setOnPhotoTouchListener(this::showPhoto);

                mListView.setAdapter(adapter);

                break;
        }

        // Touches on the left panel go to this renderer, which is itself the OnTouchListener.
        layout_2.setOnTouchListener(this);
        // Runs last, because it needs the adapter chosen by the switch above.
        initLoadManager();
    }


    /**
     * Builds a new right panel each time a photo is opened. It adds the background, back and close
     * buttons, a photo view with drag and pinch, and the previous/play/next controls. It reads
     * width and height and changes left_close and layout_2, so getViewL must have run first.
     */
    private void getViewR() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                width / 2, height);//input数据宽高
        layout_Right = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.ar_attribute_album_right,null);
        layout_Right.setLayoutParams(layoutParams);

        int fillColor = Color.parseColor(ColorUtils.getOpaqueColorString(((ARAttributeAlbum) mARElement).getRightColor(), ((ARAttributeAlbum) mARElement).getRightOpacity()));
        GradientDrawable myGrad = new GradientDrawable();
        myGrad.setColor(fillColor); // 改变背景色backgroundcolor
        // 改变角度
        myGrad.setCornerRadius(15); // 设置4个角
        myGrad.setStroke(((ARAttributeAlbum) mARElement).getRightBorderWidth(), Color.parseColor(((ARAttributeAlbum) mARElement).getRightBorderColor()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            layout_Right.setBackground(myGrad);
        }

        right_back =  (ImageView) layout_Right.findViewById(R.id.right_back);
        Glide.with(mContext).load(R.drawable.tab_icon_back).into(right_back);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                dp2px(20), dp2px(20));//input数据宽高
        layoutParams2.setMargins(dp2px(10),dp2px(10),0,0);
        right_back.setLayoutParams(layoutParams2);
        // Brings the left panel back and swaps the back arrow for the close button. It only acts
        // when the action is NULL or DEDUCTION.
        right_back.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mARControl.getAction()== ARAction.NULL||mARControl.getAction()== ARAction.DEDUCTION){
                            layout_2.setVisibility(View.VISIBLE);
                            right_back.setVisibility(View.INVISIBLE);
                            right_close.setVisibility(View.VISIBLE);
                        }
                    }
                });
        // The left close button becomes visible only now that a right panel exists. The back arrow
        // starts hidden until the left panel is closed.
        left_close.setVisibility(View.VISIBLE);

       right_back.setVisibility(View.INVISIBLE);


        right_close =  (ImageView) layout_Right.findViewById(R.id.right_close);
        Glide.with(mContext).load(R.drawable.tab_icon_close).into(right_close);
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(
                dp2px(20), dp2px(20));//input数据宽高
        layoutParams3.setMargins(0,dp2px(10),dp2px(10),0);
        right_close.setLayoutParams(layoutParams3);
        // Detaches the right node and clears right_node, which also stops left_close from working
        // until another photo opens. The left close button is hidden again.
        right_close.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mARControl.getAction()== ARAction.NULL||mARControl.getAction()== ARAction.DEDUCTION) {
                            if (right_node!=null) {
                                getAnimationNode().removeChild(right_node);
                                right_node=null;

                            }
                            if (timer != null) {
                                timer.cancel();
                            }
                            isPlay = false;
                            left_close.setVisibility(View.INVISIBLE);
                        }
                    }
                });

        LinearLayout linearLayout = layout_Right.findViewById(R.id.picture_play);
        // The control bar is width/3 wide, which is two thirds of a panel, and height/10 tall. It
        // sits 20 dp below the top.
        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(width / 3, height / 10);
        layoutParams4.setMargins(0,dp2px(20),0,0);
        linearLayout.setLayoutParams(layoutParams4);
        mPhotoView  =  layout_Right.findViewById(R.id.ar_album_photo);
        LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams5.setMargins(dp2px(2),dp2px(2),dp2px(2),dp2px(2));
        mPhotoView.setLayoutParams(layoutParams5);
        // Saves the photo view's starting matrix in the outer matrix field. show resets the view
        // to it, so pan and zoom on one photo do not carry over to the next.
        matrix.set(mPhotoView.getImageMatrix());

        ImageViewOnMultiTouchListener imageViewOnMultiTouchListener = new ImageViewOnMultiTouchListener();

        // Drag and pinch are passed on and the event consumed only when the action is NULL or
        // DEDUCTION. Otherwise the event is left unconsumed.
        mPhotoView.setOnTouchListener((v, event) -> {
            if (mARControl.getAction() == ARAction.NULL||mARControl.getAction()== ARAction.DEDUCTION) {
                imageViewOnMultiTouchListener.onTouch(v, event);
                return true;
            }
            return false;
        });

         ImageView previous  = layout_Right.findViewById(R.id.previous);
        Glide.with(mContext).load(R.drawable.icon_tool_previous).into(previous);
        // Finds the current photo and shows the one before it. On the first photo it shows toast
        // 0, and the loop continues without another match, so nothing changes. The listener acts
        // on every touch event it receives, not only on a completed click.
        previous.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(mARControl.getAction()== ARAction.NULL||mARControl.getAction()== ARAction.DEDUCTION) {
                    for (int i = 0; i < mDatas.size(); i++) {
                        if (mDatas.get(i).equals(nowItem)) {
                            if(i==0){
                                onARElementToastShow(0);
                                continue;
                            }
                            show(mDatas.get(i - 1));
                            nowItem = mDatas.get(i - 1);
                            break;
                        }
                    }
                }
                return false;
            }
        });


        ImageView play  = layout_Right.findViewById(R.id.play);
        Glide.with(mContext).load(R.drawable.icon_tool_play).into(play);
        play.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(mARControl.getAction()== ARAction.NULL||mARControl.getAction()== ARAction.DEDUCTION) {
                    // Starts a slideshow from the photo after the current one. Example: with three
                    // photos and the third shown, nowItemIndex becomes 0, and the timer shows 0,
                    // 1, 2, 0… every 3000 ms, starting at once. If the current photo is not in
                    // mDatas, the loop finds nothing and play does not start.
                    if (!isPlay) {
                        for (int i = 0; i < mDatas.size(); i++) {
                            if (mDatas.get(i).equals(nowItem)) {
                                isPlay = true;
                                Glide.with(mContext).load(R.drawable.icon_tool_pause).into(play);
                                if(i!=mDatas.size()-1) {
                                    nowItemIndex = i + 1;
                                }else{
                                    nowItemIndex = 0;
                                }
                                // A cancelled java.util.Timer cannot be scheduled again, so each
                                // start creates a new one.
                                timer = new Timer();
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        ((Activity)mContext).runOnUiThread( () -> {
                                        show(mDatas.get(nowItemIndex));
                                        nowItem= mDatas.get(nowItemIndex);
                                        nowItemIndex++;
                                        if(nowItemIndex==mDatas.size()){
                                            nowItemIndex =0;
                                        }
                                        });
                                    }
                                },0,3000);

                                break;
                            }
                        }
                    } else {
                        // A second press while playing cancels the timer and restores the play
                        // icon.
                        timer.cancel();isPlay=false;
                        Glide.with(mContext).load(R.drawable.icon_tool_play).into(play);
                    }
                }
                return false;
            }
        });

        ImageView next  = layout_Right.findViewById(R.id.next);
        Glide.with(mContext).load(R.drawable.icon_tool_next).into(next);
        // Mirrors the previous button: on the last photo it shows toast 1 and leaves the current
        // photo unchanged.
        next.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(mARControl.getAction()== ARAction.NULL||mARControl.getAction()== ARAction.DEDUCTION) {
                    for (int i = 0; i < mDatas.size(); i++) {
                        if (mDatas.get(i).equals(nowItem)) {
                            if(i==mDatas.size()-1){
                                onARElementToastShow(1);
                                continue;
                            }
                            show(mDatas.get(i + 1));
                            nowItem = mDatas.get(i + 1);
                            break;
                        }
                    }
                }
                return false;
            }
        });
    }
    /**
     * Both the view change and the stored name are posted to the UI thread. When called from
     * another thread, the element may still hold the old name after this returns.
     */
    @Override
    public void setTextTitle( String str){
        ((Activity)mContext).runOnUiThread( () -> {
            textView.setText(str);
            ((ARAttributeAlbum) mARElement).setAlbumName(str);
        });
    }

    @Override
    public void setTextOpacity( double textOpacity ) {
        ((Activity)mContext).runOnUiThread( () -> {
            textView.setAlpha((float) textOpacity);
            mARElement.setAlbumTextOpacity((float) textOpacity);
        });
    }

    @Override
    public void setSize( float textSize ) {
        ((Activity)mContext).runOnUiThread( () -> {
            textView.setTextSize(textSize);
            ((ARAttributeAlbum) mARElement).setAlbumTextSize(textSize );
        });
    }

    /**
     * Unlike the text setters above, this changes the view on the calling thread. If parseColor
     * throws, it does so before the element is updated, so an unreadable color is never stored.
     */
    @Override
    public void setColor(  String  color ){
       textView.setTextColor(new com.torrerio.data.Color(Color.parseColor(color)).getRGB());
       ((ARAttributeAlbum) mARElement).setAlbumTextColor(color);
    }

    /**
     * Also changes the view on the calling thread, then stores the rotation.
     */
    @Override
    public void setRotation( float rotation ) {
       textView.setRotation(rotation);
       ((ARAttributeAlbum) mARElement).setAlbumTextRotation(rotation);
    }

    /**
     * Stores the new left fill color, then rebuilds the whole left background from the four stored
     * left values: fill, opacity, border width and border color. The other background setters
     * below follow this pattern for their side and property. Storing first matters because the
     * drawable is read back from the element.
     */
    @Override
    public void  setFillColorL( String color ) {
        ((ARAttributeAlbum) mARElement).setLeftColor(color);
        int fillColor = Color.parseColor(ColorUtils.getOpaqueColorString(color, ((ARAttributeAlbum) mARElement).getLeftOpacity()));

        GradientDrawable myGrad = new GradientDrawable();
        myGrad.setColor(fillColor); // 改变背景色backgroundcolor
        // 改变角度
        myGrad.setCornerRadius(15); // 设置4个角

        myGrad.setStroke(((ARAttributeAlbum) mARElement).getLeftBorderWidth(), Color.parseColor(((ARAttributeAlbum) mARElement).getLeftBorderColor()));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            layout_2.setBackground(myGrad);
        }
    }

    /**
     * Right-side version of setFillColorL; it changes only layout_Right.
     */
    @Override
    public void  setFillColorR( String color ) {
        ((ARAttributeAlbum) mARElement).setRightColor(color);
        int fillColor = Color.parseColor(ColorUtils.getOpaqueColorString(color, ((ARAttributeAlbum) mARElement).getRightOpacity()));

        GradientDrawable myGrad = new GradientDrawable();
        myGrad.setColor(fillColor); // 改变背景色backgroundcolor
        // 改变角度
        myGrad.setCornerRadius(15); // 设置4个角

        myGrad.setStroke(((ARAttributeAlbum) mARElement).getRightBorderWidth(), Color.parseColor(((ARAttributeAlbum) mARElement).getRightBorderColor()));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            layout_Right.setBackground(myGrad);
        }
    }

    /**
     * Stores the left opacity and uses the same value directly for the fill, keeping the stored
     * border settings.
     */
    @Override
    public void  setOpacityL( double opacity ){
        ((ARAttributeAlbum) mARElement).setLeftOpacity(opacity);
        int fillColor = Color.parseColor(ColorUtils.getOpaqueColorString(((ARAttributeAlbum) mARElement).getLeftColor(), opacity));

        GradientDrawable myGrad = new GradientDrawable();
        myGrad.setColor(fillColor); // 改变背景色backgroundcolor
        // 改变角度
        myGrad.setCornerRadius(15); // 设置4个角

        myGrad.setStroke(((ARAttributeAlbum) mARElement).getLeftBorderWidth(), Color.parseColor(((ARAttributeAlbum) mARElement).getLeftBorderColor()));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            layout_2.setBackground(myGrad);
        }
    }

    /**
     * Right-side opacity, rebuilt the same way on layout_Right.
     */
    @Override
    public void  setOpacityR( double opacity ){
        ((ARAttributeAlbum) mARElement).setRightOpacity(opacity);
        int fillColor = Color.parseColor(ColorUtils.getOpaqueColorString(((ARAttributeAlbum) mARElement).getRightColor(), opacity));

        GradientDrawable myGrad = new GradientDrawable();
        myGrad.setColor(fillColor); // 改变背景色backgroundcolor
        // 改变角度
        myGrad.setCornerRadius(15); // 设置4个角

        myGrad.setStroke(((ARAttributeAlbum) mARElement).getRightBorderWidth(), Color.parseColor(((ARAttributeAlbum) mARElement).getRightBorderColor()));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            layout_Right.setBackground(myGrad);
        }
    }

    /**
     * Stores the left border color; the rebuild then reads it back for the stroke.
     */
    @Override
    public void setBorderColorL(  String  color ) {
        ((ARAttributeAlbum) mARElement).setLeftBorderColor(color);
        int fillColor = Color.parseColor(ColorUtils.getOpaqueColorString(((ARAttributeAlbum) mARElement).getLeftColor(), ((ARAttributeAlbum) mARElement).getLeftOpacity()));

        GradientDrawable myGrad = new GradientDrawable();
        myGrad.setColor(fillColor); // 改变背景色backgroundcolor
        // 改变角度
        myGrad.setCornerRadius(15); // 设置4个角

        myGrad.setStroke(((ARAttributeAlbum) mARElement).getLeftBorderWidth(), Color.parseColor(((ARAttributeAlbum) mARElement).getLeftBorderColor()));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            layout_2.setBackground(myGrad);
        }
    }

    /**
     * Stores the right border color and redraws the right background.
     */
    @Override
    public void setBorderColorR(  String  color ){
        ((ARAttributeAlbum) mARElement).setRightBorderColor(color);
        int fillColor = Color.parseColor(ColorUtils.getOpaqueColorString(((ARAttributeAlbum) mARElement).getRightColor(), ((ARAttributeAlbum) mARElement).getRightOpacity()));

        GradientDrawable myGrad = new GradientDrawable();
        myGrad.setColor(fillColor); // 改变背景色backgroundcolor
        // 改变角度
        myGrad.setCornerRadius(15); // 设置4个角

        myGrad.setStroke(((ARAttributeAlbum) mARElement).getRightBorderWidth(), Color.parseColor(((ARAttributeAlbum) mARElement).getRightBorderColor()));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            layout_Right.setBackground(myGrad);
        }
    }

    /**
     * Stores the left border width in pixels, used as the GradientDrawable stroke width.
     */
    @Override
    public void setBorderWidthL( int borderWidth ) {
            ((ARAttributeAlbum) mARElement).setLeftBorderWidth(borderWidth);
            int fillColor = Color.parseColor(ColorUtils.getOpaqueColorString(((ARAttributeAlbum) mARElement).getLeftColor(), ((ARAttributeAlbum) mARElement).getLeftOpacity()));

            GradientDrawable myGrad = new GradientDrawable();
            myGrad.setColor(fillColor); // 改变背景色backgroundcolor
            // 改变角度
            myGrad.setCornerRadius(15); // 设置4个角

            myGrad.setStroke(((ARAttributeAlbum) mARElement).getLeftBorderWidth(), Color.parseColor(((ARAttributeAlbum) mARElement).getLeftBorderColor()));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                layout_2.setBackground(myGrad);
            }
    }

    /**
     * Stores the right border width and redraws the right background with it.
     */
    @Override
    public void setBorderWidthR( int borderWidth ) {
            ((ARAttributeAlbum) mARElement).setRightBorderWidth(borderWidth);
            int fillColor = Color.parseColor(ColorUtils.getOpaqueColorString(((ARAttributeAlbum) mARElement).getRightColor(), ((ARAttributeAlbum) mARElement).getRightOpacity()));

            GradientDrawable myGrad = new GradientDrawable();
            myGrad.setColor(fillColor); // 改变背景色backgroundcolor
            // 改变角度
            myGrad.setCornerRadius(15); // 设置4个角

            myGrad.setStroke(((ARAttributeAlbum) mARElement).getRightBorderWidth(), Color.parseColor(((ARAttributeAlbum) mARElement).getRightBorderColor()));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                layout_Right.setBackground(myGrad);
            }
    }

    /**
     * Uses the same column and row table as getViewL, creating a new layout manager and adapter.
     * The new adapter gets the current mDatas, so the grid keeps its photos. For a value outside
     * 0–4, no case runs, the existing adapter is refreshed and the value is still stored.
     */
    @Override
    public void setArray( int array ) {
        ((Activity)mContext).runOnUiThread( () -> {
            switch (array){
                case 0:
                    GridLayoutManager gridlayoutManager1 = new GridLayoutManager(mContext, 1, RecyclerView.VERTICAL, false);
                    mListView.setLayoutManager(gridlayoutManager1);
                    adapter = new ARAttributeAlbumAdapter(mContext, mARControl, width/2-dp2px(20), (height-dp2px(50))/3  );
                    adapter.setOnPhotoTouchListener(this::showPhoto);
                    mListView.setAdapter(adapter);
                    break;
                case 1:
                    GridLayoutManager gridlayoutManager2 = new GridLayoutManager(mContext, 2, RecyclerView.VERTICAL, false);
                    mListView.setLayoutManager(gridlayoutManager2);
                    adapter = new ARAttributeAlbumAdapter(mContext, mARControl, (width/2-dp2px(20))/2, (height-dp2px(50))/3 );
                    adapter.setOnPhotoTouchListener(this::showPhoto);

                    mListView.setAdapter(adapter);
                    break;
                case 2:
                    GridLayoutManager gridlayoutManager3 = new GridLayoutManager(mContext, 2, RecyclerView.VERTICAL, false);
                    mListView.setLayoutManager(gridlayoutManager3);
                    adapter = new ARAttributeAlbumAdapter(mContext, mARControl, (width/2-dp2px(20))/2, (height-dp2px(50))/4 );
                    adapter.setOnPhotoTouchListener(this::showPhoto);

                    mListView.setAdapter(adapter);
                    break;

                case 3:
                    GridLayoutManager gridlayoutManager4 = new GridLayoutManager(mContext, 3, RecyclerView.VERTICAL, false);
                    mListView.setLayoutManager(gridlayoutManager4);
                    adapter = new ARAttributeAlbumAdapter(mContext, mARControl , (width/2-dp2px(20))/3, (height-dp2px(50))/3 );
                    adapter.setOnPhotoTouchListener(this::showPhoto);

                    mListView.setAdapter(adapter);
                    break;
                case 4:
                    GridLayoutManager gridlayoutManager5 = new GridLayoutManager(mContext, 4, RecyclerView.VERTICAL, false);
                    mListView.setLayoutManager(gridlayoutManager5);
                    adapter = new ARAttributeAlbumAdapter(mContext, mARControl, (width/2-dp2px(20))/4, (height-dp2px(50))/4  );
                    adapter.setOnPhotoTouchListener(this::showPhoto);

                    mListView.setAdapter(adapter);

                    break;
            }
            adapter.setData(mDatas);
            ((ARAttributeAlbum) mARElement).setAlbumArray(array);
        });
    }

    /**
     * index picks the style, and value true removes it while false applies it. flag is the current
     * bold value, and 6 (bold italic) keeps the other style. For example, removing bold with flag
     * 6 leaves italic and stores 2. Removing bold with any other flag returns to normal and stores
     * 0. Applying bold stores 1. Index 2 does the same for italic.
     */
    @Override
    public void setFlags( int index, boolean value, int flag ) {
        ((Activity)mContext).runOnUiThread( () -> {
            switch (index) {
                case 1:
                    if(value){
                        switch (flag){
                            case 6:
                                textView.setTypeface(null, Typeface.NORMAL);
                                textView.setTypeface(null,Typeface.ITALIC);
                                ((ARAttributeAlbum) mARElement).setAlbumTextBold(2);
                                break;
                            default:
                                textView.setTypeface(null, Typeface.NORMAL);
                                ((ARAttributeAlbum) mARElement).setAlbumTextBold(0);
                                break;
                        }
                    }else
                    {
                        textView.setTypeface(null, Typeface.BOLD);
                        ((ARAttributeAlbum) mARElement).setAlbumTextBold(1);

                    }
                    break;
                case 2:
                    if(value){
                        switch (flag){
                            case 6:
                                textView.setTypeface(null, Typeface.NORMAL);
                                textView.setTypeface(null,Typeface.BOLD);
                                ((ARAttributeAlbum) mARElement).setAlbumTextBold(1);
                                break;
                            default:
                                textView.setTypeface(null, Typeface.NORMAL);
                                ((ARAttributeAlbum) mARElement).setAlbumTextBold(0);
                                break;
                        }
                    }else
                    {
                        textView.setTypeface(null, Typeface.ITALIC);
                        ((ARAttributeAlbum) mARElement).setAlbumTextBold(2);
                    }
                    break;
                // Removing underline keeps strike-through in the stored value (7 becomes 4,
                // anything else 0). Adding underline stores 3.
                case 3:
                    if (value) {
                        textView.setPaintFlags(textView.getPaintFlags() & (~ Paint.UNDERLINE_TEXT_FLAG));
                        if(((ARAttributeAlbum) mARElement).getAlbumTextFlags()==7){
                            ((ARAttributeAlbum) mARElement).setAlbumTextFlags(4);
                        }else{
                            ((ARAttributeAlbum) mARElement).setAlbumTextFlags(0);
                        }
                    } else {
                        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        ((ARAttributeAlbum) mARElement).setAlbumTextFlags(3);
                    }
                    break;
                // Removing strike-through keeps underline in the stored value (7 becomes 3,
                // anything else 0). Adding it stores 4.
                case 4:
                    if (value) {
                        textView.setPaintFlags(textView.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG));
                        if(((ARAttributeAlbum) mARElement).getAlbumTextFlags()==7){
                            ((ARAttributeAlbum) mARElement).setAlbumTextFlags(3);
                        }else{
                            ((ARAttributeAlbum) mARElement).setAlbumTextFlags(0);
                        }
                    } else {
                        textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        ((ARAttributeAlbum) mARElement).setAlbumTextFlags(4);
                    }
                    break;
                // Shadow on stores 5 and uses radius 2, offset 2,2. Shadow off clears the layer
                // and stores 0.
                case 5:
                    if (value) {
                        textView.setShadowLayer(0, 0, 0, Color.BLACK);
                        ((ARAttributeAlbum) mARElement).setAlbumTextShadow(0);
                    } else {
                        textView.setShadowLayer(2, 2, 2, Color.BLACK);//字阴影
                        ((ARAttributeAlbum) mARElement).setAlbumTextShadow(5);
                    }
                    break;
                // Indexes 6 and 7 apply both styles at once and store 6 or 7.
                case 6:
                    textView.setTypeface(null, Typeface.NORMAL);
                    textView.setTypeface(null,Typeface.BOLD_ITALIC);
                    ((ARAttributeAlbum) mARElement).setAlbumTextBold(6);
                    break;
                    case 7:
                    textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    ((ARAttributeAlbum) mARElement).setAlbumTextFlags(7);
                    break;
                // Indexes 8, 9 and 10 reset the typeface, shadow or both line flags on the view
                // only; the stored values stay as they were.
                case 8:
                        textView.setTypeface(null, Typeface.NORMAL);
                    break;
                case 9:
                        textView.setShadowLayer(0, 0, 0, Color.BLACK);
                    break;
                case 10:
                        textView.setPaintFlags(textView.getPaintFlags() & (~ Paint.UNDERLINE_TEXT_FLAG));
                        textView.setPaintFlags(textView.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG));
                    break;
            }
        });
    }

    /**
     * Rebuilds mDatas from the element's photo paths. The display name is the text between the
     * last '/' and the last '.', so "/sdcard/ar/photo01.jpg" gives "photo01". A path with no '.',
     * or whose last '.' comes before its last '/', makes substring throw
     * StringIndexOutOfBoundsException.
     */
    private void initLoadManager() {
        mDatas.clear();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (int i = 0; i < ((ARAttributeAlbum) mARElement).getPhotos().size(); i++) {
            ARAttributeAlbumAdapter.PhotoItem item = new ARAttributeAlbumAdapter.PhotoItem();
            item.path =   ((ARAttributeAlbum) mARElement).getPhotos().get(i);
            item.name = ((ARAttributeAlbum) mARElement).getPhotos().get(i).substring(((ARAttributeAlbum) mARElement).getPhotos().get(i).lastIndexOf('/')+1,((ARAttributeAlbum) mARElement).getPhotos().get(i).lastIndexOf('.'));
            mDatas.add(item);
        }
        // The adapter gets the same list instance, and notifyDataSetChanged redraws the grid.
        adapter.setData(mDatas);
        adapter.notifyDataSetChanged();
    }

    /**
     * Sceneform's build returns a CompletableFuture, which needs API 24 (N), so no panel is built
     * below that. createAlbumView runs when the build completes, which can be after draw returns.
     */
    @Override
    public void draw() {
        super.draw();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            getViewL();
            ViewRenderable.builder()
                    .setView(mContext, layout_2)
                    .setSizer(new DpToMetersViewSizer(DP_PER_METERS))
                    .setHorizontalAlignment(ViewRenderable.HorizontalAlignment.CENTER)
                    .setVerticalAlignment(ViewRenderable.VerticalAlignment.CENTER)
                    .build()

                    .thenAccept(renderable -> createAlbumView(renderable))
                    ;

        }

    }

    /**
     * Applies the stored style, then places the left node under the animation node at the stored
     * XL, YL, ZL, with the stored rotation and scale, before attaching.
     */
    private void createAlbumView(ViewRenderable viewRenderable) {
        updateStyle();
        left_node = new Node();
        left_node.setParent(getAnimationNode());
        left_node.setRenderable(viewRenderable);
        Vector3 vector3 = new Vector3((float) mARElement.getXL(), (float)mARElement.getYL(), (float)mARElement.getZL());
        left_node.setLocalPosition(vector3);
        updateRotationL(mARElement);
        updateScaleL(mARElement);
        attachToNode(null);
        initForm();
    }

    /**
     * A stored right X of exactly 0 is treated as unset and replaced by video_x + video_x_x. For
     * example, 0.18 + 0.0225 = 0.2025 m puts the panel one panel width plus the gap to the right
     * of a left panel at x 0. Tapping the node calls onARElementTouchR.
     */
    private void createAlbumRightView(ViewRenderable viewRenderable) {
        updateStyle();
        float xR = video_x+video_x_x;
        if (mARElement.getXR() != 0) {
            xR = (float) mARElement.getXR();
        }
        right_node = new Node();
        right_node.setRenderable(viewRenderable);
        right_node.setParent(getAnimationNode());
        right_node.setOnTapListener((hitTestResult, motionEvent) -> {
            onARElementTouchR();
        });
        Vector3 vector3 = new Vector3(xR, (float)mARElement.getYR(), (float)mARElement.getZR());
        right_node.setLocalPosition(vector3);
        updateRotationR(mARElement);
        updateScaleR(mARElement);
    }

    /**
     * Reads the right-panel coordinates from mARElement, not from the element argument, with the
     * same zero-X fallback. right_node must exist, so a photo must be open.
     */
    @Override
    public void updatePositionR(ARElementPOI element) {
        float xR = video_x+video_x_x;
        if (mARElement.getXR() != 0){
            xR = (float) mARElement.getXR();
        }
        Vector3 vector3 = new Vector3(xR, (float)mARElement.getYR(), (float)mARElement.getZR());
        right_node.setLocalPosition(vector3);
    }

    /**
     * Reapplies both stored backgrounds and the stored title properties, then shows or hides both
     * panels from inBounds. It needs textView, layout_2 and layout_Right, so getViewL must have
     * run.
     */
    @Override
    public void updateStyle() {
        ARElementStyle style = mARElement.getLayer().getStyle();
        double lineFillOpacity = style.getFillOpacity();
        Color.parseColor(ColorUtils.getOpaqueColorString(style.getFillColor(), lineFillOpacity));
        String leftfillColor = ((ARAttributeAlbum) mARElement).getLeftColor();
        String rightfillColor = ((ARAttributeAlbum) mARElement).getRightColor();
        double leftfillOpacity = ((ARAttributeAlbum) mARElement).getLeftOpacity();
        double rightfillOpacity = ((ARAttributeAlbum) mARElement).getRightOpacity();
        int leftcolor = Color.parseColor(ColorUtils.getOpaqueColorString(leftfillColor, leftfillOpacity));
        int rightcolor = Color.parseColor(ColorUtils.getOpaqueColorString(rightfillColor, rightfillOpacity));

        GradientDrawable leftGrad = new GradientDrawable();
        leftGrad.setColor(leftcolor); // 改变背景色backgroundcolor
        // 改变角度
        leftGrad.setCornerRadius(15); // 设置4个角

        leftGrad.setStroke(((ARAttributeAlbum) mARElement).getLeftBorderWidth(), Color.parseColor(((ARAttributeAlbum) mARElement).getLeftBorderColor()));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            layout_2.setBackground(leftGrad);
        }

        GradientDrawable rightGrad = new GradientDrawable();
        rightGrad.setColor(rightcolor); // 改变背景色backgroundcolor
        // 改变角度
        rightGrad.setCornerRadius(15); // 设置4个角

        rightGrad.setStroke(((ARAttributeAlbum) mARElement).getRightBorderWidth(), Color.parseColor(((ARAttributeAlbum) mARElement).getRightBorderColor()));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            layout_Right.setBackground(rightGrad);
        }

        textView.setText (((ARAttributeAlbum) mARElement).getAlbumName());
        textView.setTextSize(((ARAttributeAlbum) mARElement).getAlbumTextSize());

        textView.setAlpha(((ARAttributeAlbum) mARElement).getAlbumTextOpacity());
        textView.setTextColor(new com.torrerio.data.Color(Color.parseColor(((ARAttributeAlbum) mARElement).getAlbumTextColor())).getRGB());
        textView.setRotation(((ARAttributeAlbum) mARElement).getAlbumTextRotation());
        if (!inBounds) {
            layout_2.setVisibility(View.INVISIBLE);
            layout_Right.setVisibility(View.INVISIBLE);
        }else{
            layout_2.setVisibility(View.VISIBLE);
            layout_Right.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Image matrix captured from the photo view in getViewR. The touch listener below has its own
     * field with the same name, separate from this one.
     */
    private Matrix matrix = new Matrix();
    /**
     * One finger drags the photo. Two fingers more than 5 px apart zoom it around their midpoint.
     * Each move is applied to the matrix saved when the gesture or zoom began, so per-event steps
     * do not pile up.
     */
    public class ImageViewOnMultiTouchListener implements  View.OnTouchListener
    {
        //多点触摸
        private final int NONE = 0;
        private final int MOVE = 1;
        private final int ZOOM = 2;
        private final int DRAG = 3;//拖动
        private int mode = NONE;
        /** 定义第一个按下的点，两只接触点的重点，以及出事的两指按下的距离 **/
        private Matrix matrix = new Matrix();
        private Matrix savedMatrix = new Matrix();
        private PointF start = new PointF();
        private PointF mid = new PointF();
        private float oldDistance = 0;

        @Override
        public boolean onTouch( View v, MotionEvent event )
        {
                ImageView view = (ImageView) v;
                /** 通过与运算保留最后八位 MotionEvent.ACTION_MASK = 255 **/
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    // 手指压下屏幕
                    case MotionEvent.ACTION_DOWN:
                        /** 设置初始化点 **/
                        matrix.set(view.getImageMatrix());
                        // The matrix in effect at touch-down is saved as the base for this drag.
                        savedMatrix.set(matrix);
                        start.set(event.getX(), event.getY());
                        mode = DRAG;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:

                        // Distance between the first two fingers, the divisor for the zoom scale.
                        // The 5 px threshold keeps near-zero distances out of that division.
                        oldDistance = spacing(event);
                        /** 如果连续两点距离大于5，则判定为多点模式 **/
                        if (oldDistance > 5f) {
                            savedMatrix.set(matrix);
                            midPoint(mid, event);
                            mode = ZOOM;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_UP:
                        // Lifting any finger ends drag and zoom, so a finger left on the screen
                        // does nothing until a new down. On ACTION_UP one pointer remains, so
                        // onARElementTouchR fires when the last finger lifts; on POINTER_UP the
                        // count is at least two.
                        mode = NONE;
                        if(event.getPointerCount()==1) {
                            onARElementTouchR();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (mode == DRAG) {
                            matrix.set(savedMatrix);
                            // 平移...
                            float mv_x = event.getX() - start.x;
                            float mv_y = event.getY() - start.y;
                            matrix.postTranslate(mv_x, mv_y);
                        } else if (mode == ZOOM) {
                            float newDist = spacing(event);
                            if (newDist > 5f) {
                                matrix.set(savedMatrix);
                                // Example: fingers start 100 px apart and spread to 150 px, so the
                                // scale is 1.5 around the midpoint recorded at the second finger's
                                // down.
                                float scale = (newDist / oldDistance);
                                matrix.postScale(scale, scale, mid.x, mid.y);
                            }
                        }
                        break;

                }
                // ImageView applies a custom matrix only with ScaleType.MATRIX, so both are set
                // after every event.
                view.setImageMatrix(matrix);
                view.setScaleType(ImageView.ScaleType.MATRIX);
                view.setPadding(3, 5, 3, 5);
                return true;

        }

        /**求两点的中心点**/
        private void midPoint(PointF point, MotionEvent event)
        {
                // Uses pointers 0 and 1. It is called only on ACTION_POINTER_DOWN, when at least
                // two pointers exist.
                float x = event.getX(0) + event.getX(1);
                float y = event.getY(0) + event.getY(1);
                point.set(x / 2, y / 2);
        }
        private float spacing(MotionEvent event)
        {
                float x = event.getX(0) - event.getX(1);
                float y = event.getY(0) - event.getY(1);
                // Plain Euclidean distance: fingers at (0,0) and (60,80) give 100.
                return (float) Math.sqrt(x * x + y * y);
        }
    }

    /**
     * Shows one photo in the right panel. It uses the mPhotoView and layout_Right created by
     * getViewR, so a right panel must already exist.
     */
    public void show(ARAttributeAlbumAdapter.PhotoItem photoItem) {
        ((Activity)mContext).runOnUiThread( () -> {
            // Resets pan and zoom to the matrix saved in getViewR before the new image loads.
            mPhotoView.setImageMatrix(matrix);
            RequestOptions options = new RequestOptions()
                    .error(null);

            RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(15));
            Glide.with(mContext).load(photoItem.path).apply(requestOptions).into(mPhotoView);

            // Slides the photo in from 500 px to the left over 300 ms.
            Animation translateAnimation = new TranslateAnimation (-500,0,0,0);
            translateAnimation.setDuration(300);
            mPhotoView.setAnimation(translateAnimation);

            TextView textView = layout_Right.findViewById(R.id.picture_name);
            textView.setMaxLines(1);
            textView.setText(photoItem.name);
            textView.setShadowLayer(8, 8, 5, Color.BLACK);
            RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(width/2 - dp2px(50),
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The caption is 50 dp narrower than the panel. Its top margin uses integer division:
            // height 719 gives 71 × 7 = 497 px.
            layoutParams4.setMargins(dp2px(20),height/10*7,0,0);
            textView.setLayoutParams(layoutParams4);

        });
    }

    /**
     * Called when a grid cell is tapped. It removes any old right node and rebuilds the right view
     * and node asynchronously. Activity.runOnUiThread runs at once when already on the UI thread,
     * so getViewR creates the new mPhotoView before show below uses it.
     */
    public void showPhoto(ARAttributeAlbumAdapter.PhotoItem photoItem) {
        ((Activity)mContext).runOnUiThread( () -> {
            if (right_node!=null) {
                getAnimationNode().removeChild(right_node);
            }
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                getViewR();
                ViewRenderable.builder()
                        .setView(mContext, layout_Right)
                        .setSizer(new DpToMetersViewSizer(DP_PER_METERS))
                        .setHorizontalAlignment(ViewRenderable.HorizontalAlignment.CENTER)
                        .setVerticalAlignment(ViewRenderable.VerticalAlignment.CENTER)
                        .build()

                        .thenAccept(renderable -> createAlbumRightView(renderable))
                ;
            }
        });
        // Opening a photo stops any running slideshow.
        if (timer != null) {
            timer.cancel();
        }
        isPlay = false;
        nowItem = photoItem;
        show(photoItem);
    }
}
