/*
 * Shows the attribute table of a POI element in AR: a key/value list (ARAttributeTableAdapter)
 * turned into a view renderable and hung on a node under the element's attribute node, so it
 * stands at the element and turns with it towards the camera. The look (font size and colour,
 * background colour and opacity, size in dp, offset from the element in metres) comes from the
 * element's ARAttributeStyle; update applies a changed style, clear takes the table down. Each
 * attribute entry is "key:value", split at its first colon (an entry without one is a key with an
 * empty value).
 */
package com.torrerio.armapping;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.are.sceneform.Node;
import com.google.are.sceneform.math.Vector3;
import com.google.are.sceneform.rendering.DpToMetersViewSizer;
import com.google.are.sceneform.rendering.ViewRenderable;
import com.torrerio.data.ARAttributeStyle;
import com.torrerio.data.ARElementPOI;

import java.util.ArrayList;

public class ARAttributeTableRender {
    /**
     * The same dp-to-metre ratio as the POI renders.
     */
    private static final int DP_PER_METERS = 250;

    private final Context mContext;
    private final ARControl mARControl;
    private final ARPOIRender mRender;
    private final Node mAttributeNode;
    /**
     * The element's animated node; the table stays with the element rather than with the model's
     * animation, so it is kept only for reference.
     */
    private final Node mAnimationNode;
    private final ArrayList<String> mAttributeInfo;
    /**
     * Holds the table node while the table is shown, so its children tell whether it is.
     */
    private final Node mNode = new Node();
    private final Node mTableNode = new Node();
    private RecyclerView mTableView;
    private ARAttributeTableAdapter mAdapter;

    public ARAttributeTableRender(Context context, ARControl control, ARPOIRender render, Node attributeNode,
                                  Node animationNode, ArrayList<String> attributeInfo) {
        mContext = context;
        mARControl = control;
        mRender = render;
        mAttributeNode = attributeNode;
        mAnimationNode = animationNode;
        mAttributeInfo = attributeInfo;
    }

    public ARElementPOI getmARElement() {
        return mRender.getARElement();
    }

    public Node getmNode() {
        return mNode;
    }

    /**
     * Builds the table and hangs it under the attribute node once its renderable is ready.
     */
    public void showAttribute() {
        ArrayList<ARAttributeTableAdapter.RowItem> rows = new ArrayList<>();
        for (String entry : mAttributeInfo) {
            int colon = entry.indexOf(':');
            rows.add(colon < 0 ? new ARAttributeTableAdapter.RowItem(entry, "")
                    : new ARAttributeTableAdapter.RowItem(entry.substring(0, colon), entry.substring(colon + 1)));
        }
        ARAttributeStyle style = getmARElement().getAttributeStyle();
        mAdapter = new ARAttributeTableAdapter(mContext, style.getWidth(), style.getHeight());
        mAdapter.setData(rows);
        mTableView = new RecyclerView(mContext);
        mTableView.setLayoutManager(new LinearLayoutManager(mContext));
        mTableView.setAdapter(mAdapter);
        mNode.setParent(mAttributeNode);
        applyStyle();
        final RecyclerView tableView = mTableView;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ViewRenderable.builder()
                    .setView(mContext, mTableView)
                    .setSizer(new DpToMetersViewSizer(DP_PER_METERS))
                    .build()
                    .thenAccept(renderable -> {
                        if (mNode.getParent() == null || tableView != mTableView) {
                            return;
                        }
                        mTableNode.setRenderable(renderable);
                        mTableNode.setParent(mNode);
                    });
        }
    }

    /**
     * Applies the element's current attribute style to the shown table.
     */
    public void update() {
        if (mAdapter != null) {
            applyStyle();
            mAdapter.notifyDataSetChanged();
        }
    }

    private void applyStyle() {
        ARAttributeStyle style = getmARElement().getAttributeStyle();
        int background = Color.parseColor(style.getBackgroundColor());
        int alpha = Math.round(style.getBackgroundOpacity() * 255);
        mAdapter.setBackgroundColor(Color.argb(alpha, Color.red(background), Color.green(background), Color.blue(background)));
        mAdapter.setFontColor(Color.parseColor(style.getFontColor()));
        mAdapter.setFontSize(style.getFontSize());
        float density = mContext.getResources().getDisplayMetrics().density;
        mTableView.setLayoutParams(new ViewGroup.LayoutParams((int) (style.getWidth() * density), (int) (style.getHeight() * density)));
        mNode.setLocalPosition(new Vector3(style.getPositionX(), style.getPositionY(), style.getPositionZ()));
    }

    /**
     * Takes the table down; getmNode then has no children.
     */
    public void clear() {
        mTableNode.setParent(null);
        mTableNode.setRenderable(null);
        mNode.setParent(null);
    }
}
