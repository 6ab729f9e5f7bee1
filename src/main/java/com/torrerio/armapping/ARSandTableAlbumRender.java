/*
 * Renders an AR sand-table album as two linked parts: a 2D panel on the left node and a 3D sand
 * table on the right node. The panel holds a title and an endlessly scrolling carousel of rounded
 * photo thumbnails. draw() builds the panel through getView() and turns it into a Sceneform view
 * renderable. Tapping a thumbnail builds an ARSandTable from that photo, loads each of its glTF
 * models asynchronously under a fresh right_node, and adds a settings bar with move, scale,
 * rotate, submit and close buttons. The fields y1, y2, index and scale carry the running height
 * bounds and load count between the asynchronous attach callbacks, and are reset whenever the
 * right node is torn down. The move, scale and rotate overrides act on the right node only while
 * the global ARControl action and the local ActionType agree; otherwise they defer to the parent
 * renderer.
 */
package com.torrerio.armapping;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.are.sceneform.Node;
import com.google.are.sceneform.math.Quaternion;
import com.google.are.sceneform.math.Vector3;
import com.google.are.sceneform.rendering.DpToMetersViewSizer;
import com.google.are.sceneform.rendering.ModelRenderable;
import com.google.are.sceneform.rendering.Renderable;
import com.google.are.sceneform.rendering.ViewRenderable;
import com.torrerio.RNUtils.AppInfo;
import com.torrerio.RNUtils.ExceptionHandler;
import com.torrerio.component.InfoLine;
import com.torrerio.data.ARElement;
import com.torrerio.data.ARElementPOI;
import com.torrerio.data.ARElementStyle;
import com.torrerio.data.ARModel;
import com.torrerio.data.ARSandTable;
import com.torrerio.data.ARSandTableAlbum;
import com.torrerio.data.Color;
import com.torrerio.data.GeoPoint3D;
import com.torrerio.interfaces.armapping.RCTARMapView;
import com.torrerio.rnsupermap.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Builds on ARPOIRender, whose left_node, right_node, animation node, DP_PER_METERS, customScale,
 * customRotation and inBounds it reads and replaces; every view-building path here is skipped
 * below API 24 (N).
 */
public class ARSandTableAlbumRender extends ARPOIRender {
    /**
     * Root of external storage; thumbnail lookups append AppInfo.getRootPath() and
     * "/Common/Images/" to it.
     */
    private static final String SDCARD = Environment.getExternalStorageDirectory().getAbsolutePath();
    private TextView textView;
    private LinearLayout layout_2;
    private List<Boolean> select = new ArrayList<>();
    /**
     * Full photo paths in the order getPhotos returns them; carousel positions are wrapped onto
     * this list by modulo, and the chosen path seeds the ARSandTable.
     */
    private List<String> imagePath = new ArrayList<>();
    /**
     * Photo base names, the text between the last '/' and the last '.', used to look up a matching
     * .png or .jpg thumbnail.
     */
    private List<String> name = new ArrayList<>();
    private List<Integer> time = new ArrayList<>();
    /**
     * Maps each rendered model to its scene node so showInfo can find the node whose info label it
     * toggles.
     */
    private final HashMap<ARModel, Node> children = new HashMap<>();

    /**
     * Models of the table built from the last tapped photo; attach compares the load counter with
     * this list's size to detect the final model.
     */
    private ArrayList<ARModel> mCurrentModels = new ArrayList<>();
    private int selectPositon = 0;
    /**
     * Number of models attached so far; replaced with a new zero counter before each new table
     * loads and when the table is closed.
     */
    private AtomicInteger index;
    /**
     * Sand table built from the last tapped photo at the album element's x, y, z.
     */
    private ARSandTable element;
    /**
     * Shorter screen side in pixels; it sets the panel width, the settings bar width and, through
     * the 0.666 factor, the panel height.
     */
    private int width;
    private int height;
    private int layoutWidth;

    /**
     * Fit factor from attach, 1 / (y1 - y2) when the models span more than one unit, else 1; every
     * right-node scale is multiplied by it.
     */
    private double scale;
    /**
     * Running top and bottom of all attached models in right_node's local space; both null means
     * no model has reported yet.
     */
    private Double y1, y2;

    /**
     * Node holding the settings bar; it is a sibling of right_node under the animation node, so
     * scaling the table does not resize the bar.
     */
    private Node right_node_setting;

    /**
     * DP_PER_METERS = 1000 makes 1000 dp of view one meter in the scene, for both the album panel
     * and the settings bar.
     */
    public ARSandTableAlbumRender(Context context, ARControl mARControl, ARSandTableAlbum mARElement) {
        super(context, mARControl, mARElement);
        DP_PER_METERS = 1000;
    }

    /**
     * Inflates and configures the album panel; it must run before updateStyle or any text setter
     * touches layout_2 or textView, which is why draw() calls it first.
     */
    private void getView() {
        // Fills imagePath and name before the adapter reads them; with no photos, the adapter
        // reports no pages, so instantiateItem is never called.
        initLoadManager(); //初始化图片
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // For a 1080 x 2340 screen this gives width 1080 and height (int) (1080 * 0.666) = 719.
        width = Math.min(dm.widthPixels, dm.heightPixels);
        height = (int) (width * 0.666);
        layout_2 = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.ar_sandtable_album, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        layout_2.setLayoutParams(params);
        textView = (TextView) layout_2.findViewById(R.id.ar_album_text);
        textView.setText(mARElement.getAlbumName());
        textView.setTextSize(mARElement.getAlbumTextSize());
        textView.setAlpha(mARElement.getAlbumTextOpacity());
        // Parses the stored hex string and passes it through com.torrerio.data.Color's getRGB
        // before using it as the text color.
        textView.setTextColor(new com.torrerio.data.Color(android.graphics.Color.parseColor(mARElement.getAlbumTextColor())).getRGB());
        textView.setRotation(mARElement.getAlbumTextRotation());
        // Text touches reach onARElementTextTouch only when the control is in an action other than
        // NULL or SELECT; returning false leaves normal touch handling in place.
        textView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mARControl.getAction() == ARAction.NULL || mARControl.getAction() == ARAction.SELECT) {

                } else {
                    onARElementTextTouch();
                }
                return false;
            }
        });
        // Text flag codes: 3 underline, 4 strike-through, 7 both; other codes leave the paint
        // flags unchanged. setFlags stores the same codes back into the element.
        switch (mARElement.getAlbumTextFlags()) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
            case 3:
                textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                break;
            case 4:
                textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                break;
            case 5:
                break;
            case 6:
                break;
            case 7:
                textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                break;
        }
        // Style codes: 1 bold, 2 italic, 6 bold italic; other codes keep the default typeface.
        // These match the values setFlags writes.
        switch (mARElement.getAlbumTextBold()) {
            case 0:
                break;
            case 1:
                textView.setTypeface(null, Typeface.BOLD);
                break;
            case 2:
                textView.setTypeface(null, Typeface.ITALIC);
                break;
            case 3:
                break;
            case 4:
                break;
            case 5:
                break;
            case 6:
                textView.setTypeface(null, Typeface.BOLD_ITALIC);
                break;
        }
        // Only shadow code 5 applies a shadow, with radius 10 and offset (11, 5); setFlags stores
        // the same code but draws a smaller 2, 2, 2 shadow.
        switch (mARElement.getAlbumTextShadow()) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                break;
            case 5:
                textView.setShadowLayer(10, 11, 5, android.graphics.Color.BLACK);
                break;
            case 6:
                break;
        }
        ViewPager viewPager = (ViewPager) layout_2.findViewById(R.id.viewPager);
        // Keeps three pages on each side alive, so neighbouring thumbnails stay visible while
        // ARSandTableTransformation transforms them.
        viewPager.setOffscreenPageLimit(3);
        // With width 1080 the pager is 405 px wide, narrower than the panel so the side pages show
        // around the centre one.
        int viewPagerWidth = (int) (width * 3f / 8);
        ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(viewPagerWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            layoutParams.width = viewPagerWidth;
        }
        viewPager.setLayoutParams(layoutParams);
        // Touches on the left area are forwarded to the pager, so swipes there scroll the carousel
        // too.
        layout_2.findViewById(R.id.ar_album_left).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return viewPager.dispatchTouchEvent(event);
            }
        });
        viewPager.setPageTransformer(true, new ARSandTableTransformation());
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Reports Integer.MAX_VALUE pages, or none without photos; instantiateItem wraps
                // every position onto imagePath, so the carousel appears endless.
                return imagePath.isEmpty() ? 0 : Integer.MAX_VALUE;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @SuppressLint("ClickableViewAccessibility")
            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Java's % keeps the dividend's sign, so a negative position is shifted up by the
                // list size. For example, with 3 photos, position 1073741823 % 3 = 0, which shows
                // photo 0.
                position = position % imagePath.size();
                if (position < 0) {
                    position += imagePath.size();
                }
                // Final copy of the wrapped index so the click listener below loads the photo for
                // this page.
                final int newPosition = position;
                RoundImageView roundImageView = new RoundImageView(mContext);
                // Thumbnail lookup tries <name>.png, then <name>.jpg, and falls back to the
                // bundled santable drawable.
                if (fileIsExists(SDCARD + AppInfo.getRootPath() + "/Common/Images/" + name.get(position % name.size()) + ".png")) {
                    roundImageView.setImageURI(Uri.parse(SDCARD + AppInfo.getRootPath() + "/Common/Images/" + name.get(position % name.size()) + ".png"));
                } else {
                    if (fileIsExists(SDCARD + AppInfo.getRootPath() + "/Common/Images/" + name.get(position % name.size()) + ".jpg")) {
                        roundImageView.setImageURI(Uri.parse(SDCARD + AppInfo.getRootPath() + "/Common/Images/" + name.get(position % name.size()) + ".jpg"));
                    } else {
                        roundImageView.setImageResource(R.drawable.santable);
                    }
                }
                // A view can have only one parent, so it is detached from any previous parent
                // before being added to the pager.
                ViewParent viewParent = roundImageView.getParent();
                if (viewParent != null) {
                    ViewGroup parent = (ViewGroup) viewParent;
                    parent.removeView(roundImageView);
                }
                container.addView(roundImageView);
                roundImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap loads a table only while the control is idle (NULL) or in
                        // DEDUCTION mode.
                        if (mARControl.getAction() == ARAction.NULL || mARControl.getAction() == ARAction.DEDUCTION) {
                            GeoPoint3D geoPoint3D = new GeoPoint3D(mARElement.getX(), mARElement.getY(), mARElement.getZ());
                            element = new ARSandTable(geoPoint3D, imagePath.get(newPosition));
                            mCurrentModels = element.getModels();
                            // New zero counter before any model of this table can attach.
                            index = new AtomicInteger(0);
                            // Tears down the previous table by destroying each child's renderable
                            // instance and detaching both nodes. It then resets scale and the
                            // height bounds, so the next table's fitting starts from nothing.
                            if (right_node != null) {
                                for (int i = 0; i < right_node.getChildren().size(); i++) {
                                    Node child = right_node.getChildren().get(i);
                                    child.destroyRnderableInstance();
                                }
                                getAnimationNode().removeChild(right_node);
                                getAnimationNode().removeChild(right_node_setting);
                                right_node = null;
                                right_node_setting = null;
                                scale = 1;
                                y1 = null;
                                y2 = null;
                            }
                            // The new right node is parked at (100, 100, 100), away from view,
                            // until attach moves it after the last model loads; taps on it go to
                            // onARElementTouchR.
                            right_node = new Node();
                            right_node.setParent(getAnimationNode());
                            right_node.setOnTapListener((hitTestResult, motionEvent) -> onARElementTouchR());
                            right_node.setLocalPosition(new Vector3(100, 100, 100));
                            // Starts the asynchronous model loads, then builds the settings bar;
                            // each finishes on its own callback.
                            initModelRenderable();
                            initRightNodeSettingRenderable();
                        }
                    }
                });
                return roundImageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // 1073741823 is 2^30 - 1, roughly mid-range, so the user can scroll far in both
        // directions; with 3 photos it opens on photo 0.
        viewPager.setCurrentItem(1073741823);
        View linearLayout_3 = layout_2.findViewById(R.id.ar_album_edit);
        // Touches on the edit area go to this renderer's own touch handler.
        linearLayout_3.setOnTouchListener(this);
        // If a location edit mode is still active when the panel is rebuilt, the global action is
        // reset to NULL.
        if (RCTARMapView.getInstance().getARControl().getAction() == ARAction.MOVE_LOCATION || RCTARMapView.getInstance().getARControl().getAction() == ARAction.SCALE_LOCATION || RCTARMapView.getInstance().getARControl().getAction() == ARAction.ROTATION_LOCATION) {
            RCTARMapView.getInstance().getARControl().setAction(ARAction.NULL);
        }
    }

    /**
     * Builds the settings bar; below API 24 nothing is built and right_node_setting stays null.
     */
    private void initRightNodeSettingRenderable() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.ar_sandtable_album_setting, null);
            // The bar is as wide as the album panel and 80 dp tall.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, dp2px(80));
            linearLayout.setLayoutParams(layoutParams);
            ImageView submit = linearLayout.findViewById(R.id.submit);
            // Submit stays hidden until an edit mode is chosen. Clicking it commits through
            // ARControl.submit, resets both the global action and ActionType to NULL, and hides
            // the button again.
            submit.setVisibility(View.GONE);
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RCTARMapView.getInstance().getARControl().submit();
                    RCTARMapView.getInstance().getARControl().setAction(ARAction.NULL);
                    ActionType = "NULL";
                    submit.setVisibility(View.GONE);
                }
            });
            ImageView move = linearLayout.findViewById(R.id.move);
            move.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Move is accepted from idle or as a switch from scale or rotation; any other
                    // active action ignores the click. It sets the edit element, the global action
                    // and ActionType together, because move() requires all of them.
                    if (RCTARMapView.getInstance().getARControl().getAction() != ARAction.NULL) {
                        if (RCTARMapView.getInstance().getARControl().getAction() != ARAction.SCALE_LOCATION && RCTARMapView.getInstance().getARControl().getAction() != ARAction.ROTATION_LOCATION) {
                            return;
                        }
                    }
                    RCTARMapView.getInstance().getARControl().setEditElement(mARElement);
                    RCTARMapView.getInstance().getARControl().setAction(ARAction.MOVE_LOCATION);
                    ActionType = "MOVE_LOCATION";
                    submit.setVisibility(View.VISIBLE);
                }
            });
            ImageView scale = linearLayout.findViewById(R.id.scale);
            scale.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same gate as move: accepted from idle or when switching from move or
                    // rotation.
                    if (RCTARMapView.getInstance().getARControl().getAction() != ARAction.NULL) {
                        if (RCTARMapView.getInstance().getARControl().getAction() != ARAction.MOVE_LOCATION && RCTARMapView.getInstance().getARControl().getAction() != ARAction.ROTATION_LOCATION) {
                            return;
                        }
                    }
                    RCTARMapView.getInstance().getARControl().setEditElement(mARElement);
                    RCTARMapView.getInstance().getARControl().setAction(ARAction.SCALE_LOCATION);
                    ActionType = "SCALE_LOCATION";
                    submit.setVisibility(View.VISIBLE);
                }
            });
            ImageView rotation = linearLayout.findViewById(R.id.rotation);
            rotation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same gate as move: accepted from idle or when switching from move or scale.
                    if (RCTARMapView.getInstance().getARControl().getAction() != ARAction.NULL) {
                        if (RCTARMapView.getInstance().getARControl().getAction() != ARAction.MOVE_LOCATION && RCTARMapView.getInstance().getARControl().getAction() != ARAction.SCALE_LOCATION) {
                            return;
                        }
                    }
                    RCTARMapView.getInstance().getARControl().setEditElement(mARElement);
                    RCTARMapView.getInstance().getARControl().setAction(ARAction.ROTATION_LOCATION);
                    ActionType = "ROTATION_LOCATION";
                    submit.setVisibility(View.VISIBLE);
                }
            });
            ImageView sand_close = linearLayout.findViewById(R.id.sand_close);
            sand_close.setOnClickListener(new View.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.N)
                @Override
                public void onClick(View v) {
                    // Close is accepted from idle or from any of the three location modes. It
                    // leaves idle, zeroes the counter, destroys the models and detaches both
                    // nodes; unlike a photo tap, it leaves scale as it was.
                    if (RCTARMapView.getInstance().getARControl().getAction() != ARAction.NULL) {
                        if (RCTARMapView.getInstance().getARControl().getAction() != ARAction.MOVE_LOCATION && RCTARMapView.getInstance().getARControl().getAction() != ARAction.SCALE_LOCATION
                                && RCTARMapView.getInstance().getARControl().getAction() != ARAction.ROTATION_LOCATION) {
                            return;
                        }
                    }
                    RCTARMapView.getInstance().getARControl().setAction(ARAction.NULL);
                    index = new AtomicInteger(0);
                    if (right_node != null) {
                        for (int i = 0; i < right_node.getChildren().size(); i++) {
                                Node child = right_node.getChildren().get(i);
                                child.destroyRnderableInstance();
                        }
                        getAnimationNode().removeChild(right_node);
                        getAnimationNode().removeChild(right_node_setting);
                        right_node = null;
                        right_node_setting = null;
                        y1 = null;
                        y2 = null;
                    }
                }
            });
            // Built asynchronously; right_node_setting stays null until createRightNodeSettingView
            // runs.
            ViewRenderable.builder()
                    .setView(mContext, linearLayout)
                    .setSizer(new DpToMetersViewSizer(DP_PER_METERS))
                    .setHorizontalAlignment(ViewRenderable.HorizontalAlignment.CENTER)
                    .setVerticalAlignment(ViewRenderable.VerticalAlignment.CENTER)
                    .build()
                    .thenAccept(this::createRightNodeSettingView);
        }
    }

    /**
     * Places the bar at (0, -0.5, 0) by default. A non-zero stored YR counts as a saved right-side
     * position, and the bar then sits 1.2 units above it.
     */
    private void createRightNodeSettingView(ViewRenderable renderable) {
        right_node_setting = new Node();
        right_node_setting.setRenderable(renderable);
        right_node_setting.setParent(getAnimationNode());
        right_node_setting.setLocalPosition(new Vector3(0, -0.5f, 0));
        if (mARElement.getYR() != 0) {
            right_node_setting.setLocalPosition(new Vector3((float) mARElement.getXR(), (float) (mARElement.getYR() + 1.2), (float) mARElement.getZR()));
        }
    }

    /**
     * Locks the model list while iterating; each renderChild returns at once and its model
     * finishes loading later.
     */
    private void initModelRenderable() {
        synchronized (mCurrentModels) {
            for (ARModel model : mCurrentModels) {
                renderChild(model);
            }
        }
    }

    @Override
    public void update(ARElement element) {
        super.update(element);
    }

    /**
     * The node is created and registered in children before the model loads, so its transform
     * applies immediately. The final fitting in attach runs only once every model's load has
     * reached attach; a failed load goes to ExceptionHandler instead.
     */
    private void renderChild(ARModel model) {
        Node childNode = initChildNode(model);
        children.put(model, childNode);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ModelRenderable.builder()
                    .setSource(mContext, Uri.parse(model.getModelPath()))
                    .setIsFilamentGltf(true)
                    .build().thenAccept(modelRenderable -> attach(modelRenderable, model, childNode))
                    .exceptionally(throwable -> {
                        ExceptionHandler.handle(throwable);
                        return null;
                    });
        }
    }

    /**
     * Child node under the current right_node, carrying the model's own offset, Euler rotation
     * (degrees, via Quaternion.eulerAngles) and scale.
     */
    private Node initChildNode(ARModel model) {
        Node node = new Node();
        node.setParent(right_node);
        node.setLocalPosition(new Vector3((float) model.getX(), (float) model.getY(), (float) model.getZ()));
        node.setLocalRotation(Quaternion.eulerAngles(new Vector3((float) model.getRotateX(), (float) model.getRotateY(), (float) model.getRotateZ())));
        node.setLocalScale(new Vector3((float) model.getScaleX(), (float) model.getScaleY(), (float) model.getScaleZ()));
        return node;
    }

    /**
     * Expects the renderable's collision shape to be a Box. It extends y1 and y2 with this model's
     * vertical extent: rotated scaled centre plus or minus half the rotated height, plus the
     * node's local y. For example, a centre y of 0.4, height 1.0 and node y 0.5 gives a top of 1.4
     * and a bottom of 0.4.
     */
    private void attach(Renderable renderable, ARModel model, Node node) {
        if (node.getParent() != right_node) {
            return;
        }
        node.setRenderable(renderable);
        com.google.are.sceneform.collision.Box collisionShape = (com.google.are.sceneform.collision.Box) node.getRenderable().getCollisionShape();
        Vector3 localScale = node.getLocalScale();

        //获取子模型旋转后的大小
        Vector3 rotaedBoxSize = getRotatedBoxSize((com.google.are.sceneform.collision.Box) node.getRenderable().getCollisionShape(), node.getLocalRotation(), model, node);
        //获取子模型旋转后的中心点
        Vector3 center = collisionShape.getCenter();
        Vector3 scaledCenter = new Vector3(
                center.x * localScale.x,
                center.y * localScale.y,
                center.z * localScale.z
        );
        Vector3 rotatedCenter = Quaternion.rotateVector(node.getLocalRotation(), scaledCenter);

        if (y1 == null && y2 == null) {
            y1 = (double) (rotatedCenter.y + (rotaedBoxSize.y / 2.0f) + node.getLocalPosition().y);
            y2 = (double) (rotatedCenter.y - (rotaedBoxSize.y / 2.0f) + node.getLocalPosition().y);

        } else {
            y1 = Math.max(y1, Double.valueOf((rotatedCenter.y + (rotaedBoxSize.y / 2.0f)) + node.getLocalPosition().y));
            y2 = Math.min(y2, Double.valueOf((rotatedCenter.y - (rotaedBoxSize.y / 2.0f)) + node.getLocalPosition().y));
        }
        // Callbacks can finish in any order, so whichever model arrives last (counter equals list
        // size) fits and places the whole group.
        if (index.incrementAndGet() == mCurrentModels.size()) {
            // A span of y1 1.4 and y2 -0.6 is 2.0 tall, giving scale 0.5; a span of 0.8 keeps
            // scale 1, so small tables are never enlarged.
            if (y1 - y2 > 1.0f) {
                scale = (double) 1.0f / (y1 - y2);
            } else {
                scale = (double) 1.0f;
            }
            // Default placement is (0, -1.7, 0) unless a non-zero stored YR supplies a saved
            // position.
            right_node.setLocalPosition(new Vector3(0.0f, -1.7f, 0.0f));
            if (mARElement.getYR() != 0) {
                right_node.setLocalPosition(new Vector3((float) mARElement.getXR(), (float) mARElement.getYR(), (float) mARElement.getZR()));
            }
            // If all stored scales are 1, only the fit scale is applied. Otherwise stored scale
            // times customScale times fit is used, for example 2 * 1 * 0.5 = 1.
            if (mARElement.getScaleXR() == 1.0 && mARElement.getScaleYR() == 1.0 && mARElement.getScaleZR() == 1.0) {
                right_node.setLocalScale(new Vector3((float) scale, (float) scale, (float) scale));
            } else {
                right_node.setLocalScale(new Vector3((float) (mARElement.getScaleXR() * customScale.x * scale), (float) (mARElement.getScaleYR() * customScale.y * scale),
                        (float) (mARElement.getScaleZR() * customScale.z * scale)));
            }
            // When customRotation is set, the stored Euler rotation is combined with a rotation of
            // customRotation about the -Z axis.
            if (customRotation != null) {
                right_node.setLocalRotation(Quaternion.multiply(Quaternion.eulerAngles(new Vector3((float) mARElement.getRotateXR(), (float) mARElement.getRotateYR(), (float) (mARElement.getRotateZR()))), Quaternion.axisAngle(new Vector3(0f, 0f, -1f), customRotation)));
            } else {
                right_node.setLocalRotation(Quaternion.eulerAngles(new Vector3((float) mARElement.getRotateXR(), (float) mARElement.getRotateYR(), (float) (mARElement.getRotateZR()))));
            }
        }
    }

    /**
     * Sizes a model's box after its node's scale and rotation. It scales the centre and extents,
     * builds the eight corners, rotates each, and takes the span on each axis. For example,
     * extents x 0.5 at scale 2 with no rotation gives corners at x = ±1, so the x span is 2.
     */
    private Vector3 getRotatedBoxSize(com.google.are.sceneform.collision.Box boundingBox, Quaternion rotation, ARModel model, Node node) {

        Vector3 center = boundingBox.getCenter();
        Vector3 extents = boundingBox.getExtents();

        Vector3 scaledCenter = new Vector3(
                center.x * node.getLocalScale().x,
                center.y * node.getLocalScale().y,
                center.z * node.getLocalScale().z
        );

        Vector3 scaledExtents = new Vector3(
                extents.x * node.getLocalScale().x,
                extents.y * node.getLocalScale().y,
                extents.z * node.getLocalScale().z
        );
        Vector3 c1 = new Vector3(scaledCenter.x - scaledExtents.x, scaledCenter.y - scaledExtents.y, scaledCenter.z - scaledExtents.z);
        Vector3 c2 = new Vector3(scaledCenter.x - scaledExtents.x, scaledCenter.y - scaledExtents.y, scaledCenter.z + scaledExtents.z);
        Vector3 c3 = new Vector3(scaledCenter.x - scaledExtents.x, scaledCenter.y + scaledExtents.y, scaledCenter.z - scaledExtents.z);
        Vector3 c4 = new Vector3(scaledCenter.x - scaledExtents.x, scaledCenter.y + scaledExtents.y, scaledCenter.z + scaledExtents.z);
        Vector3 c5 = new Vector3(scaledCenter.x + scaledExtents.x, scaledCenter.y - scaledExtents.y, scaledCenter.z - scaledExtents.z);
        Vector3 c6 = new Vector3(scaledCenter.x + scaledExtents.x, scaledCenter.y - scaledExtents.y, scaledCenter.z + scaledExtents.z);
        Vector3 c7 = new Vector3(scaledCenter.x + scaledExtents.x, scaledCenter.y + scaledExtents.y, scaledCenter.z - scaledExtents.z);
        Vector3 c8 = new Vector3(scaledCenter.x + scaledExtents.x, scaledCenter.y + scaledExtents.y, scaledCenter.z + scaledExtents.z);

        Vector3 r1 = Quaternion.rotateVector(rotation, c1);
        Vector3 r2 = Quaternion.rotateVector(rotation, c2);
        Vector3 r3 = Quaternion.rotateVector(rotation, c3);
        Vector3 r4 = Quaternion.rotateVector(rotation, c4);
        Vector3 r5 = Quaternion.rotateVector(rotation, c5);
        Vector3 r6 = Quaternion.rotateVector(rotation, c6);
        Vector3 r7 = Quaternion.rotateVector(rotation, c7);
        Vector3 r8 = Quaternion.rotateVector(rotation, c8);
        ArrayList<Vector3> pointList = new ArrayList<>();
        pointList.add(r1);
        pointList.add(r2);
        pointList.add(r3);
        pointList.add(r4);
        pointList.add(r5);
        pointList.add(r6);
        pointList.add(r7);
        pointList.add(r8);

        float minX = r1.x;
        float maxX = r1.x;
        float minY = r1.y;
        float maxY = r1.y;
        float minZ = r1.z;
        float maxZ = r1.z;
        // X, Y and Z spans use the rotated corners directly.
        for (int i = 1; i < pointList.size(); i++) {
            Vector3 vector3 = pointList.get(i);
            maxX = Math.max(maxX, vector3.x);
            minX = Math.min(minX, vector3.x);
            maxY = Math.max(maxY, vector3.y);
            minY = Math.min(minY, vector3.y);
            maxZ = Math.max(maxZ, vector3.z);
            minZ = Math.min(minZ, vector3.z);
        }
        return new Vector3((maxX - minX), (maxY - minY), (maxZ - minZ));
    }

    /**
     * If the parent's element touch handling claims the touch, any child selection is cleared. In
     * SELECT_NODE mode, a registered listener, a visible and selectable layer, and this table
     * being the selected one cause the child to be recorded and its list index reported. In NULL
     * or DEDUCTION mode, the touch toggles that model's info label.
     */
    private boolean onModelTouch(Node childNode, ARModel element) {
        if (onARElementTouch()) {
            mSelectChildNode = null;
            mSelectChildElement = null;
            return true;
        }
        if (mARControl.getAction() == ARAction.SELECT_NODE) {
            if (mTouchListener != null) {
                if (mARElement.getLayer().isVisible() && mARElement.getLayer().isSelectable() && mARControl.getARSandTableManager().isSelectedSandTable((ARSandTable) mARElement)) {
                    mSelectChildNode = childNode;
                    mSelectChildElement = element;
                    onSelect(mCurrentModels.indexOf(element));
                    return true;
                }
            }
        } else if (mARControl.getAction() == ARAction.NULL || mARControl.getAction() == ARAction.DEDUCTION) {
            showInfo(element);
            return true;
        }
        return false;
    }

    /**
     * Toggles an info label. If the model node already has children, all are removed, iterating
     * backwards so each removal leaves the lower indices intact. Otherwise a new label is built.
     */
    private void showInfo(ARModel model) {
        Node modelNode = children.get(model);
        List<Node> children = modelNode.getChildren();
        if (children.size() > 0) {
            for (int i = children.size() - 1; i > -1; i--) {
                modelNode.removeChild(children.get(i));
            }
        } else {
            int index = mCurrentModels.indexOf(model);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                RelativeLayout view = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.ar_info_view, null);
                InfoLine infoLine = view.findViewById(R.id.ar_info_view);
                TextView textView = view.findViewById(R.id.ar_info_text);
                // Even list indices get a right-to-left line and right-aligned label, shown on the
                // left; odd indices mirror this.
                boolean isLeft = index % 2 == 0 ? true : false;
                if (isLeft) {
                    infoLine.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                } else {
                    infoLine.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                }
                String textSet = model.getModelInfo();
                // Replaces the model's info with one of four fixed bilingual labels cycling by
                // index % 4. For example, index 5 gives case 1. A model missing from the list has
                // index -1, matches no case and keeps its own info text.
                switch (index % 4) {
                    case 3:
                        textSet = "地理控制\nGeo-control";
                        break;
                    case 2:
                        textSet = "地理设计\nGeo-design";
                        break;
                    case 1:
                        textSet = "地理决策\nGeo-decision";
                        break;
                    case 0:
                        textSet = "地理可视化\nGeo-visualization";
                        break;
                }
                textView.setText(textSet);
                // Measuring with 0, 0 (UNSPECIFIED on both axes) yields the view's natural width.
                view.measure(0, 0);
                layoutWidth = view.getMeasuredWidth();
                ViewRenderable.Builder builder = ViewRenderable.builder()
                        .setView(mContext, view);
                builder.setHorizontalAlignment(isLeft ? ViewRenderable.HorizontalAlignment.RIGHT : ViewRenderable.HorizontalAlignment.LEFT)
                        .setVerticalAlignment(ViewRenderable.VerticalAlignment.BOTTOM)
                        .build()
                        .thenAccept(viewRenderable -> attachInfoWith2DLine(modelNode, viewRenderable, isLeft));
            }
        }
    }

    //添加 2D 连接线的方法
    private void attachInfoWith2DLine(Node modelNode, ViewRenderable view, boolean isLeft) {
        // 创建信息窗口节点
        Node infoNode = new Node();
        // The label neither casts a shadow nor is scaled with a sizer. It hangs off the model
        // node, a third of the box width to one side and half its depth forward. For example, a
        // box 0.9 wide and 0.4 deep puts a left label at (-0.3, 0, 0.2).
        view.setShadowCaster(false);
        infoNode.setRenderable(view);
        infoNode.setParent(modelNode);
        Vector3 boxSize = ((com.google.are.sceneform.collision.Box) modelNode.getRenderable().getCollisionShape()).getSize();
        Vector3 horizontalOffsetLeft = new Vector3(-(boxSize.x / 3.0f), 0, (boxSize.z / 2.0f));
        Vector3 horizontalOffsetRight = new Vector3((boxSize.x / 3.0f), 0, (boxSize.z / 2.0f));
        if (isLeft) {
            infoNode.setLocalPosition(horizontalOffsetLeft);
        } else {
            infoNode.setLocalPosition(horizontalOffsetRight);
        }
    }

    /**
     * Any exception while checking the path, such as a SecurityException, counts as "file
     * missing".
     */
    private boolean fileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * 初始化图片列表
     */
    private void initLoadManager() {
        // For a path like /a/b/photo.jpg the stored name is "photo"; each path needs a '.' after
        // its last '/', otherwise substring's end precedes its start and it throws.
        imagePath.clear();
        name.clear();
        for (int i = 0; i < mARElement.getPhotos().size(); i++) {
            imagePath.add(mARElement.getPhotos().get(i));
            name.add(mARElement.getPhotos().get(i).substring(mARElement.getPhotos().get(i).lastIndexOf('/') + 1, mARElement.getPhotos().get(i).lastIndexOf('.')));
        }
    }

    /**
     * Image view that draws its picture clipped to a rectangle with 20 px rounded corners, using a
     * BitmapShader scaled to cover the whole view.
     */
    class RoundImageView extends androidx.appcompat.widget.AppCompatImageView {

        /**
         * 圆角的大小
         **/
        private int mBorderRadius = 20;

        /**
         * 画笔
         **/
        private Paint mPaint;
        /**
         * 3x3 矩阵，主要用于缩小放大
         **/
        private Matrix mMatrix;
        /**
         * 渲染图像，使用图像为绘制图形着色
         **/
        private BitmapShader mBitmapShader;

        public RoundImageView(Context context) {
            this(context, null);

        }

        public RoundImageView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            mMatrix = new Matrix();
            mPaint = new Paint();
            mPaint.setAntiAlias(true);// 设置抗锯齿
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Drawable drawable = getDrawable();
            if (drawable == null) {
                return;
            }
            // A 400 x 300 bitmap in a 200 x 200 view scales by max(0.5, 0.667) = 0.667 to 267 x
            // 200. The view is covered, and with no translation the excess is cropped on the
            // right; CLAMP repeats edge pixels if the image runs short.
            Bitmap bitmap = drawableToBitamp(getDrawable());
            // 初始化BitmapShader，传入bitmap对象
            mBitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            float scale = 1.0f;
            if (bitmap.getWidth() != getWidth() || bitmap.getHeight() != getHeight()) {
                // 如果图片的宽或者高与view的宽高不匹配，计算出需要缩放的比例；缩放后的图片的宽高，一定要大于我们view的宽高；所以我们这里取大值；
                scale = Math.max(getWidth() * 1.0f / bitmap.getWidth(), getHeight() * 1.0f / bitmap.getHeight());
            }
            // shader的变换矩阵，我们这里主要用于放大或者缩小
            mMatrix.setScale(scale, scale);
            // 设置变换矩阵
            mBitmapShader.setLocalMatrix(mMatrix);
            // 设置shader
            mPaint.setShader(mBitmapShader);
            canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), mBorderRadius, mBorderRadius, mPaint);
        }

        /**
         * A BitmapDrawable yields its own bitmap. Other drawables are drawn into a new ARGB_8888
         * bitmap at their intrinsic size, or at the view's size when they report none (for example
         * -1 for a color drawable).
         */
        private Bitmap drawableToBitamp(Drawable drawable) {
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bd = (BitmapDrawable) drawable;
                return bd.getBitmap();
            }
            int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
            int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
            return bitmap;
        }
    }

    /**
     * The parent draws first; below API 24 nothing else is built.
     */
    @Override
    public void draw() {
        super.draw();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            getView();
            ViewRenderable.builder()
                    .setView(mContext, layout_2)
                    .setSizer(new DpToMetersViewSizer(DP_PER_METERS))
                    .setHorizontalAlignment(ViewRenderable.HorizontalAlignment.CENTER)
                    .setVerticalAlignment(ViewRenderable.VerticalAlignment.CENTER)
                    .build()
                    .thenAccept(this::createAlbumView);
        }
    }

    /**
     * updateStyle needs layout_2 and textView from getView. The left node then takes the stored L
     * position, rotation and scale before the parent's attachToNode and initForm run.
     */
    private void createAlbumView(ViewRenderable renderable) {
        updateStyle();
        left_node = new Node();
        left_node.setParent(getAnimationNode());
        left_node.setRenderable(renderable);
        left_node.setLocalPosition(new Vector3((float) mARElement.getXL(), (float) mARElement.getYL(), (float) mARElement.getZL()));
        updateRotationL(mARElement);
        updateScaleL(mARElement);
        attachToNode(null);
        initForm();
    }

    @Override
    void updateStyle() {
        ARElementStyle style = mARElement.getLayer().getStyle();
        double fillOpacity = style.getFillOpacity();
        int fillColor = android.graphics.Color.parseColor(ColorUtils.getOpaqueColorString(style.getFillColor(), fillOpacity));

        String color_left = mARElement.getLeftColor();
        String color_right = mARElement.getRightColor();

        double opacity_left = mARElement.getLeftOpacity();
        double opacity_right = mARElement.getRightOpacity();

        // The opacity is merged into the color string before parsing, so the background drawable
        // carries its own alpha.
        int fillColor_left = android.graphics.Color.parseColor(ColorUtils.getOpaqueColorString(color_left, opacity_left));

        GradientDrawable gd = new GradientDrawable();
        gd.setColor(fillColor_left);
        gd.setCornerRadius(15);
        gd.setStroke(mARElement.getLeftBorderWidth(), android.graphics.Color.parseColor(mARElement.getLeftBorderColor()));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            layout_2.setBackground(gd);
        }

        textView.setText(mARElement.getAlbumName());
        textView.setTextSize(mARElement.getAlbumTextSize());
        textView.setAlpha(mARElement.getAlbumTextOpacity());
        textView.setTextColor(new com.torrerio.data.Color(android.graphics.Color.parseColor(mARElement.getAlbumTextColor())).getRGB());
        textView.setRotation(mARElement.getAlbumTextRotation());

        if (!inBounds) {
            layout_2.setVisibility(View.INVISIBLE);
        } else {
            layout_2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    void move(double x, double y, double z) {
        if (RCTARMapView.getInstance().getARControl().getAction() == ARAction.MOVE_LOCATION && ActionType.equals("MOVE_LOCATION")) {
            right_node_setting.setWorldPosition(new Vector3((float) x, (float) (y + 1.2 * mARElement.getScaleY()), (float) z));
            right_node.setWorldPosition(new Vector3((float) x, (float) y, (float) z));
            mARElement.setXR(right_node.getLocalPosition().x);
            mARElement.setYR(right_node.getLocalPosition().y);
            mARElement.setZR(right_node.getLocalPosition().z);
        } else {
            super.move(x, y, z);
        }
    }

    @Override
    void scale(double x, double y, double z) {
        // Any non-positive factor is ignored entirely, including for the parent renderer.
        if (x <= 0.0 || y <= 0.0 || z <= 0.0) {
            return;
        }
        if (RCTARMapView.getInstance().getARControl().getAction() == ARAction.SCALE_LOCATION && ActionType.equals("SCALE_LOCATION")) {
            // For example, fit scale 0.5, x 2 and customScale.x 1 give a local scale of 1.0. Only
            // the raw 2 is stored, so attach and updateScaleR can rebuild the product.
            right_node.setLocalScale(new Vector3((float) (scale * x * customScale.x), (float) (scale * y * customScale.y), (float) (scale * z * customScale.z)));
            mARElement.setScaleXR(x);
            mARElement.setScaleYR(y);
            mARElement.setScaleZR(z);
        } else {
            super.scale(x, y, z);
        }
    }

    @Override
    void rotate(double x, double y, double z) {
        // Rotates the table only when both the global action and ActionType are ROTATION_LOCATION;
        // the raw Euler angles are stored, and customRotation is reapplied on top as in attach.
        if (RCTARMapView.getInstance().getARControl().getAction() == ARAction.ROTATION_LOCATION && ActionType.equals("ROTATION_LOCATION")) {
            if (customRotation != null) {
                right_node.setLocalRotation(Quaternion.multiply(Quaternion.eulerAngles(new Vector3((float) x, (float) y, (float) z)), Quaternion.axisAngle(new Vector3(0f, 0f, -1f), customRotation)));
            } else {
                right_node.setLocalRotation(Quaternion.eulerAngles(new Vector3((float) x, (float) y, (float) z)));
            }
            mARElement.setRotateXR(x);
            mARElement.setRotateYR(y);
            mARElement.setRotateZR(z);
        } else {
            super.rotate(x, y, z);
        }
    }


    @Override
    public void updatePositionR(ARElementPOI element) {
        if (element.getYR() != 0) {
            right_node.setLocalPosition(new Vector3((float) element.getXR(), (float) element.getYR(), (float) element.getZR()));
            right_node_setting.setLocalPosition(new Vector3((float) mARElement.getXR(), (float) (mARElement.getYR() + 1.2), (float) mARElement.getZR()));
        }
    }

    @Override
    public void updateScaleR(ARElementPOI element) {
        if (element.getScaleXR() == 1.0 && element.getScaleYR() == 1.0 && element.getScaleZR() == 1.0) {
            right_node.setLocalScale(new Vector3((float) scale, (float) scale, (float) scale));
        } else {
            right_node.setLocalScale(new Vector3((float) (element.getScaleXR() * customScale.x * scale), (float) (element.getScaleYR() * customScale.y * scale), (float) (element.getScaleZR() * customScale.z * scale)));
        }
    }

    @Override
    public void updateRotationR(ARElementPOI element) {
        if (mARElement.getLayer().getStyle().isRotationFixed()) {
            if (customRotation != null) {
                right_node.setLocalRotation(Quaternion.multiply(Quaternion.eulerAngles(new Vector3((float) element.getRotateXR(), (float) element.getRotateYR(), (float) element.getRotateZR())), Quaternion.axisAngle(new Vector3(0f, 0f, -1f), customRotation)));
            } else {
                right_node.setLocalRotation(Quaternion.eulerAngles(new Vector3((float) element.getRotateXR(), (float) element.getRotateYR(), (float) element.getRotateZR())));
            }
        }
    }

    /**
     * Local record of the edit mode chosen on the settings bar. The transform overrides require it
     * to match the global action, so edits started elsewhere fall through to the parent.
     */
    private String ActionType = "NULL";

    @Override
    public void setFillColorL(String color) {
        mARElement.setLeftColor(color);
        int fillColor = android.graphics.Color.parseColor(ColorUtils.getOpaqueColorString(color, mARElement.getLeftOpacity()));
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(fillColor);
        gd.setCornerRadius(15);
        gd.setStroke(mARElement.getLeftBorderWidth(), android.graphics.Color.parseColor(mARElement.getLeftBorderColor()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            layout_2.setBackground(gd);
        }
    }

    @Override
    public void setOpacityL(double opacity) {
        mARElement.setLeftOpacity(opacity);
        int fillColor = android.graphics.Color.parseColor(ColorUtils.getOpaqueColorString(mARElement.getLeftColor(), opacity));
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(fillColor);
        gd.setCornerRadius(15);
        gd.setStroke(mARElement.getLeftBorderWidth(), android.graphics.Color.parseColor(mARElement.getLeftBorderColor()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            layout_2.setBackground(gd);
        }
    }

    @Override
    public void setBorderColorL(String color) {
        mARElement.setLeftBorderColor(color);
        int fillColor = android.graphics.Color.parseColor(ColorUtils.getOpaqueColorString(mARElement.getLeftColor(), mARElement.getLeftOpacity()));
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(fillColor);
        gd.setCornerRadius(15);
        gd.setStroke(mARElement.getLeftBorderWidth(), android.graphics.Color.parseColor(mARElement.getLeftBorderColor()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            layout_2.setBackground(gd);
        }
    }

    @Override
    public void setBorderWidthL(int borderWidth) {
        mARElement.setLeftBorderWidth(borderWidth);
        int fillColor = android.graphics.Color.parseColor(ColorUtils.getOpaqueColorString(mARElement.getLeftColor(), mARElement.getLeftOpacity()));
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(fillColor);
        gd.setCornerRadius(15);
        gd.setStroke(mARElement.getLeftBorderWidth(), android.graphics.Color.parseColor(mARElement.getLeftBorderColor()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            layout_2.setBackground(gd);
        }
    }

    @Override
    public void setTextTitle(String name) {
        ((Activity) mContext).runOnUiThread(() -> {
            textView.setText(name);
            mARElement.setAlbumName(name);
        });
    }

    @Override
    public void setTextOpacity(double opacity) {
        ((Activity) mContext).runOnUiThread(() -> {
            textView.setAlpha((float) opacity);
            mARElement.setAlbumTextOpacity((float) opacity);
        });
    }

    @Override
    public void setSize(float size) {
        ((Activity) mContext).runOnUiThread(() -> {
            textView.setTextSize(size);
            mARElement.setAlbumTextSize(size);
        });
    }

    @Override
    public void setColor(String hexColor) {
        textView.setTextColor(new com.torrerio.data.Color(android.graphics.Color.parseColor(hexColor)).getRGB());
        mARElement.setAlbumTextColor(hexColor);
    }

    @Override
    public void setRotation(float rotation) {
        textView.setRotation(rotation);
        mARElement.setAlbumTextRotation(rotation);
    }

    @Override
    public void setFlags(int flag, boolean added, int flagNumber) {
        ((Activity) mContext).runOnUiThread(() -> {
            switch (flag) {
                case 1:
                    if (added) {
                        if (flagNumber == 6) {
                            textView.setTypeface(null, Typeface.NORMAL);
                            textView.setTypeface(null, Typeface.ITALIC);
                            mARElement.setAlbumTextBold(2);
                        } else {
                            textView.setTypeface(null, Typeface.NORMAL);
                            mARElement.setAlbumTextBold(0);
                        }
                    } else {
                        textView.setTypeface(null, Typeface.BOLD);
                        // Typeface.BOLD equals 1, the same code getView reads as bold.
                        mARElement.setAlbumTextBold(Typeface.BOLD);
                    }
                    break;
                case 2:
                    if (added) {
                        if (flagNumber == 6) {
                            textView.setTypeface(null, Typeface.NORMAL);
                            textView.setTypeface(null, Typeface.BOLD);
                            mARElement.setAlbumTextBold(1);
                        } else {
                            textView.setTypeface(null, Typeface.NORMAL);
                            mARElement.setAlbumTextBold(0);
                        }
                    } else {
                        textView.setTypeface(null, Typeface.ITALIC);
                        mARElement.setAlbumTextBold(2);
                    }
                    break;
                case 3:
                    if (added) {
                        textView.setPaintFlags(textView.getPaintFlags() & (~Paint.UNDERLINE_TEXT_FLAG));
                        if (mARElement.getAlbumTextFlags() == 7) {
                            mARElement.setAlbumTextFlags(4);
                        } else {
                            mARElement.setAlbumTextFlags(0);
                        }
                    } else {
                        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        mARElement.setAlbumTextFlags(3);
                    }
                    break;
                case 4:
                    if (added) {
                        textView.setPaintFlags(textView.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                        if (mARElement.getAlbumTextFlags() == 7) {
                            mARElement.setAlbumTextFlags(3);
                        } else {
                            mARElement.setAlbumTextFlags(0);
                        }
                    } else {
                        textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        mARElement.setAlbumTextFlags(4);
                    }
                    break;
                case 5:
                    if (added) {
                        textView.setShadowLayer(0, 0, 0, android.graphics.Color.BLACK);
                        mARElement.setAlbumTextShadow(0);
                    } else {
                        textView.setShadowLayer(2, 2, 2, android.graphics.Color.BLACK);
                        mARElement.setAlbumTextShadow(5);
                    }
                    break;
                case 6:
                    textView.setTypeface(null, Typeface.NORMAL);
                    textView.setTypeface(null, Typeface.BOLD_ITALIC);
                    mARElement.setAlbumTextBold(6);
                    break;
                case 7:
                    textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    mARElement.setAlbumTextFlags(7);
                    break;
                case 8:
                    textView.setTypeface(null, Typeface.NORMAL);
                    break;
                case 9:
                    textView.setShadowLayer(0, 0, 0, android.graphics.Color.BLACK);
                    break;
                case 10:
                    textView.setPaintFlags(textView.getPaintFlags() & (~Paint.UNDERLINE_TEXT_FLAG));
                    textView.setPaintFlags(textView.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                    break;
            }
        });
    }
}
