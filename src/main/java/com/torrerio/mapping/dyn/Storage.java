/*
 * Wraps a quadtree that holds dynamic elements and keeps an element count beside it, passing
 * queries, tag lookups and animated-id records straight to the tree. The count rises in add and
 * falls only when the tree reports that a removal succeeded. It therefore matches the tree as long
 * as addCount and removeCount are not called on their own.
 */
package com.torrerio.mapping.dyn;

import com.torrerio.data.Rectangle2D;

import java.util.List;

/**
 * 分区存储类
 */
class Storage{
	
	private int mCount = 0;
	private QuadTree mQTElement;
	
	public Storage(Rectangle2D rect){
		mQTElement = new QuadTree(rect);
	}
	
	public int getCount(){
		return mCount;
	}
	public void addCount(){
		mCount++;
	}
	public void removeCount(){
		mCount--;
	}
	
	int getID(DynamicElement element) {
		return mQTElement.getID(element);
	}
	boolean updateElement(DynamicElement element) {
		return mQTElement.updateElement(element);
	}
	/**
	 * @param element 新增动态素对象。
	 * @return 是否新增成功。
	 */
	public boolean add(DynamicElement element) {
		// Refuses new elements once the count reaches DynamicView.nMaxNum, leaving the tree
		// unchanged.
		if(mCount >= DynamicView.nMaxNum){
			return false;
		}
		mQTElement.addElement(element);
		mCount++;
		return true;
	}
	
	public void clear() {
		mQTElement.removeAllElement();
		mCount = 0;
	}
	
	public List<DynamicElement> query(Rectangle2D query_rect) {
		return mQTElement.query(query_rect);
	}
	
	public List<DynamicElement> query(Rectangle2D query_rect,double scale) {
		return mQTElement.query(query_rect,scale);
	}
	
	public boolean removeElement(DynamicElement element) {
		if(mQTElement.removeElement(element)){
			mCount--;
			return true;
		}
		return false;
	}
	
	public boolean removeElement(int position) {
		if(mQTElement.removeElement(position)){
			mCount--;
			return true;
		}
		return false;
	}
	
	public List<DynamicElement> query(int[] ids) {
		return mQTElement.query(ids);
	}
	
	public DynamicElement query(int id) {
		return mQTElement.query(id);
	}
	
	public List<DynamicElement> queryAll() {
		return mQTElement.queryAll();
	}
	
	public void addAnimatedObjId(int id) {
		mQTElement.addAnimatedObjId(id);
	}
	
	void removeAnimatedObjId(int id){
		mQTElement.removeAnimatedObjId(id);
	}
	
	List<DynamicElement> queryByTag(String tag) {
		return mQTElement.queryByTag(tag);
	}
	
	int removeByTag(String tag){
		int count  = mQTElement.removeElementByTag(tag);
		// The tree reports how many elements it removed, and that number is subtracted so the
		// count stays in step.
		mCount -= count;
		return count;
	}
}
