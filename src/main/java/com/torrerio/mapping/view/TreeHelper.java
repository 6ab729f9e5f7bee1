/*
 * Builds and maintains the node tree that mirrors a map's layers and layer groups for a layer tree
 * view. getSortedNodes builds the top-level nodes and hangs each group's children in that node's
 * children list. filterVisibleNode flattens the tree depth-first into display rows and refreshes
 * each row's icons as it goes. newGroup, cancelGroup and drop change both the map's
 * Layers/LayerGroup structure and the node tree. They take a row position in the flattened list
 * plus the top-level node list, so both lists must describe the same tree when these methods are
 * called.
 */
package com.torrerio.mapping.view;

import com.torrerio.data.DatasetType;
import com.torrerio.mapping.Layer;
import com.torrerio.mapping.LayerGroup;
import com.torrerio.mapping.Layers;
import com.torrerio.mapping.Map;
import com.torrerio.mapping.Theme;
import com.torrerio.mapping.ThemeType;
import com.torrerio.rnsupermap.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// TreeHelper 类是用来生成和处理所有图层树节点
class TreeHelper {
	
	public static List<Node> getSortedNodes(Layers layers, int depth) {
		return convetData2Node(layers, depth);
	}

	/** 将图层集合转换为节点列表，depth 为默认展开的层级数*/
	private static List<Node> convetData2Node(Layers layers, int depth) {
		int curDepth = 1;
		// Only top-level layers go into this list; nested layers are reachable only through each
		// group node's children, because addNode never adds to nodes.
		List<Node> nodes = new ArrayList<Node>();
		int count = layers.getCount();
		for (int i = 0; i < count; i++) {
			Layer layer = layers.get(i);
			if (layer != null) {
				Node node = new Node(layer);
				// depth counts levels to open: any depth of 1 or more expands top-level nodes, and
				// addNode opens level curDepth only while depth > curDepth, so depth 2 opens the
				// top level and the first nested level but not the second.
				if (depth > 0) {
					node.setExpand(true);
				}
				nodes.add(node);

				if (layer instanceof LayerGroup) {
					addNode(nodes, node, (LayerGroup) layer, depth, curDepth);
					node.setLeaf(false);
				} else if (layer.getDataset() != null) {
					DatasetType type = layer.getDataset().getType();
					node.setDatasetType(type);
					node.setLeaf(true);
				}
			}
		}
		return nodes;
	}
	/** 递归地为图层组节点添加子节点*/
	private static void addNode(List<Node> nodes, Node favoriteDir, LayerGroup group, int depth, int curDepth) {
		int count = group.getCount();
		for (int i = 0; i < count; i++) {
			Layer layer = group.get(i);
			Node node = new Node(layer);
			if (depth > curDepth) {
				node.setExpand(true);
			}
			// Links are set both ways so later moves can reach a node's siblings through
			// getParent().getChildren().
			favoriteDir.getChildren().add(node);
			node.setParent(favoriteDir);

			if (layer instanceof LayerGroup) {
				// curDepth + 1 makes each deeper level compare against depth one step further
				// down.
				addNode(nodes, node, (LayerGroup) layer, depth, curDepth + 1);
				node.setLeaf(false);
			} else {
				DatasetType type = layer.getDataset().getType();
				node.setDatasetType(type);
				node.setLeaf(true);
			}
		}
	}
	/** 得到当前被选中的layer集合 */
	public static List<Node> filterSelectedNode(List<Node> allNode) {
		List<Node> result = new ArrayList<Node>();
		Iterator<Node> iterator = allNode.iterator();
		Node node = null;
		while (iterator.hasNext()) {
			node = iterator.next();
			if (node.isSelected() == true) {
				result.add(node);
			}
		}
		return result;
	}
	/** 得到当前的layer集合的可视节点 */
	public static List<Node> filterVisibleNode(List<Node> allNode){
		List<Node> result = new ArrayList<Node>();
		Iterator<Node> iterator = allNode.iterator();
		Node node = null;
		while(iterator.hasNext()){
			node = iterator.next();
			// A node is listed when it is top-level or isParentExpand is true; the children of
			// every non-leaf node are still scanned whether or not it was listed, and they follow
			// right after their parent, giving depth-first order.
			if(node.isRoot()){
				// Icons are recomputed for every listed node on each call, so state changes show
				// after the next filter.
				setNodeIcon(node);
				result.add(node);
			}else if(node.isParentExpand()){
				setNodeIcon(node);
				result.add(node);
			}
			if(!node.isLeaf()){
				List<Node> children = node.getChildren();
				filterVisibleNode(children, result);
			}
		}
		return result;
	}
	
	// 过滤可视节点
	private static void filterVisibleNode(List<Node> data, List<Node> result) {
		Iterator<Node> iterator = data.iterator();
		Node node = null;
		while (iterator.hasNext()) {
			node = iterator.next();
			if (node.isRoot()) {
				setNodeIcon(node);
				result.add(node);
			} else if (node.isParentExpand() == true) {
				setNodeIcon(node);
				result.add(node);
			}
			if (!node.isLeaf()) {
				List<Node> children = node.getChildren();
				filterVisibleNode(children, result);
			}
		}
	}
	/**设置节点的图标*/
	private static void setNodeIcon(Node node) {
		// 设置expand的icon
		if (!node.isLeaf() && node.isExpand() == true) {
			// -1 means no icon; leaves get no expand/collapse icon, and the same -1 is used below
			// for icons that do not apply.
			node.setExpansionIcon(R.drawable.com_group_open);
		} else if (!node.isLeaf() && node.isExpand() == false) {
			node.setExpansionIcon(R.drawable.com_group_close);
		} else {
			node.setExpansionIcon(-1);
		}
		// 设置visible的icon
		if (node.isVisible()) {
			node.setVisibleIcon(R.drawable.com_layer_visible);
			node.setIconVisibleSwipe(R.drawable.com_layer_visible_2);
		} else {
			node.setVisibleIcon(R.drawable.com_layer_invisible);
			node.setIconVisibleSwipe(R.drawable.com_layer_invisible_2);
		}
		// 设置selectable的icon
		if (isImage(node)) {
			node.setSelectableIcon(-1);
			node.setIconSelectableSwipe(-1);
		} else {
			if (node.isSelectable()) {
				node.setSelectableIcon(R.drawable.com_layer_selectable);
				node.setIconSelectableSwipe(R.drawable.com_layer_selectable_2);
			} else {
				node.setSelectableIcon(R.drawable.com_layer_unselectable);
				node.setIconSelectableSwipe(R.drawable.com_layer_unselectable_2);
			}
		}
		// 设置edit的icon
		if (node.isLeaf() && !isImage(node)) {
			if (node.isEditable()) {
				node.setEditIcon(R.drawable.com_layer_edit);
				node.setIconEditSwipe(R.drawable.com_layer_edit_2);
			} else {
				node.setEditIcon(R.drawable.com_layer_unedit);
				node.setIconEditSwipe(R.drawable.com_layer_unedit_2);
			}
		} else {
			node.setEditIcon(-1);
			node.setIconEditSwipe(-1);
		}
		// 设置typeicon
		Theme theme = node.getLayer().GetTheme();
		if (theme != null) {
			ThemeType type = theme.getType();
			if (type.equals(ThemeType.UNIQUE)) {
				node.setTypeIcon(R.drawable.com_theme_unique);
			} else if (type.equals(ThemeType.RANGE)) {
				node.setTypeIcon(R.drawable.com_theme_range);
			} else if (type.equals(ThemeType.DOTDENSITY)) {
				node.setTypeIcon(R.drawable.com_theme_dotdensity);
			} else if (type.equals(ThemeType.GRAPH)) {
				node.setTypeIcon(R.drawable.com_theme_graph);
			} else if (type.equals(ThemeType.GRADUATEDSYMBOL)) {
				node.setTypeIcon(R.drawable.com_theme_graduatedsymbol);
			} else if (type.equals(ThemeType.LABEL)) {
				node.setTypeIcon(R.drawable.com_theme_lable);
			} else if (type.equals(ThemeType.GRIDRANGE)) {
				node.setTypeIcon(R.drawable.com_theme_gridrange);
			} else if (type.equals(ThemeType.GRIDUNIQUE)) {
				node.setTypeIcon(R.drawable.com_theme_gridunique);
			} else {
				node.setTypeIcon(R.drawable.com_theme_custom);
			}
		} else {
			DatasetType type = node.getDatasetType();
			if(type == null){
				node.setTypeIcon(R.drawable.com_layer_group);
			}else if(type.equals(DatasetType.POINT)){
				node.setTypeIcon( R.drawable.com_dataset_point);		
			}else if(type.equals(DatasetType.LINE)){
				node.setTypeIcon(R.drawable.com_dataset_line);
			}else if(type.equals(DatasetType.REGION)){
				node.setTypeIcon(R.drawable.com_dataset_region);	
			}else if(type.equals(DatasetType.CAD)){
				node.setTypeIcon(R.drawable.com_dataset_cad);	
			}else if(type.equals(DatasetType.TEXT)){
				node.setTypeIcon(R.drawable.com_dataset_text);	
			}else if(type.equals(DatasetType.IMAGE) || type.equals(DatasetType.WCS) 
					|| type.equals(DatasetType.WFS) || type.equals(DatasetType.WMS)){
				node.setTypeIcon(R.drawable.com_dataset_image);	
			}else if(type.equals(DatasetType.NETWORK)){
				node.setTypeIcon(R.drawable.com_dataset_network);
			}else if(type.equals(DatasetType.GRID)){
				node.setTypeIcon(R.drawable.com_dataset_grid);	
			}else{
				node.setTypeIcon(R.drawable.com_dataset_point);
			}
		}
	}

	private static boolean isImage(Node node){
		DatasetType type = node.getDatasetType();
		// A null type, as on group nodes, counts as not an image.
		if(type==null){
			return false;
		}
		return ((type.equals(DatasetType.IMAGE) || type.equals(DatasetType.WCS) 
				|| type.equals(DatasetType.WFS) || type.equals(DatasetType.WMS))||type.equals(DatasetType.GRID));
	}
	/** 在layertree树控件中新建组*/
	public static void newGroup(int position, Map map, List<Node> sortedNodes, List<Node> treeNodes){
		// position indexes sortedNodes, the flattened row list, while treeNodes holds only
		// top-level nodes.
		Node node = sortedNodes.get(position);
		Layer layerOfNode = node.getLayer();
		// 图层组中创建子图层组
		LayerGroup oldGroup = layerOfNode.getParentGroup();
		LayerGroup group;
		if(oldGroup != null){
			// The new group takes the layer's current index in its container, and the layer is
			// then added into the group.
			group = oldGroup.insertGroup(oldGroup.indexOf(layerOfNode), "LayerGroup");   // 默认名为 LayerGroup
			group.add(layerOfNode);
		}else{
		// 地图图层中创建图层组
			Layers layers = map.getLayers();
			group = layers.insertGroup(layers.indexOf(layerOfNode.getName()), "LayerGroup");// 默认名为 LayerGroup
			group.add(layerOfNode);
		}
			
		Node groupNode = new Node(group);
		groupNode.setLeaf(false);
		groupNode.setExpand(true);
		Node parentNode = node.getParent();
		if(parentNode != null){
			int indx = parentNode.getChildren().indexOf(node);
			// groupNode is inserted at the node's index before the node is removed by identity, so
			// the index is still valid and the group lands exactly where the node was.
			parentNode.getChildren().add(indx, groupNode);
			groupNode.setParent(parentNode);
			parentNode.getChildren().remove(node);
		}else{
			treeNodes.add(treeNodes.indexOf(node), groupNode);
			groupNode.setParent(null);
			treeNodes.remove(node);
		}
		// The wrapped node becomes the group node's only child.
		groupNode.getChildren().add(node);
		node.setParent(groupNode);
	}
	/** 在layertree树控件中取消组*/
	public static void cancelGroup(int position, List<Node> sortedNodes, List<Node> treeNodes){
		Node node = sortedNodes.get(position);
		Layer layerOfNode = node.getLayer();
		
		// The map-side ungroup runs only for a LayerGroup; the tree splicing below runs either
		// way.
		if(layerOfNode instanceof LayerGroup){
			((LayerGroup)layerOfNode).ungroup();
		}
		
		Node parentNode = node.getParent();
		if(parentNode != null){
			int indx = parentNode.getChildren().indexOf(node);
			// Children are inserted at the group's index from last to first so they keep their
			// order: for children a, b, c at index 2, inserting c, then b, then a at 2 gives a, b,
			// c at 2..4 and pushes the group node to 5, before it is removed by identity.
			for (int i = node.getChildren().size() - 1; i >= 0; i--) {
				Node child = node.getChildren().get(i);
				parentNode.getChildren().add(indx, child);
				child.setParent(parentNode);
			}
			parentNode.getChildren().remove(node);
		}else{
			int indx = treeNodes.indexOf(node);
			for (int i = node.getChildren().size() - 1; i >= 0; i--) {
				Node child = node.getChildren().get(i);
				treeNodes.add(indx, child);
				child.setParent(null);
			}
			treeNodes.remove(node);
		}
	}
	
	/**
	 * 拖拽移动layerTree中图层位置
	 * @param dragPosition 拖动节点
	 * @param target 移动目标节点
	 */
	public static void drop(int dragPosition, int target, Map map, List<Node> sortedNodes, List<Node> treeNodes){
		if(dragPosition != target){
			Node dragNode = sortedNodes.get(dragPosition);
			// The dragged row is removed first, so target - 1 is the row just above the drop point
			// in the list without it; dragNode is never put back into sortedNodes, so that list no
			// longer matches the tree after a move.
			sortedNodes.remove(dragPosition);
			if(target>0){
				Node targetNode = sortedNodes.get(target -1);
				
				// Dropping right below an expanded group makes the dragged node that group's first
				// child; otherwise it becomes the next sibling of the row above.
				if(!targetNode.isLeaf() && targetNode.isExpand()){
					Node oldParent = dragNode.getParent();
					if(oldParent != null){
						oldParent.getChildren().remove(dragNode);
					}else{
						treeNodes.remove(dragNode);
					}
					targetNode.getChildren().add(0, dragNode);
					dragNode.setParent(targetNode);
					Layer layer = dragNode.getLayer();
					((LayerGroup)targetNode.getLayer()).insert(0, layer);
				}else{
					Node oldParent = dragNode.getParent();
					if(oldParent != null){
						oldParent.getChildren().remove(dragNode);
					}else{
						treeNodes.remove(dragNode);
					}
					Node parentNode = targetNode.getParent();
					if(parentNode != null){
						int indx = parentNode.getChildren().indexOf(targetNode);
						parentNode.getChildren().add(indx + 1, dragNode);
						dragNode.setParent(parentNode);
					}else{
						treeNodes.add(treeNodes.indexOf(targetNode) + 1, dragNode);
						dragNode.setParent(null);
					}
					Layer layer = dragNode.getLayer();
					Layer targetLayer = targetNode.getLayer();
					LayerGroup parentGroup = targetLayer.getParentGroup();
					if(parentGroup != null){
						// The layer is removed before the target's index is read, so if it sat
						// earlier in the same container the index already reflects the shift, and
						// index + 1 lands right after the target.
						parentGroup.removeLayer(layer, false);
						parentGroup.insert(parentGroup.indexOf(targetLayer) + 1, layer);
					}else{
						map.getLayers().removeLayer(layer, false);
						int indx = map.getLayers().indexOf(targetLayer.getName());
						map.getLayers().insert(indx + 1, layer);
					}
				}
			}else{
				// target 0 puts the node first among the top-level nodes and its layer at index 0
				// of the map's layers.
				Node oldParent = dragNode.getParent();
				if(oldParent != null){
					oldParent.getChildren().remove(dragNode);
				}else{
					treeNodes.remove(dragNode);
				}
				treeNodes.add(0, dragNode);
				dragNode.setParent(null);
				Layer layer = dragNode.getLayer();
				map.getLayers().insert(0, layer);
			}
		}
	}
	/**设置所有layer节点都不可编辑*/
	public static void setAllNodeUnedit(List<Node> nodes) {
		int count = nodes.size();
		for(int i=0;i<count;i++){
			Node child = nodes.get(i);
			// Groups and image-like leaves get edit icon -1, with the recursion covering group
			// children; other leaves get the unedited icons, and only those leaves also get their
			// swipe icon set here.
			if(!child.isLeaf()){
				child.setEditIcon(-1);
				if(child.getChildren().size() > 0){
					setAllNodeUnedit(child.getChildren());
				}
			}else{
				if(isImage(child)){
					child.setEditIcon(-1);
				} else {
					child.setEditIcon(R.drawable.com_layer_unedit);
					child.setIconEditSwipe(R.drawable.com_layer_unedit_2);
				}
			}
		}
	}
}
