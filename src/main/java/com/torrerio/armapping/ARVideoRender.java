/*
 * Plays an ARMedia video source in the AR scene as a textured panel with a bordered frame behind
 * it. draw creates the frame view and builds both it and the video view as ViewRenderables. The
 * video renderable gets a chroma-key material whose external texture receives the MediaPlayer
 * output. Once the player is prepared, the rotation metadata and pixel size set videoRotation and
 * videoScale; after the first frame arrives, the video node is parented under innerRenderNode,
 * which is then attached and given its form. updateStyle sizes the frame from videoScale and
 * drives the material's videoAlpha.
 */
package com.torrerio.armapping;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.widget.LinearLayout;

import com.google.are.sceneform.Node;
import com.google.are.sceneform.math.Quaternion;
import com.google.are.sceneform.math.Vector3;
import com.google.are.sceneform.rendering.Color;
import com.google.are.sceneform.rendering.ExternalTexture;
import com.google.are.sceneform.rendering.Material;
import com.google.are.sceneform.rendering.ViewRenderable;
import com.torrerio.data.ARElementStyle;
import com.torrerio.data.ARMedia;
import com.torrerio.rnsupermap.R;

import java.io.IOException;

/**
 * 渲染适用于AR的视频视图。
 */
public class ARVideoRender extends ARPOIRender {
    /**
     * Key color handed to the material as keyColor for chroma keying.
     */
    private static final Color CHROMA_KEY_COLOR = new Color(0.1843f, 1.0f, 0.098f);
    private LinearLayout frameLayout;
    private Node videoNode;
    private Node frameNode;
    /**
     * Null until the player is prepared; after that, degrees from the video metadata, or 0 when
     * the metadata has none.
     */
    private Float videoRotation;
    private MediaPlayer mediaPlayer;
    /**
     * Common parent of the frame and video nodes; this node, not the individual ones, is attached.
     */
    private Node innerRenderNode;
    private Material mMaterial;
    private boolean removed;
    /**
     * Starts at one and is set when the player is prepared; it drives both the video node scale
     * and the frame size.
     */
    private Vector3 videoScale;

    public ARVideoRender(Context context, ARControl arControl, ARMedia element) {
        super(context, arControl, element);
        innerRenderNode = new Node();
        videoScale = Vector3.one();
    }

    private void initFrameView() {
        frameLayout = new LinearLayout(mContext);
    }

    /**
     * Like the video, the frame is built only on API 24 and up, and asynchronously.
     */
    private void drawFrame() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ViewRenderable.builder()
                    .setView(mContext, frameLayout)
                    .setHorizontalAlignment(ViewRenderable.HorizontalAlignment.CENTER)
                    .setVerticalAlignment(ViewRenderable.VerticalAlignment.CENTER)
                    .build()
                    .thenAccept(renderable -> initFrameNode(renderable));
        }
    }

    private void initFrameNode(ViewRenderable renderable) {
        frameNode = new Node();
        frameNode.setRenderable(renderable);
        frameNode.setParent(innerRenderNode);

    }

    private void initVideoNode(ViewRenderable renderable) {
        videoNode = new Node();
        videoNode.setRenderable(renderable);
        videoNode.setParent(innerRenderNode);
        // The rotation is applied to the inherited renderNode about the negative Z axis, while the
        // scale goes on the video node itself.
        if (videoRotation != null) {
            renderNode.setLocalRotation(Quaternion.axisAngle(new Vector3(0.0f, 0.0f, -1.0f), videoRotation));
        }
        videoNode.setLocalScale(videoScale);
    }

    private void drawVideo() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ViewRenderable.builder()
                    .setView(mContext, R.layout.ar_video_background)
                    .setHorizontalAlignment(ViewRenderable.HorizontalAlignment.CENTER)
                    .setVerticalAlignment(ViewRenderable.VerticalAlignment.CENTER)
                    .build()
                    .thenAccept(
                            renderable -> {
                                // The material loads asynchronously after the renderable, so
                                // everything below runs only once both exist.
                                Material.builder().
                                        setSource(mContext, R.raw.external_chroma_key_video_material).build()
                                        .thenAccept(
                                                material -> {
                                                    mMaterial = material;
                                                    final ExternalTexture texture = new ExternalTexture();
                                                    renderable.setMaterial(mMaterial);
                                                    renderable.getMaterial().setExternalTexture("videoTexture", texture);
                                                    renderable.getMaterial().setFloat4("keyColor", CHROMA_KEY_COLOR);
                                                    renderable.getMaterial().setFloat("threshold", 0.675f);
                                                    renderable.getMaterial().setFloat("slope", 0.2f);
                                                    // Keying stays on only when the content path
                                                    // contains chroma in any case, e.g. clip_Chroma.mp4;
                                                    // for clip.mp4 it is disabled.
                                                    if (!((ARMedia) mARElement).getARContent().toLowerCase().contains("chroma")) {
                                                        renderable.getMaterial().setBoolean("disableChromaKey", true);
                                                    }
                                                    createVideo(texture, renderable);
                                                })
                                        .exceptionally(
                                                throwable -> {
                                                    // A failed material load is only printed, and no
                                                    // video is created.
                                                    throwable.printStackTrace();
                                                    return null;
                                                });
                            });

        }


    }

    private void createVideo(ExternalTexture texture, ViewRenderable videoRenderable) {
        if (removed) {
            return;
        }
        mediaPlayer = new MediaPlayer();
        MediaMetadataRetriever runtimeRetriever = new MediaMetadataRetriever();
        String rotationValue = null;
        try {
            String dataSource = ((ARMedia) mARElement).getARContent();
            if (dataSource.startsWith("content://")) {
                Uri uri = Uri.parse(dataSource);
                mediaPlayer.setDataSource(mContext, uri);
                runtimeRetriever.setDataSource(mContext, uri);

            } else {
                mediaPlayer.setDataSource(dataSource);
                runtimeRetriever.setDataSource(dataSource);
            }
            rotationValue = runtimeRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        } catch (IOException e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
            return;
        } finally {
            try { runtimeRetriever.release(); } catch (java.io.IOException e) { }
        }
        final String rotationMetadata = rotationValue;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Output goes straight into the external texture's surface, which the material samples
            // as videoTexture.
            mediaPlayer.setSurface(texture.getSurface());
        }

        mediaPlayer.setLooping(true);
        mediaPlayer.prepareAsync();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer player) {
                // updateStyle can run here because mMaterial is already set before createVideo is
                // called.
                updateStyle();
                float videoWidth = mediaPlayer.getVideoWidth();
                float videoHeight = mediaPlayer.getVideoHeight();
                //旋转角度
                String rotation = rotationMetadata;
                if (rotation != null) {
                    videoRotation = Float.parseFloat(rotation);
                } else {
                    videoRotation = 0f;
                }

                float density = mARControl.getContext().getResources().getDisplayMetrics().density;
                // Pixel size is converted to dp and rounded to nearest, and a tenth of that is the
                // scale. For example, 1920x1080 at density 3 gives 640x360 dp and a scale of
                // 64x36, or 36x64 when the metadata says 90 or 270 degrees.
                int width = (int) (videoWidth / density + 0.5f);
                int height = (int) (videoHeight / density + 0.5f);
                if (videoRotation == 90f || videoRotation == 270f) {
                    videoScale.set(height / 10f, width / 10f, 1f);
                } else {
                    videoScale.set(width / 10f, height / 10f, 1f);
                }

                // Create a node to render the video and attach it.

                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();

                    // Attachment waits for the first decoded frame, and the listener is then
                    // cleared so the node is attached only once.
                    texture.getSurfaceTexture()
                            .setOnFrameAvailableListener(
                                    surfaceTexture -> {
                                        initVideoNode(videoRenderable);
                                        attachByNode(innerRenderNode);

                                        initForm();
                                        texture.getSurfaceTexture().setOnFrameAvailableListener(null);
                                    });
                } else {
                    // The player is already running, so the node is attached at once.
                    initVideoNode(videoRenderable);
                    attachByNode(innerRenderNode);
                    initForm();
                }

            }
        });
    }

    public void draw() {
        super.draw();
        removed = false;
        // frameLayout must exist before drawFrame hands it to the builder.
        initFrameView();
        drawFrame();
        drawVideo();
    }

    @Override
    public void remove() {
        super.remove();
        removed = true;
        // Nulling the player makes a second remove skip the release.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    void updateStyle() {
        // The frame is sized from videoScale through dp2px, made 9 percent larger, plus padding on
        // both sides, so the border surrounds the video.
        int videoWidth = (int) (dp2px(videoScale.x) * 1.09),
                videoHeight = (int) (dp2px(videoScale.y) * 1.09);
        ARElementStyle style;

        if (isSelected()) {
            style = mARElement.getLayer().getSelection().getStyle();
        } else {
            style = mARElement.getLayer().getStyle();
        }
        double opacity = style.getOpacity();
        double strokeWidth = style.getBorderWidth();
        // Border width is capped at one meter before it is converted to pixel padding and stroke
        // width.
        if (strokeWidth > 1) {
            strokeWidth = 1;
        }

        String backGroundColor = ColorUtils.getOpaqueColorString(style.getBorderColor(), opacity);
        int padding = meter2px(strokeWidth);
        int width = padding * 2 + videoWidth;
        int height = padding * 2 + videoHeight;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width,
                height);

        int bgColor = android.graphics.Color.parseColor(backGroundColor);
        //背景设置为透明
        int parColor = android.graphics.Color.parseColor("#00000000");
        //对背景设置
        GradientDrawable gd = new GradientDrawable();
        // Transparent fill, with the border color as the stroke.
        gd.setColor(parColor);
        gd.setStroke(padding, bgColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            frameLayout.setBackground(gd);
        }

        frameLayout.setPadding(padding, padding, padding, padding);
        frameLayout.setLayoutParams(layoutParams);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Video opacity follows the style opacity and drops to zero when out of bounds; this
            // needs mMaterial, which exists only after the material has loaded.
            if (inBounds) {
                float opaq = (float) style.getOpacity();
                mMaterial.setFloat("videoAlpha", opaq);
            } else {
                mMaterial.setFloat("videoAlpha", 0f);
            }

        }


    }

}
