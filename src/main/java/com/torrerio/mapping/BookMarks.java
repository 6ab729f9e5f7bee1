/*
 * Mirrors a native bookmark collection with a Java list of BookMark wrappers, so that list index i
 * and native index i refer to the same item. The constructor fills the list from native through
 * refreshItemList. add, insert, set and remove change native first and update the list only when
 * native reports success. Items held by the collection are flagged not disposable, and they are
 * flagged disposable again when set or remove releases them. clear, refreshItemList and
 * cleanHandle zero the handles of the wrappers they drop. The count is always read from native,
 * while index lookups are served from the list.
 */
package com.torrerio.mapping;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * @ClassName: BookMarks
 * @Description: 书签对象集合类。书签对象集合是视图对象的容器，使用该类的方法可以对地图的 BookMarks 对象进行一系列的操作。<br/>
 * 比如可以添加视图、插入视图、获取视图、获取某个视图的索引位置、直接通过视图名称获取、设置视图、
 *               <br/>删除视图、直接通过视图名称删除、清空集合、通过名称判断视图已经存在等。<br/>
 *               通过 Map 类的 BookMarks 属性可以得到地图的 BookMarks 对象集合。 <br/>
 *               通过 {@link com.torrerio.mapping.BookMarks} 可以访问集合中的所有视图对象。
 */

public class BookMarks extends InternalHandle {
	/**
	 * @field m_map
	 * @type Map
	 * @Description 表示 BookMarks 所对应的地图对象
	 */
	private Map m_map;
	/**
	 * @field m_listBookMarks
	 * @type ArrayList<BookMark>
	 * @Description 书签对象列表
	 */
	private ArrayList<BookMark> m_listBookMarks;
	ReentrantLock m_lock;

	/**
	 * The handle must be set before refreshItemList runs, because that method reads the native
	 * count through it.
	 */
	BookMarks(long handle, Map map) {
		setHandle(handle);
		m_map = map;
		m_lock = new ReentrantLock();
		m_listBookMarks = new ArrayList<BookMark>();
		refreshItemList();
	}

	/**
	 * @Title: getCount
	 * @Description: 获取地图的书签总个数。
	 * @return int 地图的书签总数
	 */
	public int getCount() {
		if (getHandle() == 0) {
			String info = InternalResource.loadString("getCount()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}
		// The count comes from native, not from the list size; the index checks in insert, get,
		// set and remove rely on the two staying equal.
		return BookMarksNative.jni_GetCount(getHandle());
	}

	/**
	 * @Title: add
	 * @Description: 向地图书签中添加一个书签。
	 * @param bookMark
	 *            表示添加的书签对象，不能为空
	 * @exception IllegalStateException
	 *                当书签对象为空时，抛出此异常
	 * @exception IllegalArgumentException
	 *                当书签对象已被释放时，抛出此异常
	 * @return int 添加成功时返回书签的索引号，否则返回 -1
	 *         <p>
	 *         注意：如果要传入的书签名称为空（也就是没有命名），或者传入书签名为重复名称的书签，都有可能导致添加失败。
	 *         </p>
	 *         <p>
	 *         注意：当给定的书签已经在 BookMarks 中 存在时，将不再进行添加操作。
	 *         </p>
	 */
	public int add(BookMark bookMark) {
		if (getHandle() == 0) {
			String info = InternalResource.loadString("add()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}
		if (bookMark == null) {
			String info = InternalResource.loadString("bookMark", "Global_ArgumentNull", "mapping_resources");
			throw new IllegalStateException(info);
		}
		// Reads the bookmark's own native handle; this is the value passed to native, not the Java
		// object.
		long lBookMarkHandle = getHandle(bookMark);
		if (lBookMarkHandle == 0) {
			String info = InternalResource.loadString("bookMark", "Global_ArgumentObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalArgumentException(info);
		}
		// A bookmark already found in the list is rejected with -1 before any native call is made.
		if (indexOf(bookMark) > -1) {
			return -1;
		}
		int result = BookMarksNative.jni_Add(getHandle(), lBookMarkHandle);
		// On success the collection takes over the native item. The wrapper is marked not
		// disposable, so its own dispose() throws, and it is appended to the list.
		if (result > -1) {
			InternalHandleDisposable.setIsDisposable(bookMark, false);
			m_listBookMarks.add(bookMark);
		}
		return result;
	}

	/**
	 * @Title: insert
	 * @Description: 向地图的书签集合中指定的位置插入一个书签。
	 * @param index
	 *            插入的位置，从 0 开始，
	 *            <p>
	 *            且小于当前地图书签集合中的总数
	 *            </p>
	 * @param bookMark
	 *            插入的书签对象，不能为空
	 * @exception IllegalStateException
	 *                当书签对象为空时，抛出此异常
	 * @exception IllegalArgumentException
	 *                当书签对象已被释放时，抛出此异常
	 * @exception IndexOutOfBoundException
	 *                当给定的位置超出地图书签总个数时，详见
	 *                {@link #getCount()}
	 *                ,抛出此异常
	 * @return boolean 如果插入成功，则返回 true，否则返回 false
	 *         <p>
	 *         注意：如果要传入的书签名称为空（也就是没有命名），或者传入书签名为重复名称的书签，都有可能导致插入失败。
	 *         </p>
	 *         <p>
	 *         注意：当给定的书签已经在 BookMarks 中 存在时，将不再进行插入操作。
	 *         </p>
	 */
	public boolean insert(int index, BookMark bookMark) {
		if (getHandle() == 0) {
			String info = InternalResource.loadString("insert()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}
		// Only existing positions are accepted. With a count of 3, indexes 0 to 2 insert before
		// that item, while 3 throws; use add to append at the end.
		if (index < 0 || index >= getCount()) {
			String info = InternalResource.loadString("index", "Global_IndexOutOfBounds", "mapping_resources");
			throw new IndexOutOfBoundsException(info);
		}
		if (bookMark == null) {
			String info = InternalResource.loadString("bookMark", "Global_ArgumentNull", "mapping_resources");
			throw new IllegalStateException(info);
		}
		long lBookMarkHandle = getHandle(bookMark);
		if (lBookMarkHandle == 0) {
			String info = InternalResource.loadString("bookMark", "Global_ArgumentObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalArgumentException(info);
		}
		if (indexOf(bookMark) > -1) {
			return false;
		}
		boolean isSucees = BookMarksNative.jni_Insert(getHandle(), index, lBookMarkHandle);
		if (isSucees) {
			InternalHandleDisposable.setIsDisposable(bookMark, false);
			// The wrapper goes into the list at the same index native used, which keeps both
			// sequences aligned.
			m_listBookMarks.add(index, bookMark);
		}
		return isSucees;
	}

	/**
	 * @Title: get
	 * @Description: 根据书签索引号获得书签对象。
	 * @param index
	 *            书签索引号，从 0 开始，且其最大值应小于地图书签集合中的总数
	 * @exception IndexOutOfBoundException
	 *                当 index 小于 0 或 index 大于 书签总数
	 *                {@link #getCount()} - 1 时，抛出此异常
	 * @return BookMark 根据指定的索引号返回的一个书签对象
	 */
	public BookMark get(int index) {
		if (getHandle() == 0) {
			String info = InternalResource.loadString("get()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}
		if (index < 0 || index >= getCount()) {
			String info = InternalResource.loadString("index", "Global_IndexOutOfBounds", "mapping_resources");
			throw new IndexOutOfBoundsException(info);
		}
		// Returns the cached wrapper, so repeated calls give the same object rather than a new
		// BookMark.
		return m_listBookMarks.get(index);
	}

	/**
	 * @Title: get
	 * @Description: 根据书签名称获得地图的书签对象。
	 * @param bookMark
	 *            为地图中书签的名称
	 * @return BookMark 为根据指定的名称获得的一个书签对象
	 */
	public BookMark get(String bookMark) {
		if (bookMark == null || bookMark.length() == 0) {
			String info = InternalResource.loadString("bookMark", "Global_ArgumentNull", "mapping_resources");
			throw new IllegalStateException(info);
		}
		// The name is resolved to an index by native and then looked up in the parallel list.
		int nIndex = indexOf(bookMark);
		if (nIndex < 0) {
			return null;
		}
		return m_listBookMarks.get(nIndex);

	}

	/**
	 * @Title: set
	 * @Description: 设置地图指定位置的书签。
	 * @param index
	 *            为地图中书签的索引号，从 0 开始，且其最大值小于地图书签集合中的总数（见
	 *            {@link #getCount()}
	 *            ）
	 * @param bookMark
	 *            为欲设置的书签对象，不支持为空
	 * @exception IllegalStateException
	 *                新的书签对象为空时，抛出此异常
	 * @exception IndexOutOfBoundException
	 *                当 index 小于 0 或 index 大于 书签总数
	 *                {@link #getCount()} - 1 时，抛出此异常
	 * @return boolean 如果成功，则返回 true，否则返回 false
	 */
	public boolean set(int index, BookMark bookMark) {
		if (index < 0 || index >= getCount()) {
			String info = InternalResource.loadString("index", "Global_IndexOutOfBounds", "mapping_resources");
			throw new IndexOutOfBoundsException(info);
		}
		if (bookMark == null) {
			String info = InternalResource.loadString("bookMark", "Global_ArgumentNull", "mapping_resources");
			throw new IllegalStateException(info);
		}
		long lBookMarkHandle = getHandle(bookMark);
		boolean isSuccess = BookMarksNative.jni_Set(getHandle(), index, lBookMarkHandle);
		if (isSuccess) {
			// get(index) runs before list.set, so it returns the outgoing wrapper, which is
			// flagged disposable again because the collection no longer holds it.
			InternalHandleDisposable.setIsDisposable(get(index), true);
			InternalHandleDisposable.setIsDisposable(bookMark, false);
			m_listBookMarks.set(index, bookMark);
		}
		return isSuccess;
	}

	/**
	 * @Title: indexOf
	 * @Description: 获取给定书签的索引号。
	 * @param bookMark
	 *            指定的书签对象
	 * @exception IllegalStateException
	 *                书签对象为空时，抛出此异常
	 * @exception IllegalArgumentException
	 *                书签已经被释放时，抛出此异常
	 * @return int 若存在给定的书签对象，即返回相对于地图视图集合的索引号。若不存在，则返回 -1
	 */
	public int indexOf(BookMark bookMark) {
		if (getHandle() == 0) {
			String info = InternalResource.loadString("indexOf()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}
		if (bookMark == null) {
			String info = InternalResource.loadString("bookMark", "Global_ArgumentNull", "mapping_resources");
			throw new IllegalStateException(info);
		}
		if (getHandle(bookMark) == 0) {
			String info = InternalResource.loadString("bookMark", "Global_ArgumentObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalArgumentException(info);
		}
		// The lookup by object searches the Java list, whereas the lookup by name asks native.
		return m_listBookMarks.indexOf(bookMark);
	}

	/**
	 * @Title: indexOf
	 * @Description: 根据视图名称获取该视图对象所在 BookMarks 中的索引。
	 * @param bookMark
	 *            视图名称
	 * @return 返回给定名称的视图对象在 BookMarks 中的索引号。可以根据 {@link #get(int nIndex)} 获取
	 *         <p>
	 *         若返回索引小于0，表示不存在该名称的视图。
	 *         </p>
	 */
	public int indexOf(String bookMark) {
		if (getHandle() == 0) {
			String info = InternalResource.loadString("indexOf()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}
		if (bookMark == null) {
			String info = InternalResource.loadString("bookMark", "Global_ArgumentNull", "mapping_resources");
			throw new IllegalStateException(info);
		}
		// Returns native's index for the name; a negative value means no bookmark has that name.
		return BookMarksNative.jni_IndexOf(getHandle(), bookMark);
	}

	/**
	 * @Title: remove
	 * @Description: 根据给定的书签索引号，删除指定的书签对象。
	 * @param index
	 *            书签索引号，从 0 开始，且其最大值小于地图书签集合中的总数
	 * @exception IndexOutOfBoundException
	 *                当 index 小于 0 或 index 大于 书签总数
	 *                {@link #getCount()} - 1 时，抛出此异常
	 * @return boolean 如果删除成功，则返回 true，否则返回 false
	 */
	public boolean remove(int index) {
		if (getHandle() == 0) {
			String info = InternalResource.loadString("remove()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}
		if (index < 0 || index >= getCount()) {
			String info = InternalResource.loadString("index", "Global_IndexOutOfBounds", "mapping_resources");
			throw new IndexOutOfBoundsException(info);
		}

		// The list entry is changed only after native confirms removal. The removed wrapper is
		// flagged disposable, so the caller can now dispose it.
		if (BookMarksNative.jni_Remove(getHandle(), index)) {
			InternalHandleDisposable.setIsDisposable(m_listBookMarks.get(index), true);
			m_listBookMarks.remove(index);
			return true;
		}
		return false;
	}

	/**
	 * @Title: remove
	 * @Description: 根据书签名称删除地图的书签。
	 * @param bookMark
	 *            为指定的书签名称，不支持为空
	 * @exception IllegalStateException
	 *                当 bookMark 为空时，抛出此异常
	 * @return boolean 如果删除成功，则返回 true，否则返回 false
	 */
	public boolean remove(String bookMark) {
		if (getHandle() == 0) {
			String info = InternalResource.loadString("remove()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}
		if (bookMark == null) {
			String info = InternalResource.loadString("bookMark", "Global_ArgumentNull", "mapping_resources");
			throw new IllegalStateException(info);
		}
		// The index must be found before removal, because once native has removed the item the
		// name no longer resolves.
		int nIndex = indexOf(bookMark);
		if (BookMarksNative.jni_Remove(getHandle(), bookMark)) {
			InternalHandleDisposable.setIsDisposable(m_listBookMarks.get(nIndex), true);
			m_listBookMarks.remove(nIndex);
			return true;
		}
		return false;
	}

	/**
	 * @Title: clear
	 * @Description: 清空地图的书签。
	 */
	public void clear() {
		if (getHandle() == 0) {
			String info = InternalResource.loadString("clear()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}
		// After native drops every item, each cached wrapper's handle is zeroed. Any reference a
		// caller kept then throws IllegalStateException instead of pointing at a removed native
		// object.
		BookMarksNative.jni_RemoveAll(getHandle());
		if (m_listBookMarks != null) {
			for (BookMark itemBookMark : m_listBookMarks) {
				if (itemBookMark != null) {
					itemBookMark.clearHandle();
				}
			}
		}
		m_listBookMarks.clear();
	}

	/**
	 * @Title: isAvailableName
	 * @Description: 判断地图是否已经存在指定名称的书签。若地图已存在一个指定名称的书签，则返回 false，否则返回 true。
	 * @param name
	 *            书签名称
	 * @return boolean 若地图已存在一个指定名称的书签，则返回 false，否则返回 true
	 */
	public boolean isAvailableName(String name) {
		if (getHandle() == 0) {
			String info = InternalResource.loadString("isNameExisted(String name)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}
		if (name == null) {
			String info = InternalResource.loadString("isNameExisted", "Global_ArgumentNull", "mapping_resources");
			throw new IllegalStateException(info);
		}
		// Returns true when no bookmark has the name, and false when one does.
		return BookMarksNative.jni_IsAvailableName(getHandle(), name);
	}

	/**
	 * @Title: getAvailableName
	 * @Description: 从指定的名称开始，获取 BookMarks 中可用的名称。
	 * @param name
	 *            用于从此字符串基础上生成书签名称
	 * @return 返回可用的视图名称
	 */
	public String getAvailableName(String name) {
		if (getHandle() == 0) {
			String info = InternalResource.loadString("isNameExisted(String name)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}
		if (name == null) {
			String info = InternalResource.loadString("isNameExisted", "Global_ArgumentNull", "mapping_resources");
			throw new IllegalStateException(info);
		}
		// Native builds a name that is not yet taken, starting from the given base.
		return BookMarksNative.jni_GetAvailableName(getHandle(), name);
	}

	/**
	 * Old wrappers are detached first so that references held elsewhere stop working. Each native
	 * item is then wrapped through the BookMark(long) constructor and appended in native order,
	 * which restores index alignment.
	 */
	protected void refreshItemList() {
		for (BookMark itemBookMark : m_listBookMarks) {
			itemBookMark.clearHandle();
		}
		m_listBookMarks.clear();
		int nCount = getCount();
		for (int nCir = 0; nCir < nCount; nCir++) {
			long lBookMarkHandle = BookMarksNative.jni_Get(getHandle(), nCir);
			BookMark bookMark = new BookMark(lBookMarkHandle);
			m_listBookMarks.add(bookMark);
		}
	}

	/**
	 * Detaches every item and then the collection itself. Afterwards each public method throws
	 * IllegalStateException, either directly or through getCount or indexOf.
	 */
	protected void cleanHandle() {
		if (m_listBookMarks != null) {
			for (BookMark itemBookMark : m_listBookMarks) {
				if (itemBookMark != null)
					itemBookMark.clearHandle();
			}
			m_listBookMarks.clear();
		}
		setHandle(0);
	}

	/**
	 * Creates a collection for the given native handle and map, filling it at once.
	 */
	protected static BookMarks createInstance(long handle, Map map) {
		return new BookMarks(handle, map);
	}

}
