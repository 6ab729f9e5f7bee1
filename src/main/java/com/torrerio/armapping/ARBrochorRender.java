/*
 * Shows an AR brochure element as two floating Sceneform panels: a left album panel listing the
 * element's photos, and a right panel that shows a workspace map opened by the chosen photo's file
 * name. draw() builds the left panel with getViewL and wraps it in a ViewRenderable that
 * createBrochorView attaches as left_node. A photo touch calls showMap, which rebuilds the right
 * panel with getViewR, attaches it as right_node and calls showPhoto. showPhoto closes every open
 * map and every datasource the AR map doesn't list, opens the matching map, then drives redraws
 * through the Handler's LOAD_VIEW, UPDATE_VIEW and RELOAD messages. The many setters write a value
 * to the ARBrochor element first and then repaint the views from the stored values, so the element
 * and the views stay in step.
 */
package com.torrerio.armapping;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.google.are.sceneform.Node;
import com.google.are.sceneform.math.Vector3;
import com.google.are.sceneform.rendering.DpToMetersViewSizer;
import com.google.are.sceneform.rendering.ViewRenderable;
import com.torrerio.RNUtils.AppInfo;
import com.torrerio.RNUtils.FileUtil;
import com.torrerio.data.ARBrochor;
import com.torrerio.data.ARElementStyle;
import com.torrerio.data.Datasources;
import com.torrerio.data.Maps;
import com.torrerio.interfaces.mapping.SMap;
import com.torrerio.mapping.Action;
import com.torrerio.mapping.Map;
import com.torrerio.mapping.MapControl;
import com.torrerio.mapping.MapView;
import com.torrerio.mapping.RefreshListener;
import com.torrerio.rnsupermap.R;
import com.torrerio.smNative.SMMapFixColors;
import com.torrerio.smNative.SMMapRender;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Renderer for one ARBrochor element, built on ARPOIRender and using its mContext, mARControl,
 * mARElement, DP_PER_METERS, left_node, right_node and inBounds. The same width, height and
 * density values size both panels, so getViewL must run before getViewR or any setter that touches
 * the views.
 */
public class ARBrochorRender extends ARPOIRender {
    /**
     * Message codes for the handler below: LOAD_VIEW requests a redraw and installs the map
     * refresh listener once, UPDATE_VIEW renders the map into the photo view, and RELOAD rebuilds
     * the album list with a map thumbnail.
     */
    private final int LOAD_VIEW = 17;
    private final int UPDATE_VIEW = 18;
    private final int RELOAD = 19;
    /**
     * Horizontal strip of style pictures. It is looked up and shown only when the play button is
     * released, so it stays null until then.
     */
    private RecyclerView aiPictureList;
    private RecyclerView mListView;
    /**
     * Album adapter. It is replaced whenever the grid arrangement changes, in getViewL and in
     * setArray.
     */
    ARBrochorAdapter adapter;
    ARBrochorAiAdapter AIadapter;
    private LinearLayout layout_2;
    private RelativeLayout layout_Right;
    private RelativeLayout loading_background;
    private ImageView mPhotoView;
    private TextView textView;
    /**
     * Album entries built from the element's photo paths. Each entry's name is also the name of
     * the map that showPhoto opens for it.
     */
    ArrayList<ARBrochorAdapter.PhotoItem> mDatas = new ArrayList<>();
    /**
     * Contents of the style picture strip: nine fixed images, the pictures the user added, then a
     * final "NewPictureAdd" entry that opens the add-picture flow.
     */
    ArrayList<ARBrochorAiAdapter.PhotoItem> mDatas_ai = new ArrayList<>();
    /**
     * Pictures added through setNewBrochorPicture. They are kept here so they are put back each
     * time the strip is rebuilt, because the strip list itself is cleared on every open and on
     * every map touch.
     */
    ArrayList<ARBrochorAiAdapter.PhotoItem> mDatas_ai_new = new ArrayList<>();
    private ImageView left_close;
    private ImageView right_close;
    private ImageView right_back;
    private Animation animation;
    private ImageView loading;
    /**
     * Image matrix taken from the photo view when the right panel is built, and put back on that
     * view each time showPhoto loads a new image.
     */
    private Matrix matrix = new Matrix();
    /**
     * Makes sure the map refresh listener is installed only on the first LOAD_VIEW message.
     */
    private boolean isLoaded = false;
    /**
     * Side length in pixels of the square map thumbnail that updateList renders, a quarter of the
     * panel width.
     */
    private int bitheight;
    private MapView mapView;
    private MapControl mapControl;
    private String clickName;
    /**
     * Full-size RGB_565 render target (width by height) that the map control draws into. Its
     * contents are then loaded into the photo view.
     */
    private Bitmap outPutMap;
    /**
     * Photo whose map is currently shown. The previous and next buttons find their position by
     * matching it on both name and path.
     */
    private ARBrochorAdapter.PhotoItem nowItem;

    public ARBrochorRender(Context context,
                           ARControl arControl,
                           ARBrochor arBrochor) {
        super(context, arControl, arBrochor);
        // The view sizer below turns 1000 dp of panel into one meter in the scene, so a panel that
        // is 1000 dp wide appears one meter wide.
        DP_PER_METERS = 1000;
    }

    /**
     * Panel width in pixels, the shorter screen side. height is two thirds of it. Both are set in
     * getViewL.
     */
    int width;
    int height;

    /**
     * video_x and video_x_x, in meters, give the default horizontal offset of the right panel from
     * the left one, computed in getViewL from the panel width and the screen density.
     */
    private float video_x;
    float video_x_x;
    float density;

    private Double mapDPI;



    /**
     * Measures the screen, sizes both panels, and builds the whole left album panel: background,
     * close button, title text and its styling, and the photo grid. It then fills the grid through
     * initLoadManager. It runs on each draw() and inflates fresh views each time, so the fields
     * always point at the latest panel.
     */
    private void getViewL() {
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Taking the smaller side gives the same panel size in portrait and landscape. For
        // example, a 1080 by 2340 display gives a width of 1080.
        width = Math.min(metric.widthPixels, metric.heightPixels);
        // With a width of 1080, the height is (int) 719.28 = 719.
        height = (int) (width * 0.666);
        density = mARControl.getContext().getResources().getDisplayMetrics().density;
        // Screens below density 2.5 use a larger pixel margin and a larger fractional step for the
        // right panel's offset than denser screens.
        if (density < 2.5) {
            video_x = px2dp((int) (width * 0.75 + 50)) / 1000f;
            video_x_x = video_x / 4f;
        } else {
            video_x = px2dp((int) (width * 0.75 + 12)) / 1000f;
            video_x_x = video_x / 8f;
        }
        // For example, a width of 1080 gives a 270 pixel thumbnail side.
        bitheight = width / 4;
        outPutMap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        // layout_2, the left panel, is half the panel width. layout_Right is also inflated here
        // even though showMap inflates it again, because updateStyle, called when the left node is
        // created, sets its background and would otherwise find it null.
        layout_2 = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.ar_brochor, null);
        LinearLayout.LayoutParams paramsl = new LinearLayout.LayoutParams(width / 2, height);
        layout_2.setLayoutParams(paramsl);
        RelativeLayout.LayoutParams paramsr = new RelativeLayout.LayoutParams(width, height);
        layout_Right = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.ar_brochor_right, null);
        layout_Right.setLayoutParams(paramsr);
        // The fill combines the stored left color with the left opacity through ColorUtils.
        // Color.parseColor throws IllegalArgumentException when the resulting string cannot be
        // parsed. The same rule holds for the border color below.
        int color = Color.parseColor(ColorUtils.getOpaqueColorString(((ARBrochor) mARElement).getLeftColor(), ((ARBrochor) mARElement).getLeftOpacity()));
        GradientDrawable drawable = new GradientDrawable() ;
        drawable.setColor(color);
        drawable.setCornerRadius(15);  //全部圆角
        drawable.setStroke(((ARBrochor) mARElement).getLeftBorderWidth(), Color.parseColor(((ARBrochor) mARElement).getLeftBorderColor()));
        // View.setBackground exists only from API 16, so older devices keep the layout's own
        // background.
        if (Build.VERSION.SDK_INT >= 16) {
            layout_2.setBackground(drawable);
        }
        LinearLayout linearLayout = layout_2.findViewById(R.id.ar_album_left);
        LinearLayout.LayoutParams paramsleft = new LinearLayout.LayoutParams(width/2, LinearLayout.LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(paramsleft);
        left_close = layout_2.findViewById(R.id.left_close);
        Glide.with(mContext).load(R.drawable.tab_icon_close01).into(left_close);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp2px(20), dp2px(20));
        params.setMargins(0, dp2px(10), dp2px(10), 0);
        left_close.setLayoutParams(params);
        // Switches to a right-panel-only view: it hides the left panel and shows the back button
        // in place of the close button. The right_node check matters because right_back and
        // right_close exist only after getViewR has run for a shown map.
        left_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((mARControl.getAction() == ARAction.NULL || mARControl.getAction() == ARAction.DEDUCTION)) {
                    if (right_node != null) {
                        layout_2.setVisibility(View.INVISIBLE);
                        right_back.setVisibility(View.VISIBLE);
                        right_close.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        // Stays hidden until a map panel opens. getViewR makes it visible.
        left_close.setVisibility(View.INVISIBLE);
        textView = layout_2.findViewById(R.id.ar_album_text);

        textView.setText(((ARBrochor) mARElement).getAlbumName());
        textView.setTextSize(((ARBrochor) mARElement).getAlbumTextSize());
        textView.setAlpha(mARElement.getAlbumTextOpacity());
        com.torrerio.data.Color textColor = new com.torrerio.data.Color(Color.parseColor(((ARBrochor) mARElement).getAlbumTextColor()));
        textView.setTextColor(textColor.getRGB());
        textView.setRotation(((ARBrochor) mARElement).getAlbumTextRotation());
        // Reports text touches only while the AR action is neither NULL nor SELECT. It always
        // returns false, so the touch still reaches the panel's own listener.
        textView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(mARControl.getAction() != ARAction.NULL && mARControl.getAction() != ARAction.SELECT)
                {
                    onARElementTextTouch();
                    return false;
                }
                return false;

            }
        });
        // Stored text flags: 3 adds underline, 4 adds strike-through, 7 adds both, and any other
        // value leaves the text plain. setFlags writes values back in this same scheme.
        switch (( (ARBrochor)mARElement).getAlbumTextFlags()){
            case 3:
                textView.setPaintFlags(textView.getPaintFlags() | Paint. UNDERLINE_TEXT_FLAG);
                break;
            case 4:
                textView.setPaintFlags(textView.getPaintFlags() | Paint. STRIKE_THRU_TEXT_FLAG);
                break;
            case 7:
                textView.setPaintFlags(textView.getPaintFlags() | Paint. UNDERLINE_TEXT_FLAG);
                textView.setPaintFlags(textView.getPaintFlags() | Paint. STRIKE_THRU_TEXT_FLAG);
                break;
            default:
                break;
        }
        // Stored style: 1 is bold, 2 is italic, 6 is bold italic. Other values keep the view's
        // default typeface.
        switch (((ARBrochor)mARElement).getAlbumTextBold()){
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
        // A stored shadow value of 5 turns the drop shadow on. Any other value gives no shadow.
        if( ( (ARBrochor)mARElement).getAlbumTextShadow() == 5)
        {
            textView.setShadowLayer(10, 11, 5, Color.BLACK);
        }
        mListView = layout_2.findViewById(R.id.ar_album_list);
        LinearLayout.LayoutParams params_list = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params_list.setMargins(dp2px(10), dp2px(6), dp2px(10), dp2px(10));
        mListView.setLayoutParams(params_list);
       // The arrangement value picks the column count and the cell size. Case 0 gives one column
       // of cells that are the full inner width and a third of the height (less 50 dp). Cases 1
       // and 2 give two columns with three or four rows of cell height. Cases 3 and 4 give 3x3 and
       // 4x4 grids. Any value outside 0 to 4 creates no adapter.
       switch (((ARBrochor)mARElement).getAlbumArray())
       {
           case 0:
               GridLayoutManager linearLayoutManager = new GridLayoutManager(mContext, 1, GridLayoutManager.VERTICAL, false);
               mListView.setLayoutManager(linearLayoutManager);
               adapter = new ARBrochorAdapter(mContext, mARControl,(width/2-dp2px(20)), (height-dp2px(50))/3);
               // Touching a photo in the grid opens its map in the right panel.
               adapter.setOnPhotoTouchListener(this::showMap);
               mListView.setAdapter(adapter);
            break;
           case 1:
               linearLayoutManager = new GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false);
               mListView.setLayoutManager(linearLayoutManager);
               adapter = new ARBrochorAdapter(mContext, mARControl,(width/2-dp2px(20))/2, (height-dp2px(50))/3);
               adapter.setOnPhotoTouchListener(this::showMap);
               mListView.setAdapter(adapter);
               break;
               case 2:
               linearLayoutManager = new GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false);
               mListView.setLayoutManager(linearLayoutManager);
               adapter = new ARBrochorAdapter(mContext, mARControl,(width/2-dp2px(20))/2, (height-dp2px(50))/4);
               adapter.setOnPhotoTouchListener(this::showMap);
               mListView.setAdapter(adapter);
               break;
               case 3:
               linearLayoutManager = new GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false);
               mListView.setLayoutManager(linearLayoutManager);
               adapter = new ARBrochorAdapter(mContext, mARControl,(width/2-dp2px(20))/3, (height-dp2px(50))/3);
               adapter.setOnPhotoTouchListener(this::showMap);
               mListView.setAdapter(adapter);
               break;
               case 4:
               linearLayoutManager = new GridLayoutManager(mContext, 4, GridLayoutManager.VERTICAL, false);
               mListView.setLayoutManager(linearLayoutManager);
               adapter = new ARBrochorAdapter(mContext, mARControl,(width/2-dp2px(20))/4, (height-dp2px(50))/4);
               adapter.setOnPhotoTouchListener(this::showMap);
               mListView.setAdapter(adapter);
               break;
           default:
               break;
       }
        // Touches on the panel are reported to the element handler and not consumed, so child
        // views still get them.
        layout_2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
               onARElementTouch();
                return false;
            }
        });
        // Must come after the adapter is created, because it hands the photo list to that adapter.
        initLoadManager();
    }

    /**
     * Builds a fresh right panel for the map: background, back and close buttons, photo view with
     * map gestures, zoom buttons, previous/play/next controls and a loading spinner. It relies on
     * width, height and density from getViewL, and it re-inflates the layout on each showMap, so
     * every view field set here points at the newest panel.
     */
    private void getViewR() {
        bitheight = width / 4;
        // A new render target replaces the old one. The refresh listener reads the outPutMap field
        // each time it fires, so it draws into this new bitmap.
        outPutMap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        RelativeLayout.LayoutParams paramsr = new RelativeLayout.LayoutParams(width, height);
        layout_Right = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.ar_brochor_right, null);
        layout_Right.setLayoutParams(paramsr);
        int color = Color.parseColor(ColorUtils.getOpaqueColorString(((ARBrochor) mARElement).getRightColor(), ((ARBrochor) mARElement).getRightOpacity()));
        GradientDrawable drawable = new GradientDrawable() ;
        drawable.setColor(color);
        drawable.setCornerRadius(15);  //全部圆角
        drawable.setStroke(((ARBrochor) mARElement).getRightBorderWidth(), Color.parseColor(((ARBrochor) mARElement).getRightBorderColor()));
        if (Build.VERSION.SDK_INT >= 16) {
            layout_Right.setBackground(drawable);
        }
        //左上角退出按钮
        right_back = layout_Right.findViewById(R.id.right_back);
        Glide.with(mContext).load(R.drawable.tab_icon_back).into(right_back);
        LinearLayout.LayoutParams paramsright_back_l = new LinearLayout.LayoutParams(dp2px(40), dp2px(40));
        paramsright_back_l.setMargins(dp2px(10), dp2px(10), 0, 0);
        right_back.setLayoutParams(paramsright_back_l);
        // Reverses the left close button: it shows the album panel again and brings back the right
        // close button. It acts only when the AR action is NULL or DEDUCTION.
        right_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mARControl.getAction() == ARAction.NULL || mARControl.getAction() == ARAction.DEDUCTION) {
                    layout_2.setVisibility(View.VISIBLE);
                    right_back.setVisibility(View.INVISIBLE);
                    right_close.setVisibility(View.VISIBLE);

                }
            }
        });
        // Once a map panel exists, the left close button becomes usable. The back button starts
        // hidden because both panels are showing.
        left_close.setVisibility(View.VISIBLE);
        right_back.setVisibility(View.INVISIBLE);
        //右上角退出按钮
        right_close = layout_Right.findViewById(R.id.right_close);
        Glide.with(mContext).load(R.drawable.tab_icon_close).into(right_close);
        LinearLayout.LayoutParams paramsright_back_r;
        // Less dense screens get a larger close button with wider margins, so it keeps a similar
        // physical size.
        if (density < 2.5){
             paramsright_back_r = new LinearLayout.LayoutParams(dp2px(40), dp2px(40));
            paramsright_back_r.setMargins(0, dp2px(20), dp2px(20), 0);
        }else {
             paramsright_back_r = new LinearLayout.LayoutParams(dp2px(25), dp2px(25));
            paramsright_back_r.setMargins(0, dp2px(10), dp2px(10), 0);
        }
        right_close.setLayoutParams(paramsright_back_r);
        // Fully closes the map view. closeMap releases the workspace maps and extra datasources,
        // the right node is taken out of the scene and cleared, and the left close button is
        // hidden again. It acts only when the AR action is NULL or DEDUCTION.
        right_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mARControl.getAction() == ARAction.NULL || mARControl.getAction() == ARAction.DEDUCTION) {
                    closeMap();
                    if (right_node != null) {
                        getAnimationNode().removeChild(right_node);
                        right_node = null;
                    }
                    left_close.setVisibility(View.INVISIBLE);
                }
            }
        });
        LinearLayout picture_play = layout_Right.findViewById(R.id.picture_play);
        // The control row is a third of the panel width and a ninth of its height plus 5 dp.
        LinearLayout.LayoutParams params_picture_play = new LinearLayout.LayoutParams(width / 3, height/9+ dp2px(5));
        if (density < 2.5){
            params_picture_play.setMargins(0, dp2px(15), 0, 0);
        }else {
            params_picture_play.setMargins(0, dp2px(5), 0, 0);
        }
        picture_play.setLayoutParams(params_picture_play);
        mPhotoView = layout_Right.findViewById(R.id.ar_album_photo);
        LinearLayout.LayoutParams params_mphotoview = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params_mphotoview.setMargins(dp2px(3), dp2px(3), dp2px(3), dp2px(3));
        mPhotoView.setLayoutParams(params_mphotoview);
        // Saves the photo view's starting matrix so each newly loaded photo begins from it.
        matrix.set(mPhotoView.getImageMatrix());
        ImageViewOnMultiTouchListener touchListener = new ImageViewOnMultiTouchListener();
        // In the NULL and DEDUCTION actions, touches go to the map gesture listener and are
        // consumed. In other actions, returning false leaves the touch for the AR element
        // handlers.
        mPhotoView.setOnTouchListener((View v, MotionEvent event) -> {
                    if (mARControl.getAction() == ARAction.NULL || mARControl.getAction() == ARAction.DEDUCTION) {
                        touchListener.onTouch(v, event);
                        return true;
                    } else {
                        return false;
                    }
                }
        );

        RelativeLayout contorl = layout_Right.findViewById(R.id.contorl);
        RelativeLayout.LayoutParams params_contorl;
        if (density < 2.5){
             params_contorl = new RelativeLayout.LayoutParams(dp2px(40), height/5+ dp2px(5));
             params_contorl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
             params_contorl.addRule(RelativeLayout.CENTER_VERTICAL);
             params_contorl.setMargins(0, 0, dp2px(20), 0);
        }else {
             params_contorl = new RelativeLayout.LayoutParams(dp2px(25), height / 4);
            params_contorl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params_contorl.addRule(RelativeLayout.CENTER_VERTICAL);
            params_contorl.setMargins(0, 0, dp2px(10), 0);
        }
        contorl.setLayoutParams(params_contorl);
        ImageButton zoomin = layout_Right.findViewById(R.id.zoomin);
        ImageButton zoomout = layout_Right.findViewById(R.id.zoomout);
        // Doubles the current map scale value. For example, 0.0001 becomes 0.0002. The new value
        // and 100 are passed to zoomTo. The zoom-out button below halves the value instead.
        zoomin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double scale = SMap.getInstance().smMapWC.getMapControl().getMap().getScale() * 2;
                SMap.getInstance().smMapWC.getMapControl().zoomTo(scale, 100);
            }
        });
        zoomout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double scale = SMap.getInstance().smMapWC.getMapControl().getMap().getScale() * 0.5;
                SMap.getInstance().smMapWC.getMapControl().zoomTo(scale, 100);
            }
        });
        ImageView previous = layout_Right.findViewById(R.id.previous);
        Glide.with(mContext).load(R.drawable.icon_tool_previous).into(previous);
        // Finds nowItem in the album by both name and path. At the first entry it raises toast 0.
        // Otherwise it shows the spinner, opens the previous photo's map and moves nowItem back by
        // one.
        previous.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mARControl.getAction() == ARAction.NULL || mARControl.getAction() == ARAction.DEDUCTION) {
                    for (int i = 0; i < mDatas.size(); i++) {
                        if (mDatas.get(i).name.equals(nowItem.name) && mDatas.get(i).path.equals(nowItem.path)) {
                            if (i == 0){
                                onARElementToastShow(0);
                            }else {
                                showAnimation();
                                showPhoto(mDatas.get(i - 1));
                                nowItem = mDatas.get(i - 1);
                                return false;
                            }
                        }
                    }
                }
                return false;
            }
        });
        ImageView playview = layout_Right.findViewById(R.id.play);
        Glide.with(mContext).load(R.drawable.icon_tool_ai).into(playview);
        // When the finger is released, it rebuilds the style picture strip from scratch below the
        // photo. Touches in other actions are still consumed, because every branch returns true.
        playview.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mARControl.getAction() == ARAction.NULL || mARControl.getAction() == ARAction.DEDUCTION) {
                    if (event.getAction() == MotionEvent.ACTION_UP){
                        mDatas_ai.clear();
                        aiPictureList = layout_Right.findViewById(R.id.ai_picture);
                        aiPictureList.setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams planlayoutParams = new LinearLayout.LayoutParams(width, height/5);
                        aiPictureList.setLayoutParams(planlayoutParams);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
                        aiPictureList.setLayoutManager(linearLayoutManager);
                        // Each strip cell is an eighth of the panel width and a fifth of its
                        // height.
                        AIadapter = new ARBrochorAiAdapter(mContext, mARControl, width / 8, (height / 5) );
                        AIadapter.setOnPhotoTouchListener(new ARBrochorAiAdapter.OnPhotoTouchListener() {
                            @Override
                            public void onPhotoTouch(ARBrochorAiAdapter.PhotoItem photoItem) {
                                // The final "NewPictureAdd" entry starts the add-picture flow. Any
                                // other entry restyles the map from that picture through
                                // AIMapRender.
                                if(photoItem.name!= null && photoItem.name.equals("NewPictureAdd")){
                                    onARElementAddPicture();
                                }else {
                                    AIMapRender(photoItem);
                                }

                            }
                        });
                        aiPictureList.setAdapter(AIadapter);
                        ARBrochorAiAdapter.PhotoItem photoItem = new ARBrochorAiAdapter.PhotoItem();
                        ARBrochorAiAdapter.PhotoItem photoItem1 = new ARBrochorAiAdapter.PhotoItem();
                        ARBrochorAiAdapter.PhotoItem photoItem2 = new ARBrochorAiAdapter.PhotoItem();
                        ARBrochorAiAdapter.PhotoItem photoItem3 = new ARBrochorAiAdapter.PhotoItem();
                        ARBrochorAiAdapter.PhotoItem photoItem4 = new ARBrochorAiAdapter.PhotoItem();
                        ARBrochorAiAdapter.PhotoItem photoItem5 = new ARBrochorAiAdapter.PhotoItem();
                        ARBrochorAiAdapter.PhotoItem photoItem6 = new ARBrochorAiAdapter.PhotoItem();
                        ARBrochorAiAdapter.PhotoItem photoItem7 = new ARBrochorAiAdapter.PhotoItem();
                        ARBrochorAiAdapter.PhotoItem photoItem8 = new ARBrochorAiAdapter.PhotoItem();
                        ARBrochorAiAdapter.PhotoItem photoItem9 = new ARBrochorAiAdapter.PhotoItem();
                        // The fixed pictures are read from Common/Images under the external
                        // storage root joined with AppInfo.getRootPath().
                        photoItem.path = Environment.getExternalStorageDirectory().getAbsolutePath()
                                + AppInfo.getRootPath() + "/Common/Images/01.png";
                        photoItem1.path = Environment.getExternalStorageDirectory().getAbsolutePath()
                                + AppInfo.getRootPath() + "/Common/Images/02.png";
                        photoItem2.path = Environment.getExternalStorageDirectory().getAbsolutePath()
                                + AppInfo.getRootPath() + "/Common/Images/03.png";
                        photoItem3.path = Environment.getExternalStorageDirectory().getAbsolutePath()
                                + AppInfo.getRootPath() + "/Common/Images/04.png";
                        photoItem4.path = Environment.getExternalStorageDirectory().getAbsolutePath()
                                + AppInfo.getRootPath() + "/Common/Images/5.png";
                        photoItem5.path = Environment.getExternalStorageDirectory().getAbsolutePath()
                                + AppInfo.getRootPath() + "/Common/Images/06.png";
                        photoItem6.path = Environment.getExternalStorageDirectory().getAbsolutePath()
                                + AppInfo.getRootPath() + "/Common/Images/07.png";
                        photoItem7.path = Environment.getExternalStorageDirectory().getAbsolutePath()
                                + AppInfo.getRootPath() + "/Common/Images/08.png";
                        photoItem8.path = Environment.getExternalStorageDirectory().getAbsolutePath()
                                + AppInfo.getRootPath() + "/Common/Images/09.png";
                        // This entry has a name but no path, and it always goes last in the strip.
                        photoItem9.name = "NewPictureAdd";
                        mDatas_ai.add(photoItem);
                        mDatas_ai.add(photoItem1);
                        mDatas_ai.add(photoItem2);
                        mDatas_ai.add(photoItem3);
                        mDatas_ai.add(photoItem4);
                        mDatas_ai.add(photoItem5);
                        mDatas_ai.add(photoItem6);
                        mDatas_ai.add(photoItem7);
                        mDatas_ai.add(photoItem8);
                        mDatas_ai.add(photoItem9);
                        // Inserting at size minus one keeps the add entry last. With ten entries,
                        // the first added picture goes to index 9 and pushes the add entry to
                        // index 10.
                        for (int i =0;i<mDatas_ai_new.size();i++) {
                            mDatas_ai.add(mDatas_ai.size()-1, mDatas_ai_new.get(i));
                        }
                        AIadapter.setData(mDatas_ai);
                        // The strip slides up from 500 pixels below its place over 300 ms.
                        TranslateAnimation animation = new TranslateAnimation(0, 0, 500, 0);
                        animation.setDuration(300);
                        aiPictureList.setAnimation(animation);
                        return true;
                    }
                } else {
                    return true;
                }
                return true;
            }
        });
        ImageView next = layout_Right.findViewById(R.id.next);
        Glide.with(mContext).load(R.drawable.icon_tool_next).into(next);
        // Works like the previous button in the other direction. At the last album entry it raises
        // toast 1 instead of moving.
        next.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mARControl.getAction() == ARAction.NULL || mARControl.getAction() == ARAction.DEDUCTION) {
                    for (int i = 0; i < mDatas.size(); i++) {
                        if (mDatas.get(i).name.equals(nowItem.name) && mDatas.get(i).path.equals(nowItem.path)) {
                            if (i == (mDatas.size() - 1)) {
                                onARElementToastShow(1);
                            } else {
                                showAnimation();
                                showPhoto(mDatas.get(i + 1));
                                nowItem = mDatas.get(i + 1);
                                return false;
                            }
                        }
                    }
                }
                return false;
            }
        });
        loading_background = layout_Right.findViewById(R.id.loading_background);
        // The loading overlay consumes every touch, so the panel beneath cannot be used while the
        // spinner shows.
        loading_background.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // One full turn around the image center each second. A repeat count of -1 is
        // Animation.INFINITE, so the spinner keeps turning until showAnimation's timer clears it.
        animation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);


        animation.setDuration(1000);
        animation.setRepeatCount(-1);
        animation.setFillAfter(true);
        loading = layout_Right.findViewById(R.id.loading);
        Glide.with(mContext).load(R.drawable.icon_toolbar_redo).into(loading);
        RelativeLayout.LayoutParams params_loading = new RelativeLayout.LayoutParams(dp2px(30), dp2px(30));
        loading.setLayoutParams(params_loading);
    }

    /**
     * Rebuilds the album entries from the element's photo paths. Each name is the file name
     * without its extension, so "/sdcard/pics/Beijing.png" becomes "Beijing". Every path needs a
     * '.' after its last '/', or substring throws StringIndexOutOfBoundsException.
     */
    private void initLoadManager(){
        mDatas.clear();
        for (int i = 0; i < mARElement.getPhotos().size(); i++) {
            ARBrochorAdapter.PhotoItem photoItem = new ARBrochorAdapter.PhotoItem();
            photoItem.path = mARElement.getPhotos().get(i);
            photoItem.name = mARElement.getPhotos().get(i).substring(mARElement.getPhotos().get(i).lastIndexOf('/') + 1, mARElement.getPhotos().get(i).lastIndexOf('.'));
            mDatas.add(photoItem);
        }
        adapter.setData(mDatas);
        adapter.notifyDataSetChanged();
    }

    /**
     * On the UI thread, it drops the old right node, builds a new right panel and wraps it in a
     * ViewRenderable that attaches asynchronously through createBrochorRightView. runOnUiThread
     * runs at once when already on the UI thread, which is the case for an adapter touch, so the
     * new panel views exist before showPhoto fills them. Below API 24 no right panel is built.
     */
    public void showMap(ARBrochorAdapter.PhotoItem photoItem) {
        ((Activity) mContext).runOnUiThread(() -> {
            if (right_node != null) {
                getAnimationNode().removeChild(right_node);
            }
            if (Build.VERSION.SDK_INT >= 24) {
                getViewR();
                ViewRenderable.builder().setView(mContext, layout_Right)
                        .setSizer(new DpToMetersViewSizer(DP_PER_METERS))
                        .setHorizontalAlignment(ViewRenderable.HorizontalAlignment.CENTER)
                        .setVerticalAlignment(ViewRenderable.VerticalAlignment.CENTER)
                        .build()
                        .thenAccept(this::createBrochorRightView);
            }
        });
        nowItem = photoItem;
        showPhoto(nowItem);
    }
    public void AIMapRender(ARBrochorAiAdapter.PhotoItem photoItem) {
        try {
            SMMapRender sR = SMMapRender.getInstance();
            String filePath = photoItem.path;
            if (photoItem.path.indexOf("content://") == 0) {
                Uri uri = Uri.parse(photoItem.path);
                filePath = FileUtil.getRealFilePath(mContext, uri);
            }
            // The value 2 is passed to setCompressMode before matchPictureStyle runs on the
            // resolved path.
            int smMapRenderMode = 2;
            sR.setCompressMode(smMapRenderMode);
            sR.matchPictureStyle(filePath);
        }catch (Exception e) {
            Log.e("AIError", "" + e);
        }
    }
    /**
     * Shows the blocking overlay and the spinning icon. A one-shot Timer hides both after 3000 ms
     * and then cancels itself, so each call has its own timer.
     */
    void showAnimation() {
        loading_background.setVisibility(View.VISIBLE);
        loading.startAnimation(animation);
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                ((Activity) mContext).runOnUiThread(() -> {
                    loading.clearAnimation();
                    loading_background.setVisibility(View.INVISIBLE);
                });
                timer.cancel();
            }
        }, 3000);
    }

    /**
     * Releases everything the map panel opened. It resets the fix-colors mode, disposes the floor
     * list and closes the current map, removes every workspace map, and then closes each opened
     * datasource whose server is not in the AR map's datasource list.
     */
    void closeMap() {
        Boolean closed = true;
        Boolean bFound = false;
        ArrayList<String> splDatasource = mARControl.getARMap().getDatasource();
        resetMapFixColorsModeValueHelper(false);
        closeMapHelper();
        removeMapByIndexHelper(-1);
        Datasources subDatasources = SMap.getInstance().smMapWC.getWorkspace().getDatasources();
        for (int i = 0; i < subDatasources.getCount(); i++) {
            bFound = false;
            for (int j = 0;j < splDatasource.size(); j++) {
                if (splDatasource.get(j).equals(subDatasources.get(i).getConnectionInfo().getServer()))
                {
                    bFound = true;
                }
            }
            // Closing shifts the later datasources down by one, so i is stepped back to check the
            // same index again. For example, with [kept, B, C], B at index 1 is closed, the list
            // becomes [kept, C], i goes back to 0, and the loop's i++ checks C at index 1.
            if (bFound == false && subDatasources.get(i) != null && subDatasources.get(i).isOpened()) {
                Boolean rlt = subDatasources.close(i);
                closed = closed && rlt;
                int nCount = subDatasources.getCount();
                // Stops at once when the workspace has no datasources left.
                if (nCount == 0) {
                    break;
                }
                i --;
            }
        }
    }

    /**
     * Removes one map by index, or every map when the index is -1. It also drops the marker, line
     * and fill library groups named after each removed map. It returns true only if every map
     * removal succeeded. With no maps, or with an index at or above the count, nothing is removed
     * and true is returned.
     */
    boolean removeMapByIndexHelper(int nMapIndex) {
        boolean bRet = true;
        Maps maps = SMap.getInstance().smMapWC.getWorkspace().getMaps();
        String mapName = "";
        if (maps.getCount() > 0 && nMapIndex < maps.getCount()){
            if (nMapIndex == -1) {
                // Going from the last index down keeps the remaining indices valid as maps are
                // removed.
                for (int i = maps.getCount() - 1; i >= 0; i--){
                    mapName = maps.get(i);
                    if (maps.remove(i)) {
                        bRet = true && bRet;
                    } else {
                        bRet = false;
                    }
                    SMap.getInstance().smMapWC.getWorkspace().getResources().getMarkerLibrary().getRootGroup().getChildGroups().remove(mapName, false);
                    SMap.getInstance().smMapWC.getWorkspace().getResources().getLineLibrary().getRootGroup().getChildGroups().remove(mapName, false);
                    SMap.getInstance().smMapWC.getWorkspace().getResources().getFillLibrary().getRootGroup().getChildGroups().remove(mapName, false);
                }
            } else {
                mapName = maps.get(nMapIndex);
                bRet = maps.remove(nMapIndex);

                SMap.getInstance().smMapWC.getWorkspace().getResources().getMarkerLibrary().getRootGroup().getChildGroups().remove(mapName, false);
                SMap.getInstance().smMapWC.getWorkspace().getResources().getLineLibrary().getRootGroup().getChildGroups().remove(mapName, false);
                SMap.getInstance().smMapWC.getWorkspace().getResources().getFillLibrary().getRootGroup().getChildGroups().remove(mapName, false);
            }
        }
        return bRet;
    }

    /**
     * Disposes the floor list view and clears it, so no stale floor list survives the map change.
     * It then closes the map held by the current map control, if there is a control.
     */
    void closeMapHelper() {
        if (SMap.getInstance().smMapWC.getFloorListView() != null) {
            SMap.getInstance().smMapWC.getFloorListView().dispose();
            SMap.getInstance().smMapWC.setFloorListView(null);
        }
        MapControl mapControl = SMap.getInstance().smMapWC.getMapControl();
        if (mapControl != null) {
            Map map = mapControl.getMap();
            map.close();
        }

    }
    /**
     * Passes the flag to SMMapFixColors.reset. closeMap passes false.
     */
    void resetMapFixColorsModeValueHelper(boolean bReset) {
        SMMapFixColors.getInstance().reset(bReset);
    }

    /**
     * Opens the map named after the photo and shows it in the right panel. closeMap runs first, so
     * only this map is open afterwards. openMapName loads the map into the workspace, and map.open
     * then shows it in the map control. On success it switches to panning, shows the whole extent
     * and turns off visible scale limits. Any exception while opening is swallowed. Finally, it
     * starts the rendering cycle and shows the photo and its caption.
     */
    public void showPhoto(ARBrochorAdapter.PhotoItem photoItem) {
        closeMap();
        // mapView and mapControl are stored as fields because the handler and the gesture listener
        // use mapControl later.
        mapView = SMap.getInstance().smMapWC.getMapControl().getMap().getMapView();
        mapControl = SMap.getInstance().smMapWC.getMapControl();
        mapControl.setMagnifierEnabled(false);
        String mapName = photoItem.name;
        WritableMap result = Arguments.createMap();
        boolean isOpened = SMap.getInstance().smMapWC.openMapName(mapName, SMap.getInstance().smMapWC.getWorkspace(), result);
        if (isOpened) {
            try {
                Map map = SMap.getInstance().smMapWC.getMapControl().getMap();
                Maps maps = SMap.getInstance().smMapWC.getWorkspace().getMaps();
                String searchResult = "";
                Boolean bRet = false;
                if (maps.getCount() > 0) {
                    // An empty name falls back to the first map in the workspace.
                    if (mapName.equals("")) {
                        searchResult = maps.get(0);
                    } else {
                        searchResult = mapName;
                    }
                    bRet = map.open(searchResult);
                    if (bRet) {
                        SMap.getInstance().smMapWC.getMapControl().setAction(Action.PAN);
                        map.viewEntire();
                        map.setVisibleScalesEnabled(false);
                        map.refresh();
                    }
                }
            } catch(Exception aError){}
        }
        // updateList uses clickName later to keep this photo selected when the list is rebuilt.
        clickName = photoItem.name;
        handler.sendEmptyMessage(LOAD_VIEW);
        // After 2000 ms, RELOAD rebuilds the album list with a thumbnail of the newly opened map.
        // The timer cancels itself after firing.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(RELOAD);
                timer.cancel();
            }
        }, 2000);
        ((Activity)mContext).runOnUiThread(()->{
            // The photo image shows first, with rounded corners. Once the refresh listener
            // installed by LOAD_VIEW fires, the map render replaces it.
            mPhotoView.setImageMatrix(matrix);
            RequestOptions requestOptions = new RequestOptions().error(null);
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(15));
            Glide.with(mContext).load(photoItem.path)
                    .apply(options)
                    .into(mPhotoView);
            // The photo slides in from 500 pixels to the left over 300 ms.
            TranslateAnimation animation = new TranslateAnimation(-500, 0, 0, 0);
            animation.setDuration(300);
            mPhotoView.setAnimation(animation);
            TextView textView = layout_Right.findViewById(R.id.picture_name);
            textView.setMaxLines(1);
            textView.setText(photoItem.name);
            textView.setShadowLayer(8, 8, 5, Color.BLACK);
            RelativeLayout.LayoutParams params_textview = new RelativeLayout.LayoutParams(width / 2, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The caption sits at seven tenths of the panel height, using integer division. A
            // height of 719 gives 71 * 7 = 497 pixels.
            params_textview.setMargins(dp2px(10), (height / 10) * 7, 0, 0);
            textView.setLayoutParams(params_textview);
        });
    }

    /**
     * Handles the rendering messages. LOAD_VIEW asks for a redraw and, on the first call only,
     * hooks the map control's refresh event so every refresh renders into outPutMap and loads that
     * into the photo view. RELOAD rebuilds the album list. UPDATE_VIEW renders once per updateMap
     * request. Any other message code throws IllegalStateException.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_VIEW:
                    updateMap();
                    if (!isLoaded) {
                        mapControl.setRefreshListener(new RefreshListener() {
                            @Override
                            public void mapRefresh() {
                                mapControl.outputMap2(outPutMap);
                                Glide.with(mContext).load(outPutMap).into(mPhotoView);
                            }
                        });
                        isLoaded = true;
                    }
                    break;
                case RELOAD:
                    updateList();
                    break;
                case UPDATE_VIEW:
                    try {
                        // The isUpdateMap flag is cleared after a render, so extra UPDATE_VIEW
                        // messages with no new updateMap call draw nothing.
                        if (outPutMap != null && isUpdateMap) {
                            mapControl.outputMap2(outPutMap);
                            Glide.with(mContext).load(outPutMap).into(mPhotoView);
                            isUpdateMap = false;
                        }
                    } catch (Exception error) {
                        Log.e("ARMapElement", "updateView: ", error);
                    }
                    break;
                default:
                    throw new IllegalStateException("Unexpected value: " + msg.what);
            }
            return false;
        }
    });

    /**
     * Set by updateMap and cleared by the next successful UPDATE_VIEW render.
     */
    private boolean isUpdateMap = false;

    /**
     * Marks a render as pending and posts UPDATE_VIEW, so the map is drawn on the handler's thread
     * and not on the caller's.
     */
    public void updateMap() {
        isUpdateMap = true;
        handler.sendEmptyMessage(UPDATE_VIEW);
    }

    /**
     * Rebuilds the album entries and gives each one the same bitheight-square thumbnail of the
     * current map, for example 270 by 270 for a width of 1080. The entry whose name matches
     * clickName is passed to adapter.refresh. If none matches, index 0 is used. clickName must
     * already be set, which showPhoto does before it posts RELOAD.
     */
    public void updateList() {
        mDatas.clear();
        int index = 0;
        Bitmap outPutMap = Bitmap.createBitmap(bitheight, bitheight, Bitmap.Config.RGB_565);
        mapControl.outputMap2(outPutMap);
        for (int i = 0; i < mARElement.getPhotos().size(); i++) {
            ARBrochorAdapter.PhotoItem photoItem = new ARBrochorAdapter.PhotoItem();
            photoItem.path = mARElement.getPhotos().get(i);
            photoItem.name = mARElement.getPhotos().get(i).substring(mARElement.getPhotos().get(i).lastIndexOf('/') + 1, mARElement.getPhotos().get(i).lastIndexOf('.'));
            photoItem.outPutMap = outPutMap;
            mDatas.add(photoItem);
            if (clickName.equals(photoItem.name)) {
                index = i;
            }
        }
        adapter.setData(mDatas);
        adapter.refresh(index);
    }

    /**
     * Passes finger gestures on the photo view to the map control, so the map can be panned and
     * zoomed in place. Any touch also hides the style picture strip and clears its entries.
     */
    public class ImageViewOnMultiTouchListener implements View.OnTouchListener {

        //两点的距离
        private float oldDistance;
        private Matrix savedMatrix;
        //开始和移动的位置
        private PointF start, mid;

        private final int NONE = 0;
        private final int MOVE = 1;
        private final int ZOOM = 2;
        private final int DRAG = 3;

        private int mode = NONE;
        private Matrix matrix = new Matrix();

        public ImageViewOnMultiTouchListener() {
            savedMatrix = new Matrix();
            start = new PointF();
            mid = new PointF();
            oldDistance = 0;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (aiPictureList != null){
                aiPictureList.setVisibility(View.INVISIBLE);
                mDatas_ai.clear();
            }
            // ACTION_MASK strips the pointer index bits, so a second finger lifting still matches
            // ACTION_POINTER_UP.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    // the last finger lifting is not forwarded to the map
                    if (event.getPointerCount() == 1) {
                        return true;
                    }
                    break;
                default:
                    break;
            }
            if (mapControl != null) {
                mapControl.onMultiTouch(event);
            }
            return true;
        }

        /**
         * Distance between the first two pointers, for example 5 for pointers at (0,0) and (3,4).
         * The event needs at least two pointers.
         */
        private float spacing(MotionEvent event) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }

        /**
         * Sets point to the midpoint of the first two pointers, for example (2,3) for (0,0) and
         * (4,6).
         */
        private void midPoint(PointF point, MotionEvent event) {
            float x = event.getX(0) + event.getX(1);
            float y = event.getY(0) + event.getY(1);
            point.set(x / 2, y / 2);
        }
    }
    /**
     * After the base drawing, it builds the left album panel and wraps it in a ViewRenderable on
     * API 24 (N) and above. The renderable is built asynchronously, and createBrochorView attaches
     * it when ready.
     */
    @Override
    public void draw() {
        super.draw();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            getViewL();
            ViewRenderable.builder()
                    .setView(mContext, layout_2)
                    .setSizer(new DpToMetersViewSizer(DP_PER_METERS))
                    .setHorizontalAlignment(ViewRenderable.HorizontalAlignment.CENTER)
                    .setVerticalAlignment(ViewRenderable.VerticalAlignment.CENTER)
                    .build()
                    .thenAccept(this::createBrochorView);
        }
    }
    /**
     * Runs when the left renderable is ready. It applies the stored style, then places left_node
     * under the animation node at the element's left position, rotation and scale. It also
     * attaches the element with attachToNode(null) and calls initForm. updateStyle needs the views
     * that getViewL created.
     */
    private void createBrochorView(ViewRenderable renderable) {
        updateStyle();
        left_node = new Node();
        left_node.setParent(getAnimationNode());
        left_node.setRenderable(renderable);
        left_node.setLocalPosition(new Vector3(
                (float) (mARElement.getXL()), (float) (mARElement.getYL()), (float) (mARElement.getZL())));
        updateRotationL(mARElement);
        updateScaleL(mARElement);
        attachToNode(null);
        initForm();
    }
    /**
     * Runs when the right renderable is ready. By default the node sits at video_x + video_x_x,
     * which is 1.25 times video_x on screens below density 2.5 and 1.125 times on denser ones. A
     * nonzero stored right X replaces this default, so 0 counts as unset. Taps on the node are
     * reported through onARElementTouchR.
     */
    private void createBrochorRightView(ViewRenderable renderable) {
        updateStyle();
        float x = video_x + video_x_x;
        if(mARElement.getXR() != 0) {
            x = (float) mARElement.getXR();
        }

        right_node = new Node();
        right_node.setRenderable(renderable);
        right_node.setParent(getAnimationNode());
        right_node.setOnTapListener(((node, motionEvent) -> onARElementTouchR()));

        right_node.setLocalPosition(new Vector3(x,
                (float) mARElement.getYR(), (float) mARElement.getZR()));

        updateRotationR(mARElement);
        updateScaleR(mARElement);

        initForm();
    }



    /**
     * Updates the title on the UI thread and stores it in the element. The opacity and size
     * setters below follow the same pattern.
     */
    @Override
    public void setTextTitle(String value){
        ((Activity)mContext).runOnUiThread(()->{
            textView.setText(value);
            ((ARBrochor) mARElement).setAlbumName(value);
        });

    }

    @Override
    public void setTextOpacity(double opacity){
        ((Activity)mContext).runOnUiThread(()->{
            textView.setAlpha((float) opacity);
            mARElement.setAlbumTextOpacity((float) opacity);
        });

    }
    @Override
    public void setSize(float size){

        ((Activity)mContext).runOnUiThread(()->{
            textView.setTextSize(size);
            ((ARBrochor) mARElement).setAlbumTextSize(size);
        });

    }
    /**
     * Unlike the setters above, this one and setRotation change the text view directly on the
     * calling thread without posting to the UI thread. The color string goes through
     * Color.parseColor, which throws IllegalArgumentException for an unparseable value.
     */
    @Override
    public void setColor(String color){
        com.torrerio.data.Color textColor = new com.torrerio.data.Color(Color.parseColor(color));
        textView.setTextColor(textColor.getRGB());
        ((ARBrochor) mARElement).setAlbumTextColor(color);
    }
    @Override
    public void setRotation(float value){
        textView.setRotation(value);
        ((ARBrochor) mARElement).setAlbumTextRotation(value);
    }
    /**
     * The new fill color is stored before the background is rebuilt, because the rebuild reads
     * everything, including opacity and border, back from the element. The right, opacity, border
     * color and border width setters below follow the same store-then-rebuild order for their own
     * panel.
     */
    @Override
    public void setFillColorL(String color){
        ((ARBrochor) mARElement).setLeftColor(color);
        int color1 = android.graphics.Color.parseColor(ColorUtils.getOpaqueColorString(color, ((ARBrochor) mARElement).getLeftOpacity()));
        GradientDrawable drawable = new GradientDrawable() ;
        drawable.setColor(color1);
        drawable.setCornerRadius(15);  //全部圆角
        drawable.setStroke(((ARBrochor) mARElement).getLeftBorderWidth(), Color.parseColor(((ARBrochor) mARElement).getLeftBorderColor()));
        if (Build.VERSION.SDK_INT >= 16) {
            layout_2.setBackground(drawable);
        }
    }
    @Override
    public void setFillColorR(String color) {
        ((ARBrochor) mARElement).setRightColor(color);
        int color1 = android.graphics.Color.parseColor(ColorUtils.getOpaqueColorString(color, ((ARBrochor) mARElement).getRightOpacity()));
        GradientDrawable drawable = new GradientDrawable() ;
        drawable.setColor(color1);
        drawable.setCornerRadius(15);  //全部圆角
        drawable.setStroke(((ARBrochor) mARElement).getRightBorderWidth(), Color.parseColor(((ARBrochor) mARElement).getRightBorderColor()));
        if (Build.VERSION.SDK_INT >= 16) {
            layout_Right.setBackground(drawable);
        }
    }

    @Override
    public void setOpacityL(double opacity){
        ((ARBrochor) mARElement).setLeftOpacity(opacity);
        int color = android.graphics.Color.parseColor(ColorUtils.getOpaqueColorString(((ARBrochor) mARElement).getLeftColor(), opacity));
        GradientDrawable drawable = new GradientDrawable() ;
        drawable.setColor(color);
        drawable.setCornerRadius(15);  //全部圆角
        drawable.setStroke(((ARBrochor) mARElement).getLeftBorderWidth(), Color.parseColor(((ARBrochor) mARElement).getLeftBorderColor()));
        if (Build.VERSION.SDK_INT >= 16) {
            layout_2.setBackground(drawable);
        }
    }
    @Override
    public void setOpacityR(double opacity) {
        ((ARBrochor) mARElement).setRightOpacity(opacity);
        int color = android.graphics.Color.parseColor(ColorUtils.getOpaqueColorString(((ARBrochor) mARElement).getRightColor(), opacity));
        GradientDrawable drawable = new GradientDrawable() ;
        drawable.setColor(color);
        drawable.setCornerRadius(15);  //全部圆角
        drawable.setStroke(((ARBrochor) mARElement).getRightBorderWidth(), Color.parseColor(((ARBrochor) mARElement).getRightBorderColor()));
        if (Build.VERSION.SDK_INT >= 16) {
            layout_Right.setBackground(drawable);
        }
    }

    /**
     * The fill here comes from the stored left color and opacity, and the stroke comes from the
     * border color just stored.
     */
    @Override
    public void setBorderColorL(String color){
        ((ARBrochor) mARElement).setLeftBorderColor(color);
        int color1 = android.graphics.Color.parseColor(ColorUtils.getOpaqueColorString(((ARBrochor) mARElement).getLeftColor(), ((ARBrochor) mARElement).getLeftOpacity()));
        GradientDrawable drawable = new GradientDrawable() ;
        drawable.setColor(color1);
        drawable.setCornerRadius(15);  //全部圆角
        drawable.setStroke(((ARBrochor) mARElement).getLeftBorderWidth(), Color.parseColor(((ARBrochor) mARElement).getLeftBorderColor()));
        if (Build.VERSION.SDK_INT >= 16) {
            layout_2.setBackground(drawable);
        }
    }
    @Override
    public void setBorderColorR(String color) {
        ((ARBrochor) mARElement).setRightBorderColor(color);
        int color1 = android.graphics.Color.parseColor(ColorUtils.getOpaqueColorString(((ARBrochor) mARElement).getRightColor(), ((ARBrochor) mARElement).getRightOpacity()));
        GradientDrawable drawable = new GradientDrawable() ;
        drawable.setColor(color1);
        drawable.setCornerRadius(15);  //全部圆角
        drawable.setStroke(((ARBrochor) mARElement).getRightBorderWidth(), Color.parseColor(((ARBrochor) mARElement).getRightBorderColor()));
        if (Build.VERSION.SDK_INT >= 16) {
            layout_Right.setBackground(drawable);
        }
    }
    @Override
    public void setBorderWidthL(int value){
        ((ARBrochor) mARElement).setLeftBorderWidth((value));
        int color = android.graphics.Color.parseColor(ColorUtils.getOpaqueColorString(((ARBrochor) mARElement).getLeftColor(), ((ARBrochor) mARElement).getLeftOpacity()));
        GradientDrawable drawable = new GradientDrawable() ;
        drawable.setColor(color);
        drawable.setCornerRadius(15);  //全部圆角
        drawable.setStroke(((ARBrochor) mARElement).getLeftBorderWidth(), Color.parseColor(((ARBrochor) mARElement).getLeftBorderColor()));
        if (Build.VERSION.SDK_INT >= 16) {
            layout_2.setBackground(drawable);
        }
    }
    @Override
    public void setBorderWidthR(int value) {
        ((ARBrochor) mARElement).setRightBorderWidth(value);
        int color = android.graphics.Color.parseColor(ColorUtils.getOpaqueColorString(((ARBrochor) mARElement).getRightColor(), ((ARBrochor) mARElement).getRightOpacity()));
        GradientDrawable drawable = new GradientDrawable() ;
        drawable.setColor(color);
        drawable.setCornerRadius(15);  //全部圆角
        drawable.setStroke(((ARBrochor) mARElement).getRightBorderWidth(), Color.parseColor(((ARBrochor) mARElement).getRightBorderColor()));
        if (Build.VERSION.SDK_INT >= 16) {
            layout_Right.setBackground(drawable);
        }
    }

    /**
     * On the UI thread, it rebuilds the grid layout manager and adapter for the new arrangement
     * using the same column and cell rules as getViewL. It then gives the current album entries to
     * the adapter and stores the value. A value outside 0 to 4 keeps the existing layout and
     * adapter but is still stored.
     */
    @Override
    public void setArray(int value){
        ((Activity)mContext).runOnUiThread(()->{
            switch (value)
            {
                case 0:
                    GridLayoutManager linearLayoutManager = new GridLayoutManager(mContext, 1, GridLayoutManager.VERTICAL, false);
                    mListView.setLayoutManager(linearLayoutManager);
                    adapter = new ARBrochorAdapter(mContext, mARControl,(width/2-dp2px(20)), (height-dp2px(50))/3);
                    adapter.setOnPhotoTouchListener(this::showMap);
                    mListView.setAdapter(adapter);
                    break;
                case 1:
                    linearLayoutManager = new GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false);
                    mListView.setLayoutManager(linearLayoutManager);
                    adapter = new ARBrochorAdapter(mContext, mARControl,(width/2-dp2px(20))/2, (height-dp2px(50))/3);
                    adapter.setOnPhotoTouchListener(this::showMap);
                    mListView.setAdapter(adapter);
                    break;
                case 2:
                    linearLayoutManager = new GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false);
                    mListView.setLayoutManager(linearLayoutManager);
                    adapter = new ARBrochorAdapter(mContext, mARControl,(width/2-dp2px(20))/2, (height-dp2px(50))/4);
                    adapter.setOnPhotoTouchListener(this::showMap);
                    mListView.setAdapter(adapter);
                    break;
                case 3:
                    linearLayoutManager = new GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false);
                    mListView.setLayoutManager(linearLayoutManager);
                    adapter = new ARBrochorAdapter(mContext, mARControl,(width/2-dp2px(20))/3, (height-dp2px(50))/3);
                    adapter.setOnPhotoTouchListener(this::showMap);
                    mListView.setAdapter(adapter);
                    break;
                case 4:
                    linearLayoutManager = new GridLayoutManager(mContext, 4, GridLayoutManager.VERTICAL, false);
                    mListView.setLayoutManager(linearLayoutManager);
                    adapter = new ARBrochorAdapter(mContext, mARControl,(width/2-dp2px(20))/4, (height-dp2px(50))/4);
                    adapter.setOnPhotoTouchListener(this::showMap);
                    mListView.setAdapter(adapter);
                    break;
            }
            adapter.setData(mDatas);
            ((ARBrochor) mARElement).setAlbumArray(value);
        });

    }

    /**
     * Applies one text style change on the UI thread and stores the matching value. value_flag
     * selects the property: 1 bold, 2 italic, 3 underline, 4 strike-through, 5 shadow, 6 bold
     * italic, 7 underline plus strike-through, and 8 to 10 reset the view only. For cases 1 to 5,
     * value true means the property is on now and should be turned off.
     */
    @Override
    public void setFlags(int value_flag, boolean value, int value_int){
        ((Activity)mContext).runOnUiThread(()->{
            switch (value_flag)
            {
                case 1:
                    if(value)
                    {
                        // Turning bold off while bold italic (6) is active leaves italic and
                        // stores 2. Otherwise it returns to normal and stores 0. Turning bold on
                        // stores 1 and replaces italic.
                        if( value_int == 6){
                            textView.setTypeface(null, Typeface.NORMAL);
                            textView.setTypeface(null, Typeface.ITALIC);
                            ((ARBrochor) mARElement).setAlbumTextBold(2);
                        }else {
                            textView.setTypeface(null, Typeface.NORMAL);
                            ((ARBrochor) mARElement).setAlbumTextBold(0);
                        }
                    }
                    else
                    {
                        textView.setTypeface(null, Typeface.BOLD);
                        ((ARBrochor) mARElement).setAlbumTextBold(1);
                    }
                    break;
                case 2:
                    // Mirrors the bold case. Leaving bold italic keeps bold and stores 1, and
                    // turning italic on stores 2.
                    if(value){
                        if(value_int == 6){
                            textView.setTypeface(null, Typeface.NORMAL);
                            textView.setTypeface(null, Typeface.BOLD);
                            ((ARBrochor) mARElement).setAlbumTextBold(1);
                        }else {
                            textView.setTypeface(null, Typeface.NORMAL);
                            ((ARBrochor) mARElement).setAlbumTextBold(0);
                        }
                    }else {
                        textView.setTypeface(null, Typeface.ITALIC);
                        ((ARBrochor) mARElement).setAlbumTextBold(2);
                    }
                    break;
                case 3:
                    if(value){
                        textView.setPaintFlags(textView.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
                        // Removing underline from the combined value 7 leaves strike-through and
                        // stores 4. From any other value it stores 0.
                        if(((ARBrochor) mARElement).getAlbumTextFlags() == 7){
                            ((ARBrochor) mARElement).setAlbumTextFlags(4);
                        }else {
                            ((ARBrochor) mARElement).setAlbumTextFlags(0);
                        }
                    }else {
                        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        ((ARBrochor) mARElement).setAlbumTextFlags(3);
                    }
                    break;
                case 4:
                    if(value){
                        textView.setPaintFlags(textView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                        // Removing strike-through from 7 leaves underline and stores 3. Otherwise
                        // it stores 0.
                        if(((ARBrochor) mARElement).getAlbumTextFlags() == 7){
                            ((ARBrochor) mARElement).setAlbumTextFlags(3);
                        }else {
                            ((ARBrochor) mARElement).setAlbumTextFlags(0);
                        }
                    }else {
                        textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        ((ARBrochor) mARElement).setAlbumTextFlags(4);
                    }
                    break;
                case 5:
                    if(value){
                        // A zero-radius shadow removes it visually, and stored value 0 keeps it
                        // off on the next updateStyle. Turning it on stores 5, the value getViewL
                        // checks.
                        textView.setShadowLayer(0, 0, 0, Color.BLACK);
                        ((ARBrochor) mARElement).setAlbumTextShadow(0);
                    }else {
                        textView.setShadowLayer(2, 2,2, Color.BLACK);
                        ((ARBrochor) mARElement).setAlbumTextShadow(5);
                    }
                    break;
                case 6:
                    textView.setTypeface(null, Typeface.NORMAL);
                    textView.setTypeface(null, Typeface.BOLD_ITALIC);
                    ((ARBrochor) mARElement).setAlbumTextBold(6);
                    break;
                case 7:
                    textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    ((ARBrochor) mARElement).setAlbumTextFlags(7);
                    break;
                // Cases 8, 9 and 10 change only the view. The stored style is left as it was.
                case 8:
                    textView.setTypeface(null, Typeface.NORMAL);
                    break;
                case 9:
                    textView.setShadowLayer(0, 0, 0, Color.BLACK);
                    break;
                case 10:
                    textView.setPaintFlags(textView.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
                    textView.setPaintFlags(textView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                    break;
                default:
                    break;
            }
        });

    }
    /**
     * Inserts each added path before the final add entry of the style picture strip, and also
     * records it in mDatas_ai_new so the next strip rebuild includes it. This expects the strip to
     * have been opened with the play button, which creates AIadapter and the add entry. The
     * adapter is notified on the UI thread.
     */
    @Override
    public void setNewBrochorPicture(ArrayList<String> value){
        for (int i = 0; i < value.size(); i++) {
            ARBrochorAiAdapter.PhotoItem photoItem = new ARBrochorAiAdapter.PhotoItem();
            photoItem.path = value.get(i);
            mDatas_ai.add(mDatas_ai.size()-1, photoItem);
            mDatas_ai_new.add(photoItem);
        }
        AIadapter.setData(mDatas_ai);
        ((Activity)mContext).runOnUiThread(()-> AIadapter.notifyDataSetChanged());
    }



    /**
     * Repaints both panels and the title text entirely from the values stored in the element. It
     * then shows or hides both panels from inBounds. It runs each time a panel node is created, so
     * a newly attached node always shows the current style.
     */
    @Override
    void updateStyle(){
        ARElementStyle properties = mARElement.getLayer().getStyle();
        double fillOpacity = properties.getFillOpacity();
        int fillColor = Color.parseColor(ColorUtils.getOpaqueColorString(properties.getFillColor(), fillOpacity));
        String color_l = "";
        String color_r = "";
        double opacity_l = 0;
        double opacity_r = 0;
        color_l = ((ARBrochor) mARElement).getLeftColor();
        color_r = ((ARBrochor) mARElement).getRightColor();
        opacity_l = ((ARBrochor) mARElement).getLeftOpacity();
        opacity_r = ((ARBrochor) mARElement).getRightOpacity();
        int color_left = Color.parseColor(ColorUtils.getOpaqueColorString(color_l, opacity_l));
        int color_right = Color.parseColor(ColorUtils.getOpaqueColorString(color_r, opacity_r));
        GradientDrawable drawable = new GradientDrawable() ;
        drawable.setColor(color_left);
        drawable.setCornerRadius(15);  //全部圆角
        drawable.setStroke(((ARBrochor) mARElement).getLeftBorderWidth(), Color.parseColor(((ARBrochor) mARElement).getLeftBorderColor()));
        if (Build.VERSION.SDK_INT >= 16) {
            layout_2.setBackground(drawable);
        }
        GradientDrawable drawable_right = new GradientDrawable() ;
        drawable_right.setColor(color_right);
        drawable_right.setCornerRadius(15);  //全部圆角
        drawable_right.setStroke(((ARBrochor) mARElement).getRightBorderWidth(), Color.parseColor(((ARBrochor) mARElement).getRightBorderColor()));
        if (Build.VERSION.SDK_INT >= 16) {
            layout_Right.setBackground(drawable_right);
        }
        textView.setText(((ARBrochor) mARElement).getAlbumName());
        textView.setTextSize(((ARBrochor) mARElement).getAlbumTextSize());
        textView.setAlpha(mARElement.getAlbumTextOpacity());
        com.torrerio.data.Color textColor = new com.torrerio.data.Color(Color.parseColor(((ARBrochor) mARElement).getAlbumTextColor()));
        textView.setTextColor(textColor.getRGB());
        textView.setRotation(((ARBrochor) mARElement).getAlbumTextRotation());
        // When inBounds is false, both panels are hidden but kept in the scene, and the next
        // updateStyle call with inBounds true shows them again.
        if (!inBounds) {
            layout_2.setVisibility(View.INVISIBLE);
            layout_Right.setVisibility(View.INVISIBLE);
        } else {
            layout_2.setVisibility(View.VISIBLE);
            layout_Right.setVisibility(View.VISIBLE);
        }
    }
}
