/*
 * Keeps dynamic elements in a map from id to element and mirrors each element's bounding box and
 * minimum display scale as a row in an in-memory SQLite table. Spatial queries run SQL to find
 * matching ids and then look those ids up in the map, so an element is returned only if it is in
 * both places. Id, tag and full queries read the map alone under one static lock. After dispose
 * the database is null, and most methods return false or null.
 */
package com.torrerio.mapping.dyn;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torrerio.data.Rectangle2D;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 存储数据类，使用内存数据库管理所有动态元素集合
 * 
 */
class StorageData {
	
	private Map<Integer,DynamicElement> mDatas = new HashMap<Integer, DynamicElement>();
	private Set<Integer> mAnimatedObjs = new HashSet<Integer>();
	private int mCount = 0;
	private SQLiteDatabase mMemoryDB;
	/**
	 * Static, so every StorageData instance synchronizes on the same monitor. Java monitors are
	 * reentrant, so methods holding it can call other locked methods such as removeElement and
	 * query(int).
	 */
	private static Integer m_lock = new Integer(0);
	
	/**
	 * 构造函数
	 * @param rect
	 */
	public StorageData(Rectangle2D rect){
		mMemoryDB = creatMemoryDB();
	}
	
	/**
	 * 创建内存数据库表
	 * @return
	 */
	private SQLiteDatabase creatMemoryDB(){
		// Passing null to SQLiteDatabase.create gives a database that lives only in memory and is
		// lost when closed.
		SQLiteDatabase memoryDB = SQLiteDatabase.create(null);
		String sqlCreateTable = "create table if not exists point(id integer,left double,top double,right double,bottom double,minscale double)";
		memoryDB.execSQL(sqlCreateTable);
		String sqlCreateIndex = "create index ptindex on point(id,left,top,right,bottom,minscale)";
		memoryDB.execSQL(sqlCreateIndex);
		return memoryDB;
	}
	
	/**
	 * 增加动态元素
	 * @param element 动态元素
	 * @return
	 */
	public boolean add(DynamicElement element) {
		if(mMemoryDB == null){
			return false;
		}
		mMemoryDB.beginTransaction();
		// 新增元素
		try {
			Rectangle2D rect = element.getBounds();
			String sql = "insert into point(id,left,top,right,bottom,minscale) values(?,?,?,?,?,?)";
			mMemoryDB.execSQL(sql,new Object[]{element.getID(),rect.getLeft(),rect.getTop(),rect.getRight(),rect.getBottom(),element.getMinShowScale()});
			mMemoryDB.setTransactionSuccessful();
		} catch (Exception e) {
			return false;
		} finally{
			mMemoryDB.endTransaction();
		}
		// The map and count change only after the insert has committed; a failed insert returns
		// false above and leaves both untouched. A repeated id inserts another row and replaces
		// the map entry.
		synchronized (m_lock) {
			mDatas.put(element.getID(), element);
			mCount++;
		}
		return true;
	}
	
	public int getCount() {
		return mCount;
	}
	public void addCount() {
		mCount++;
	}
	public void removeCount() {
		mCount--;
	}
	
	boolean updateElement(DynamicElement element) {
		if(mMemoryDB == null){
			return false;
		}
		mMemoryDB.beginTransaction();
		// 更新元素
    	try {
    		Rectangle2D rect = element.getBounds();
    		// Only the bounds are rewritten; the minscale stored at insert time is kept.
    		String sql = "update point set left=?,right=?,top=?,bottom=? where id=?";
    		mMemoryDB.execSQL(sql,new Object[]{rect.getLeft(),rect.getRight(),rect.getTop(),rect.getBottom(),element.getID()});     		
    		mMemoryDB.setTransactionSuccessful();
		} catch (Exception e) {
			return false;
		} finally{
			mMemoryDB.endTransaction();
		}
    	return true;
	}
	
	public void clear() {
		if(mMemoryDB == null){
			return;
		}
		String sql = "delete from point";
		mMemoryDB.execSQL(sql);
		synchronized (m_lock) {
			mDatas.clear();
			mAnimatedObjs.clear();
			mCount = 0;
		}
	}
	
	/**
	 * 查询与当前区域范围相交的所有元素
	 * @param rect 区域范围
	 * @return
	 */
	public List<DynamicElement> query(Rectangle2D rect) {
		List<DynamicElement> result = new ArrayList<DynamicElement>();
		if(mMemoryDB == null){
			// Returns null rather than an empty list when the database has been disposed.
			return null;
		}
		// Overlap test with y growing upward: an element matches when its box overlaps the query
		// box on both axes. Example: element left 0, right 10, bottom 0, top 10 against query left
		// 5, right 15, bottom 5, top 15 passes all four tests, since 0<=15, 10>=5, 10>=5 and
		// 0<=15.
		String sql = "select id from point where left<=? and right>=? and top>=? and bottom<=?";
		String[] array = { rect.getRight() + "",rect.getLeft() + "", rect.getBottom()+ "", rect.getTop() + ""};
		Cursor cursor = mMemoryDB.rawQuery(sql,array);
		while (cursor.moveToNext()) {
			int id = cursor.getInt(0);
			DynamicElement elem = mDatas.get(id);
			if(elem != null)
				result.add(elem); 
		}  
		cursor.close();  
        return result;
	}
	
	public List<DynamicElement> query(Rectangle2D rect,double scale) {
		List<DynamicElement> result = new ArrayList<DynamicElement>();
		if(mMemoryDB == null){
			return null;
		}
		// Same overlap test, but it also drops elements whose minimum display scale is above the
		// given scale.
		String sql = "select id from point where left<=? and right>=? and top>=? and bottom<=? and minscale<=?";
		String[] array = { rect.getRight() + "",rect.getLeft() + "", rect.getBottom()+ "", rect.getTop() + "",scale+""};
		Cursor cursor = mMemoryDB.rawQuery(sql,array);
		while (cursor.moveToNext()) {
			int id = cursor.getInt(0);
			DynamicElement elem = mDatas.get(id);
			if(elem != null)
				result.add(elem); 
		}  
		cursor.close();  
        return result;
	}
	
	/**
	 * 删除当前动态元素对象
	 * @param element 动态元素
	 * @return
	 */
	public boolean removeElement(DynamicElement element) {
		synchronized (m_lock) {
			if(element != null)
		    {
		    	int id = element.getID();
		    	return removeElement(id);
		    }
		    return false;
		}
	}
	
	public boolean removeElement(int id) {
		synchronized (m_lock) {
			if(mMemoryDB == null){
				return false;
			}
			String sql = "delete from point where id=?";
			String[] array = { id + ""};
			// The row delete runs even when the id is unknown; the result reports only whether the
			// map held it.
			mMemoryDB.execSQL(sql,array);
			if(mDatas.containsKey(id)){
				mDatas.remove(id);
				mCount--;
				return true;
			}
			return false;
		}
		
	}
	
	/**
	 * 查询当前ID集合的所有元素
	 * @param ids 动态元素id集合
	 * @return
	 */
	public List<DynamicElement> query(int[] ids) {
		synchronized (m_lock) {
			List<DynamicElement> result = new ArrayList<DynamicElement>();
			for (int id : ids) {
				DynamicElement element = query(id);
				if(element != null){
					result.add(element);
				}
			}
			return result;
		}
	}
	
	public DynamicElement query(int id) {
		synchronized (m_lock) {
			if(mDatas.containsKey(id)){
				return mDatas.get(id);
			}
			return null;
		}
	}
	
	public List<DynamicElement> queryAll() {
		synchronized (m_lock) {
			List<DynamicElement> result = new ArrayList<DynamicElement>();
			Collection<DynamicElement> collection = mDatas.values();
			for (Iterator<DynamicElement> iterator = collection.iterator();iterator.hasNext(); ) {
				DynamicElement element = iterator.next();
				result.add(element);
			}
			return result;
		}
	}
	
	public void addAnimatedObjId(int id) {
		synchronized (m_lock) {
			mAnimatedObjs.add(id);
		}
	}
	
	void removeAnimatedObjId(int id){
		synchronized (m_lock) {
			mAnimatedObjs.remove(id);
		}
	}
	
	List<DynamicElement> queryByTag(String tag) {
		synchronized (m_lock) {
			List<DynamicElement> result = new ArrayList<DynamicElement>();
			Collection<DynamicElement> collection = mDatas.values();
			for (Iterator<DynamicElement> iterator = collection.iterator(); iterator.hasNext();) {
				DynamicElement element = iterator.next();
				// A null tag matches only elements whose tag is also null; otherwise tags are
				// compared with equals.
				if (tag == null && element.getTag() == null) {
					result.add(element);
				} else if (tag != null && tag.equals(element.getTag())) {
					result.add(element);
				}
			}
			return result;
		}
	}
	
	int removeByTag(String tag){
		synchronized (m_lock) {
			Iterator<DynamicElement> iters = mDatas.values().iterator();
			// Ids are gathered first and removed afterwards, because removing from mDatas while
			// iterating over its values view would break the iteration.
			List<Integer> mIdsTobeRemoved = new ArrayList<Integer>();
			while (iters.hasNext()) {
				DynamicElement element = iters.next();
				if (tag == null && element.getTag() == null) {
					mIdsTobeRemoved.add(element.getID());
				} else if (tag != null && tag.equals(element.getTag())) {
					mIdsTobeRemoved.add(element.getID());
				}
			}
			int result = 0;
			for(int i = 0, k = mIdsTobeRemoved.size(); i < k; i ++) {
				if(removeElement(mIdsTobeRemoved.get(i))) {
					result ++;
				}
			}
			return result;
		}
	}
	
	@Override
	protected void finalize() throws Throwable {
		if(mMemoryDB!=null){
			mMemoryDB.close();
			mMemoryDB = null;
		}
		super.finalize();
	}
	
	/**
	 * Closes the database; later calls see it as null and return false or null, or do nothing.
	 */
	public void dispose(){
		if(mMemoryDB != null){
			mMemoryDB.close();
			mMemoryDB = null;
		}
	}
	
}
