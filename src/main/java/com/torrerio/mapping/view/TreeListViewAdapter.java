/*
 * An Android list adapter that shows a map's layers as an indented, collapsible tree whose rows
 * carry a swipe menu. The constructor builds mAllRootNodes from the map's layers through
 * TreeHelper, then derives the flat list mNodes that getCount, getItem and getView read by
 * position. Every structural change (new group, cancel group, drag drop, expand or collapse) runs
 * TreeHelper against mAllRootNodes, rebuilds mNodes from it, then calls notifyDataSetChanged. Each
 * row's ViewHolder keeps its current position and sends icon taps back to the adapter, which
 * changes the layer's visible, selectable or editable state, stores the matching icon ids on the
 * Node and refreshes the map.
 */
package com.torrerio.mapping.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torrerio.mapping.Layer;
import com.torrerio.mapping.LayerGroup;
import com.torrerio.mapping.LayerSetting;
import com.torrerio.mapping.LayerSettingType;
import com.torrerio.mapping.Map;
import com.torrerio.mapping.ResourcesLoader;
import com.torrerio.mapping.ThemeType;
import com.torrerio.rnsupermap.R;

import java.util.List;

class TreeListViewAdapter extends BaseAdapter
{

	/**
	 * Map whose layers fill the tree; it is refreshed after each layer state change, and its
	 * MapControl's current action is cancelled when a selection or edit is dropped.
	 */
	private Map                 mMap;
	protected Context           mContext;
	/**
	 * Full node tree built from the map's layers; it is the only source mNodes is rebuilt from.
	 */
	protected List<Node>        mAllRootNodes; 
	/**
	 * Flat list that adapter positions index into; it is replaced after each change, so a position
	 * is only meaningful until the next rebuild.
	 */
	protected List<Node>        mNodes;
	protected LayoutInflater    mInflater;

	
	public TreeListViewAdapter(final ListView lv_layer_list, Context context, Map map, int sortType)
	{
		mContext = context;
		mMap     = map;
		
		mAllRootNodes = TreeHelper.getSortedNodes(map.getLayers(),sortType);
		mNodes   = TreeHelper.filterVisibleNode(mAllRootNodes);
		
		mInflater = LayoutInflater.from(context);
		
		// Tapping anywhere on a row toggles expansion, the same action as tapping the row's
		// img_expansion icon.
		lv_layer_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				expandOrCollapse(position);
			}
		});
	}
	
	/**
	 * 点新建分组
	 * @param position 点击的图层索引
	 */
	public void newGroup(int position) {
		// TreeHelper gets both lists and the map; mNodes is rebuilt afterwards so the positions
		// the ListView sees match the changed tree before the redraw.
		TreeHelper.newGroup(position, mMap , mNodes, mAllRootNodes);
		mNodes = TreeHelper.filterVisibleNode(mAllRootNodes);
		this.notifyDataSetChanged();
	}
	
	/**
	 * 点分组解除
	 * @param position 点击的图层索引
	 */
	public void cancelGroup(int position) {
		TreeHelper.cancelGroup(position, mNodes, mAllRootNodes);
		mNodes = TreeHelper.filterVisibleNode(mAllRootNodes);
		this.notifyDataSetChanged();
	}
	
	/**
	 * 拖拽重新排序
	 * @param fromPosition 拖拽控件所在位置
	 * @param toPosition   拖拽结束位置
	 */
	public void drop(int fromPosition, int toPosition) {
		// Equal positions are skipped, so dropping a row onto itself neither refreshes the map nor
		// redraws the list.
		if (fromPosition != toPosition) {
			TreeHelper.drop(fromPosition, toPosition, mMap, mNodes, mAllRootNodes);
			mNodes = TreeHelper.filterVisibleNode(mAllRootNodes);
			// Of the structural changes, only a drop also refreshes the map.
			mMap.refresh();
			this.notifyDataSetChanged();
		}
	}
	/**
	 * 收缩或展开指定图层
	 * @param position 指定图层索引
	 */
	public void expandOrCollapse(int position) {
		// List.get throws IndexOutOfBoundsException for a position outside mNodes; the null check
		// only guards null entries.
		Node n = mNodes.get(position);
		if (n != null) {
			// Leaf nodes have nothing to expand, so tapping one changes nothing and triggers no
			// redraw.
			if (!n.isLeaf()) {
				n.setExpand(!n.isExpand());
				// The toggled flag only shows up in the list once mNodes is rebuilt from the
				// roots.
				mNodes = TreeHelper.filterVisibleNode(mAllRootNodes);
				this.notifyDataSetChanged();// 刷新视图
			}
		}
	}

	/**
	 * 收缩指定图层
	 * @param position 指定图层索引
	 */
	public  void collapse(int position) {
		Node n = mNodes.get(position);
		if (n != null) {
			if (!n.isLeaf()) {
				n.setExpand(false);
				mNodes = TreeHelper.filterVisibleNode(mAllRootNodes);
				this.notifyDataSetChanged();// 刷新视图
			}
		}
	}

	/**
	 * 删除图层
	 */
	public void remove(Object t) {
		// remove and insert edit only mNodes and do not notify; the next rebuild from
		// mAllRootNodes replaces such edits.
		if (mNodes != null) {
			mNodes.remove(t);
		}
	}

	/**
	 * 插入图层
	 */
	public void insert(Object t, int index) {
		if (mNodes != null) {
			// The object must be a Node (otherwise ClassCastException), and index must lie between
			// 0 and the list size.
			mNodes.add(index,(Node) t);
		}
	}

	@Override
	public int getCount() {
		return mNodes.size();
	}

	@Override
	public Object getItem(int position) {
		return mNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids do not stay attached to a layer across rebuilds.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Node      node = mNodes.get(position);
		View     view  = getConvertView(node, position,convertView,parent);
		View layer_list = view.findViewById(R.id.ly_layer_list);
        // Indentation is 30 pixels per tree level, so a node at level 2 gets 60 pixels of left
        // padding.
        layer_list.setPadding((node.getLevel() * 30),1, 1, 1);
		return view;
	}
	
	
	private View getConvertView(Node node, int position, View convertView, ViewGroup parent) {		
		
		SwipeMenuLayout laySwipeMenu = null;
		ViewHolder      viewHolder   = null; 
		// A new row wraps the tree item and the swipe menu in a SwipeMenuLayout and stores its
		// holder as the tag. A recycled row only updates the stored position, so the holder's
		// click handler always acts on the node the row now shows.
		if (convertView == null) {
			View treeItem  = ResourcesLoader.findbyid(mContext,R.layout.ui_layer_list_item, null);
			View menuItem  = ResourcesLoader.findbyid(mContext,R.layout.swipe_menuview_item, null);
			laySwipeMenu   = new SwipeMenuLayout(treeItem,menuItem, null, null);
			laySwipeMenu.setPosition(position);
			
			viewHolder = new ViewHolder(laySwipeMenu);
			viewHolder.setPosition(position);
			laySwipeMenu.setTag(viewHolder);    // 放到convertView.getTag();
			convertView = laySwipeMenu;
		} else {
			laySwipeMenu = (SwipeMenuLayout) convertView;
			laySwipeMenu.setPosition(position);
			viewHolder = (ViewHolder) convertView.getTag();
			viewHolder.setPosition(position);
		}
		
		// An icon id of -1 means no icon. The expansion icon becomes INVISIBLE, which keeps its
		// space so leaf and group captions stay aligned. The other icons become GONE and free
		// their space.
		if(node.getExpansionIcon() == -1) {
			viewHolder.img_expansion.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.img_expansion.setVisibility(View.VISIBLE);
			viewHolder.img_expansion.setImageDrawable(getDrawable(node.getExpansionIcon()));
		}
		
		if (node.getEditIcon() == -1) {
			viewHolder.img_layer_edit.setVisibility(View.GONE);
		} else {
			viewHolder.img_layer_edit.setVisibility(View.VISIBLE);
			viewHolder.img_layer_edit.setImageDrawable(getDrawable(node.getEditIcon()));
		}
		
		if (node.getIconEditSwipe() == -1) {
			viewHolder.img_swipe_layer_edit.setVisibility(View.GONE);
		} else {
			viewHolder.img_swipe_layer_edit.setVisibility(View.VISIBLE);
			viewHolder.img_swipe_layer_edit.setImageDrawable(getDrawable(node.getIconEditSwipe()));
		}

		if (node.getSelectableIcon() == -1) {
			viewHolder.img_layer_selectable.setVisibility(View.GONE);
		} else {
			viewHolder.img_layer_selectable.setVisibility(View.VISIBLE);
			viewHolder.img_layer_selectable.setImageDrawable(getDrawable(node.getSelectableIcon()));
		}
		
		if (node.getIconSelectableSwipe() == -1) {
			viewHolder.img_swipe_layer_selectable.setVisibility(View.GONE);
		} else {
			viewHolder.img_swipe_layer_selectable.setVisibility(View.VISIBLE);
			viewHolder.img_swipe_layer_selectable.setImageDrawable(getDrawable(node.getIconSelectableSwipe()));
		}
		
		// Only group nodes offer the cancel-group swipe button.
		if( node.isLeaf() ) { // 非图层组取消分组按钮隐藏
			viewHolder.img_swipe_cancel_group.setVisibility(View.GONE);
		} else {
			viewHolder.img_swipe_cancel_group.setVisibility(View.VISIBLE);
		}
		
		// These icons are set without a -1 check, so the node must always supply a real drawable
		// id for them.
		viewHolder.img_layer_visible.setImageDrawable(getDrawable(node.getVisibleIcon()));
		viewHolder.img_layer_type.setImageDrawable(getDrawable(node.getTypeIcon()));
		viewHolder.img_swipe_layer_visible.setImageDrawable(getDrawable(node.getIconVisibleSwipe()));
		viewHolder.label.setText(node.getCaption());                        // 图层名
		return convertView;
	}
	
	private Drawable getDrawable(int id)
	{
		return ResourcesLoader.getResources(mContext).getDrawable(id);
	}

	/**
	 * Inner, non-static class, so its handlers can call the adapter's getItem, expandOrCollapse,
	 * newGroup, cancelGroup and notifyDataSetChanged, and use mMap.
	 */
	private class ViewHolder {
		int           position         = 0;
		SwipeMenuLayout layout         = null;
		
		ImageView     img_expansion       ; // 展开图标
		ImageView     img_layer_visible   ; // 关闭图层  
		ImageView     img_layer_selectable; // 关闭选中  
		ImageView     img_layer_edit      ; // 关闭编辑 
		ImageView     img_layer_catch      ; // 关闭捕捉 
		ImageView     img_layer_type      ; // 图层类型
		TextView      label               ; // 图层名
		
		ImageView     img_swipe_layer_visible   ; 
		ImageView     img_swipe_layer_selectable; 
		ImageView     img_swipe_layer_edit      ; 
		ImageView     img_swipe_layer_catch      ;
		ImageView     img_swipe_cancel_group    ; // 左滑取消分组
		ImageView     img_swipe_new_group       ; // 左滑新建分组 
		
		/**
		 * One listener serves every icon in the row and branches on the view id. Swipe-menu
		 * variants close the menu before running the same action as the inline icon.
		 */
		View.OnClickListener  mOnClickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				int id = view.getId();
				if (id == R.id.img_expansion) {   // 处理展开与收起逻辑
					expandOrCollapse(position);
				}
				if (id == R.id.img_swipe_layer_visible) {
					layout.smoothCloseMenu();
					setLayerVisible(position);
				}
				if (id == R.id.img_layer_visible) {
					setLayerVisible(position);
				}

				if (id == R.id.img_swipe_layer_selectable) {
					layout.smoothCloseMenu();
					setLayerSelectable(position,true);
				}

				if (id == R.id.img_layer_selectable) {
					setLayerSelectable(position,true);
				}

				if (id == R.id.img_swipe_layer_edit) {
					layout.smoothCloseMenu();
					setLayerEdit(position,true);
				}

				if (id == R.id.img_layer_edit) {
					setLayerEdit(position,true);
				}
				
				if (id == R.id.img_swipe_cancel_group) {
					layout.smoothCloseMenu();
					cancelGroup(position);
				}
				
				if (id == R.id.img_swipe_new_group) {
					layout.smoothCloseMenu();
					newGroup(position);
				}
			}
		};
		
		
		public ViewHolder(View convertView)
		{
			layout = (SwipeMenuLayout) convertView;
			img_expansion        = (ImageView) convertView.findViewById(R.id.img_expansion);
			img_layer_visible    = (ImageView) convertView.findViewById(R.id.img_layer_visible);
			img_layer_selectable = (ImageView) convertView.findViewById(R.id.img_layer_selectable);
			img_layer_edit       = (ImageView) convertView.findViewById(R.id.img_layer_edit);
			img_layer_catch      = (ImageView) convertView.findViewById(R.id.img_layer_catch);
			img_layer_type       = (ImageView) convertView.findViewById(R.id.img_layer_type);
			label                = (TextView)  convertView.findViewById(R.id.txt_layer_name);
			
			img_expansion.setOnClickListener(mOnClickListener);
			img_layer_visible.setOnClickListener(mOnClickListener);
			img_layer_selectable.setOnClickListener(mOnClickListener);
			img_layer_edit.setOnClickListener(mOnClickListener);
			img_layer_catch.setOnClickListener(mOnClickListener);
			
			img_swipe_layer_visible     = (ImageView) convertView.findViewById(R.id.img_swipe_layer_visible);
			img_swipe_layer_selectable  = (ImageView) convertView.findViewById(R.id.img_swipe_layer_selectable);
			img_swipe_layer_edit        = (ImageView) convertView.findViewById(R.id.img_swipe_layer_edit);
			img_swipe_layer_catch       = (ImageView) convertView.findViewById(R.id.img_swipe_layer_catch);
			img_swipe_cancel_group      = (ImageView) convertView.findViewById(R.id.img_swipe_cancel_group);
			img_swipe_new_group         = (ImageView) convertView.findViewById(R.id.img_swipe_new_group);
			
			img_swipe_layer_visible.setOnClickListener(mOnClickListener);
			img_swipe_layer_selectable.setOnClickListener(mOnClickListener);
			img_swipe_layer_edit.setOnClickListener(mOnClickListener);
			img_swipe_layer_catch.setOnClickListener(mOnClickListener);
			
			img_swipe_cancel_group.setOnClickListener(mOnClickListener);
			img_swipe_new_group.setOnClickListener(mOnClickListener);
		}
		
		
		
		public void setPosition(int position) {
			this.position = position;
		}
		/**
		 * Toggles the layer's visibility. A LayerGroup has no additional setting, so its type is
		 * null and only visibility and its icons change.
		 */
		private void setLayerVisible(int position)
		{
			Node  node = (Node) getItem(position);
			Layer  layer = node.getLayer();
			LayerSetting setting = (layer instanceof LayerGroup) ? null : layer.getAdditionalSetting();
			LayerSettingType type     = (setting == null) ? null : setting.getType();
			
			if (layer.isVisible()) {
				layer.setVisible(false);
				
				node.setVisibleIcon(R.drawable.com_layer_invisible);
				node.setIconVisibleSwipe(R.drawable.com_layer_invisible_2);

				// Hiding a vector layer cancels the current map action, clears its selection and
				// shows its selectable and edit icons as off, without changing the layer's
				// selectable or editable flags. The edit icons appear when the row is next drawn.
				if(type != null && type == LayerSettingType.VECTOR) {
					mMap.getMapView().getMapControl().cancel();         // 打开状态点击不可见前删除选中对象
					if (layer.getSelection() != null) {
						layer.getSelection().clear();
					}

					node.setSelectableIcon(R.drawable.com_layer_unselectable);
					node.setIconSelectableSwipe(R.drawable.com_layer_unselectable_2);
					img_layer_selectable.setImageDrawable(getDrawable(node.getSelectableIcon()));
					img_swipe_layer_selectable.setImageDrawable(getDrawable(node.getIconSelectableSwipe()));

					node.setEditIcon(R.drawable.com_layer_unedit);
					node.setIconEditSwipe(R.drawable.com_layer_unedit_2);
				}
			} else {
				layer.setVisible(true);
				
				node.setVisibleIcon(R.drawable.com_layer_visible);
				node.setIconVisibleSwipe(R.drawable.com_layer_visible_2);

				// Passing false puts the two setters in sync mode: they keep the layer's current
				// flag and reapply matching icons. For example, a non-selectable layer meets
				// (!selectable && !gone), stays unselectable and shows the unselectable icons.
				if(type != null && type == LayerSettingType.VECTOR) {
					setLayerSelectable(position, false);
					setLayerEdit(position, false);
				}
			}
			
			// No notifyDataSetChanged here, so this row's visibility icons are set directly.
			mMap.refresh();
			
			img_layer_visible.setImageDrawable(getDrawable(node.getVisibleIcon()));
			img_swipe_layer_visible.setImageDrawable(getDrawable(node.getIconVisibleSwipe()));
			
		}
		
		/**
		 * gone=true toggles the current selectable flag; gone=false keeps it and reapplies icons.
		 * The truth table in the condition below picks which case turns selection off.
		 */
		private void setLayerSelectable(int position, boolean gone)
		{
			Node  node = (Node) getItem(position);
			Layer layer = node.getLayer();
			// 图层不可见的时候直接丢弃  选中状态
			if (!layer.isVisible()) {
				return;
			}
			
			if ((layer.isSelectable() && gone) || (!layer.isSelectable() && !gone)) {
				layer.setSelectable(false);
				
				node.setSelectableIcon(R.drawable.com_layer_unselectable);
				node.setIconSelectableSwipe(R.drawable.com_layer_unselectable_2);
				
				if (layer.getSelection() != null) {
					layer.getSelection().clear();
				}
				
				// The selection is cleared before the current map action is cancelled, so no
				// selected object is kept once selection is off.
				mMap.getMapView().getMapControl().cancel();
			} else {
				// Layers with a LABEL theme never become selectable; their flag and icons stay as
				// they were.
				if(layer.getTheme() == null || (layer.getTheme() != null && layer.getTheme().getType() != ThemeType.LABEL)){
					layer.setSelectable(true);
					node.setSelectableIcon(R.drawable.com_layer_selectable);
					node.setIconSelectableSwipe(R.drawable.com_layer_selectable_2);
				}
			}
			
			mMap.refresh();
			
			img_layer_selectable.setImageDrawable(getDrawable(node.getSelectableIcon()));
			img_swipe_layer_selectable.setImageDrawable(getDrawable(node.getIconSelectableSwipe()));
		}
		
		/**
		 * 设置可编辑
		 */
		private void setLayerEdit(int position, boolean isScroll)
		{
			Node  node = (Node) getItem(position);
			Layer layer1 = node.getLayer();
			// 图层不可见的时候直接返回  编辑状态
			if (!layer1.isVisible()) {
				return;
			}
			
			// Same rule as setLayerSelectable: isScroll=true toggles editing, false keeps the
			// current flag and reapplies its icons.
			if ((layer1.isEditable() && isScroll) || (!layer1.isEditable() && !isScroll)) {
				layer1.setEditable(false);
				
				node.setEditIcon(R.drawable.com_layer_unedit);
				node.setIconEditSwipe(R.drawable.com_layer_unedit_2);
				
				mMap.getMapView().getMapControl().cancel();
			} else {
				if(layer1.getTheme() == null || (layer1.getTheme() != null && layer1.getTheme().getType() != ThemeType.LABEL)){
					layer1.setEditable(true);
					
					// This node's edit icons are set after the helper runs on all nodes, so
					// whatever that call changes, this node ends with the edit icons.
					TreeHelper.setAllNodeUnedit(mAllRootNodes);
					node.setEditIcon(R.drawable.com_layer_edit);
					node.setIconEditSwipe(R.drawable.com_layer_edit_2);
				}
			}
			
			mMap.refresh();
			// The whole list is redrawn rather than just this row, because the helper call above
			// can change other nodes' edit icons.
			TreeListViewAdapter.this.notifyDataSetChanged();
		}
	}
}
