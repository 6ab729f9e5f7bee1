/*
 * Keeps dynamic map elements in a fixed spatial index so they can be found by rectangle, display
 * scale, ID or tag. The constructor builds a complete quadtree down to a fixed depth. Each leaf
 * holds the IDs of elements whose bounds intersect it, and mDatas maps each ID to its element and
 * is the only store of the element objects. Queries descend only into quadrants that meet the
 * search rectangle, use mFilters to report each element once, and re-test the element's own
 * bounds, so leaf lists may hold extra or stale IDs without changing the results. Most operations
 * hold one static lock shared by all instances.
 */
package com.torrerio.mapping.dyn;

import com.torrerio.data.Rectangle2D;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 动态图象数据管理
 */
class QuadTree {
    /**
     * Leaves sit at depth 5, so every tree has 4^5 = 1024 leaves and 1365 nodes in all; for a root
     * 3200 units wide each leaf is 3200 / 2^5 = 100 units wide.
     */
    private static final int maxDepth = 5;   // 最大4^depth个节点

    /**
     * Because this is static, all QuadTree instances serialize on the same monitor; the nested
     * synchronized blocks work because Java monitors are reentrant.
     */
    private static Integer m_lock = new Integer(0);

    private TreeNode mRoot = null;

    /**
     * Element objects live only here, while leaves store bare IDs; the queries treat an ID missing
     * from this map as removed.
     */
    private Map<Integer, DynamicElement> mDatas = new HashMap<Integer, DynamicElement>();

    /**
     * It is cleared before each rectangle query, and the scale query also uses it afterwards to
     * skip animated IDs that the walk has already seen.
     */
    private Set<Integer> mFilters = new HashSet<Integer>();  //查询时用于过滤重复对象
    /**
     * IDs in this set are appended to scale queries even when no visited leaf holds them; see
     * query(Rectangle2D, double).
     */
    private Set<Integer> mAnimatedObjs = new HashSet<Integer>();

    /*
     * 构造函数
     */
    public QuadTree(Rectangle2D bounds) {
        // Creating the root builds the whole tree at once, because TreeNode splits itself
        // recursively in its constructor.
        mRoot = new TreeNode(bounds);
    }


    public boolean addElement(DynamicElement data) {
        synchronized (m_lock) {
            // This always returns true, even when no leaf meets the element's bounds; in that case
            // the element never enters mDatas, because only the leaf branch stores it.
            addElement(mRoot, data);
            return true;
        }
    }


    public boolean removeElement(DynamicElement data) {
        boolean result;
        synchronized (m_lock) {
            // The walk follows the element's current bounds; the value returned depends only on
            // whether mDatas held the ID.
            result = delete(mRoot, data.getBounds(), data.getID());
            if (mDatas.containsKey(data.getID())) {
                mDatas.remove(data.getID());
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }


    public boolean removeElement(int nID) {
        boolean result = false;
        synchronized (m_lock) {
            DynamicElement data = mDatas.get(nID);
            if (data != null) {
                // This re-enters the lock through removeElement(DynamicElement), which the
                // reentrant monitor allows.
                result = removeElement(data);
            }
        }
        return result;
    }

    public boolean removeAllElement() {
        synchronized (m_lock) {
            // Only the map is cleared; IDs left in the leaves no longer resolve and are pruned by
            // later queries, and the animated set is untouched.
            mDatas.clear();
        }
        return true;
    }


    public List<DynamicElement> queryAll() {
        List<DynamicElement> result;
        synchronized (m_lock) {
            // The values are copied so the caller gets a list it can use after the lock is
            // released.
            result = new ArrayList<DynamicElement>();
            Iterator<DynamicElement> iter = mDatas.values().iterator();
            while (iter.hasNext()) {
                result.add(iter.next());
            }
        }
        return result;
    }

    private boolean addElement(TreeNode node, DynamicElement data) {
        synchronized (m_lock) {
            if (node.depth == maxDepth) {
                // IDs are appended with no duplicate check, so adding the same element twice
                // leaves two copies in each of its leaves; delete later removes every copy.
                node.mData.add(data.getID());
                // The first object registered under an ID is kept; a later element with the same
                // ID is indexed in the leaves but not stored.
                if (!mDatas.containsKey(data.getID())) {
                    mDatas.put(data.getID(), data);
                }
                return true;
            } else {
                boolean result = true;

                Rectangle2D bounds = data.getBounds();
                // An element that spans a split is sent into every quadrant it meets, so one
                // element can sit in many leaves; a box over the root's centre reaches all four.
                if (node.mLT.mBounds.hasIntersection(bounds)) {
                    result = result && addElement(node.mLT, data);
                }

                if (node.mRT.mBounds.hasIntersection(bounds)) {
                    result = result && addElement(node.mRT, data);
                }

                if (node.mLB.mBounds.hasIntersection(bounds)) {
                    result = result && addElement(node.mLB, data);
                }

                if (node.mRB.mBounds.hasIntersection(bounds)) {
                    result = result && addElement(node.mRB, data);
                }

                return result;
            }
        }
    }

    private boolean deleteTreeID(TreeNode node, DynamicElement data) {
        synchronized (m_lock) {
            if (node.depth == maxDepth) {
                // Integer.valueOf selects List.remove(Object), so this removes the first matching
                // ID rather than the entry at that index, and only one copy per leaf.
                node.mData.remove(Integer.valueOf(data.getID()));
                return true;
            } else {
                boolean result = true;

                Rectangle2D bounds = data.getBounds();
                if (node.mLT.mBounds.hasIntersection(bounds)) {
                    result = result && deleteTreeID(node.mLT, data);
                }

                if (node.mRT.mBounds.hasIntersection(bounds)) {
                    result = result && deleteTreeID(node.mRT, data);
                }

                if (node.mLB.mBounds.hasIntersection(bounds)) {
                    result = result && deleteTreeID(node.mLB, data);
                }

                if (node.mRB.mBounds.hasIntersection(bounds)) {
                    result = result && deleteTreeID(node.mRB, data);
                }

                return result;
            }
        }
    }

    /**
     * Like addElement, this walks the tree by the element's bounds, but it only appends to leaf
     * lists and never touches mDatas; an ID that is not in mDatas will be pruned by queries.
     */
    private boolean addTreeID(TreeNode node, DynamicElement data) {
        synchronized (m_lock) {
            if (node.depth == maxDepth) {
                node.mData.add(data.getID());
                return true;
            } else {
                boolean result = true;

                Rectangle2D bounds = data.getBounds();
                if (node.mLT.mBounds.hasIntersection(bounds)) {
                    result = result && addTreeID(node.mLT, data);
                }

                if (node.mRT.mBounds.hasIntersection(bounds)) {
                    result = result && addTreeID(node.mRT, data);
                }

                if (node.mLB.mBounds.hasIntersection(bounds)) {
                    result = result && addTreeID(node.mLB, data);
                }

                if (node.mRB.mBounds.hasIntersection(bounds)) {
                    result = result && addTreeID(node.mRB, data);
                }

                return result;
            }
        }
    }

    /**
     * This method is not synchronized itself; each walk takes the lock separately. Both walks use
     * the element's present bounds, and leftover entries elsewhere do not change query results
     * because queries re-test each element's own bounds.
     */
    boolean updateElement(DynamicElement data) {
        boolean result1 = deleteTreeID(mRoot, data);
        boolean result2 = addTreeID(mRoot, data);

        return (result1 && result2);
    }

    /**
     * Scratch result for getID, overwritten by every leaf that getspatialID reaches.
     */
    int nSpatialID;

    /**
     * Encodes a leaf path as decimal digits: starting from 1, depth d adds k×10^d, with k = 2, 3,
     * 4, 5 for LT, RT, LB, RB. The path LT, RT, LB, RB, LT gives 1 + 2 + 30 + 400 + 5000 + 20000 =
     * 25433. When the bounds reach several leaves, the last leaf visited in LT, RT, LB, RB order
     * wins; bounds that reach no leaf return 1.
     */
    int getID(DynamicElement data) {
        nSpatialID = 1;
        getspatialID(mRoot, data, 1);
        return nSpatialID;
    }

    int getspatialID(TreeNode node, DynamicElement data, int szSpatialID) {
        if (node.depth == maxDepth) {
            nSpatialID = szSpatialID;
            return szSpatialID;
        } else {

            Rectangle2D bounds = data.getBounds();
            if (node.mLT.mBounds.hasIntersection(bounds)) {
                getspatialID(node.mLT, data, szSpatialID + 2 * (int) (Math.pow(10, node.depth)));
            }

            if (node.mRT.mBounds.hasIntersection(bounds)) {
                getspatialID(node.mRT, data, szSpatialID + 3 * (int) (Math.pow(10, node.depth)));
            }
            if (node.mLB.mBounds.hasIntersection(bounds)) {
                getspatialID(node.mLB, data, szSpatialID + 4 * (int) (Math.pow(10, node.depth)));
            }
            if (node.mRB.mBounds.hasIntersection(bounds)) {
                getspatialID(node.mRB, data, szSpatialID + 5 * (int) (Math.pow(10, node.depth)));
            }
            // At inner nodes the return value is only the prefix passed in; the useful result is
            // left in nSpatialID.
            return szSpatialID;
        }
    }


    /**
     * 通过矩形框获取所有图象控件，包含所有高遮挡点图象
     */
    public List<DynamicElement> query(Rectangle2D rect) {
        List<DynamicElement> result;
        synchronized (m_lock) {
            result = new ArrayList<DynamicElement>();
            TreeNode root = mRoot;
            // mFilters is shared instance state, so it is reset before each walk.
            mFilters.clear();
            query(root, rect, result);
        }
        return result;
    }

    /**
     * 通过矩形框获取当前显示比例下的所有图象控件
     */
    public List<DynamicElement> query(Rectangle2D rect, double dScale) {
        List<DynamicElement> result;
        synchronized (m_lock) {
            result = new ArrayList<DynamicElement>();
            TreeNode root = mRoot;
            mFilters.clear();
            query(root, rect, result, dScale);
            // 获取动画图象
            Iterator<Integer> iter = mAnimatedObjs.iterator();
            while (iter.hasNext()) {
                Integer animId = iter.next();
                if (mFilters.contains(animId))
                    continue;
                DynamicElement data = mDatas.get(animId);
                // An ID whose element is gone is skipped but stays in the animated set.
                if (data != null)
                    result.add(data);
            }
        }
        return result;
    }

    /**
     * 添加动画对象ID，某些需要动态显示的图象控件，在显示过程中比例尺改变时会动态添加到显示列表
     */
    public void addAnimatedObjId(int nID) {
        synchronized (m_lock) {
            // Adding an ID twice has no extra effect because this is a set.
            mAnimatedObjs.add(nID);
        }
    }

    /**
     * 直接删除指定动画对象
     */
    void removeAnimatedObjId(int nID) {
        synchronized (m_lock) {
            mAnimatedObjs.remove(nID);
        }
    }

    /**
     * 获取指定ID的图象控件
     */
    public List<DynamicElement> query(int[] ids) {
        List<DynamicElement> result;
        synchronized (m_lock) {
            result = new ArrayList<DynamicElement>();
            DynamicElement data = null;
            for (int nID : ids) {
                // Unknown IDs are skipped, so the result keeps the order of ids but can be
                // shorter.
                data = query(nID);
                if (data != null)
                    result.add(data);
            }
        }
        return result;
    }

    /**
     * 获取指定ID 的图象控件
     */
    public DynamicElement query(int nID) {
        synchronized (m_lock) {
            // Returns null when the ID is not registered.
            if (mDatas.containsKey(nID)) {
                return mDatas.get(nID);
            }
        }
        return null;
    }


    private boolean query(TreeNode node, Rectangle2D bounds,
                          List<DynamicElement> result) {
        synchronized (m_lock) {
            if (node.depth == maxDepth) {
                int id = 0;
                int count = 0;
                // Iterating backwards lets remove(i) drop a stale ID without shifting entries that
                // are not yet visited.
                for (int i = node.mData.size() - 1; i >= 0; i--) {
                    id = node.mData.get(i);
                    if (!mFilters.contains(id)) {
                        // The ID is marked as seen before the lookup, so a stale ID is pruned only
                        // from the first leaf where this walk meets it; copies in other leaves are
                        // pruned by later queries.
                        mFilters.add(id);

                        if (mDatas.containsKey(id)) {
                            DynamicElement data = mDatas.get(id);
                            // Being in a leaf only means the element overlaps that leaf, so its
                            // own bounds are tested against the query rectangle again.
                            if (data.getBounds().hasIntersection(bounds)) {
                                result.add(data);
                            }
                        } else {
                            // 删除无效的id
                            node.mData.remove(i);
                            count = node.mData.size();
                        }
                    }
                }

                return true;
            } else {
                boolean result1 = true;

                // Only intersecting quadrants are visited; the combined boolean is always true
                // because every leaf returns true.
                if (node.mLT.mBounds.hasIntersection(bounds)) {
                    boolean bTmp = query(node.mLT, bounds, result);
                    result1 = result1 && bTmp;
                }

                if (node.mRT.mBounds.hasIntersection(bounds)) {
                    boolean bTmp = query(node.mRT, bounds, result);
                    result1 = result1 && bTmp;
                }

                if (node.mLB.mBounds.hasIntersection(bounds)) {
                    boolean bTmp = query(node.mLB, bounds, result);
                    result1 = result1 && bTmp;
                }

                if (node.mRB.mBounds.hasIntersection(bounds)) {
                    boolean bTmp = query(node.mRB, bounds, result);
                    result1 = result1 && bTmp;
                }

                return result1;
            }
        }
    }

    /**
     * Removes every copy of the ID from each leaf reached through the given bounds, unlike
     * deleteTreeID, which removes one copy per leaf.
     */
    private boolean delete(TreeNode node, Rectangle2D bounds, int id) {
        synchronized (m_lock) {
            if (node.depth == maxDepth) {
                int nTempID;
                for (int i = node.mData.size() - 1; i >= 0; i--) {
                    nTempID = node.mData.get(i);
                    if (id == nTempID) {
                        node.mData.remove(i);
                    }
                }
                return true;
            } else {
                boolean result1 = true;

                if (node.mLT.mBounds.hasIntersection(bounds)) {
                    boolean bTmp = delete(node.mLT, bounds, id);
                    result1 = result1 && bTmp;
                }

                if (node.mRT.mBounds.hasIntersection(bounds)) {
                    boolean bTmp = delete(node.mRT, bounds, id);
                    result1 = result1 && bTmp;
                }

                if (node.mLB.mBounds.hasIntersection(bounds)) {
                    boolean bTmp = delete(node.mLB, bounds, id);
                    result1 = result1 && bTmp;
                }

                if (node.mRB.mBounds.hasIntersection(bounds)) {
                    boolean bTmp = delete(node.mRB, bounds, id);
                    result1 = result1 && bTmp;
                }

                return result1;
            }
        }
    }

    private boolean query(TreeNode node, Rectangle2D bounds,
                          List<DynamicElement> result, double dScale) {
        synchronized (m_lock) {
            if (node.depth == maxDepth) {
                int id = 0;
                int count = 0;
                for (int i = node.mData.size() - 1; i >= 0; i--) {
                    id = node.mData.get(i);
                    if (!mFilters.contains(id)) {
                        mFilters.add(id);

                        if (mDatas.containsKey(id)) {
                            DynamicElement data = mDatas.get(id);
                            // An element is hidden when the current scale is below its minimum
                            // show scale, so dScale 0.0001 against a minimum of 0.0002 skips it;
                            // it was already added to mFilters, so it still counts as seen when
                            // animated IDs are appended.
                            if (dScale < data.getMinShowScale())
                                continue;
                            if (data.getBounds().hasIntersection(bounds)) {
                                result.add(data);
                            }
                        } else {
                            // 删除无效的id
                            node.mData.remove(i);
                            count = node.mData.size();
                        }
                    }
                }

                return true;
            } else {
                boolean result1 = true;

                if (node.mLT.mBounds.hasIntersection(bounds)) {
                    boolean bTmp = query(node.mLT, bounds, result, dScale);
                    result1 = result1 && bTmp;
                }

                if (node.mRT.mBounds.hasIntersection(bounds)) {
                    boolean bTmp = query(node.mRT, bounds, result, dScale);
                    result1 = result1 && bTmp;
                }

                if (node.mLB.mBounds.hasIntersection(bounds)) {
                    boolean bTmp = query(node.mLB, bounds, result, dScale);
                    result1 = result1 && bTmp;
                }

                if (node.mRB.mBounds.hasIntersection(bounds)) {
                    boolean bTmp = query(node.mRB, bounds, result, dScale);
                    result1 = result1 && bTmp;
                }

                return result1;
            }
        }
    }

    List<DynamicElement> queryByTag(String tag) {
        synchronized (m_lock) {
            List<DynamicElement> result = new ArrayList<DynamicElement>();
            Iterator<DynamicElement> iter = mDatas.values().iterator();
            String dynamicTag = "";
            while (iter.hasNext()) {
                DynamicElement element = iter.next();
                // A null tag matches only elements whose tag is null; a non-null tag matches by
                // equals, so elements with a null tag never match it.
                if (tag == null && element.getTag() == null) {
                    result.add(element);
                    continue;
                }
                dynamicTag = element.getTag();
                if (tag != null && tag.equals(dynamicTag)) {
                    result.add(element);
                }
            }
            return result;
        }
    }

    int removeElementByTag(String tag) {
        synchronized (m_lock) {
            int removeCount = 0;
            Iterator<DynamicElement> iter = mDatas.values().iterator();
            // IDs are collected first and removed afterwards, because removing from mDatas while
            // iterating its values view would make the iterator fail.
            List<Integer> idList = new ArrayList<Integer>();
            while (iter.hasNext()) {
                DynamicElement element = iter.next();

                if (tag == null && element.getTag() == null) {
                    idList.add(element.getID());
                    continue;
                }

                if (tag != null && tag.equals(element.getTag())) {
                    idList.add(element.getID());
                }
            }

            for (int i = 0; i < idList.size(); i++) {
                // Each removal goes through removeElement(int) and re-enters the lock; the count
                // includes only removals that returned true.
                boolean bRemove = removeElement(idList.get(i));
                if (bRemove)
                    removeCount++;
            }

            return removeCount;
        }
    }

    /**
     * A node has either four children or, at maxDepth, an ID list; mData stays null on inner
     * nodes, and the children stay null on leaves.
     */
    private class TreeNode {
        private Rectangle2D mBounds = null;

        private TreeNode mLT = null;
        private TreeNode mRT = null;
        private TreeNode mLB = null;
        private TreeNode mRB = null;
        private int depth = 0;    // 当前深度

        private java.util.List<Integer> mData = null;

        private TreeNode(Rectangle2D bounds, int d) {
            depth = d;
            mBounds = bounds;
            double left, bottom, right, top;
            // With left 0, right 100, bottom 0 and top 100, the midpoints are 50, so LT is
            // [0,50]×[50,100], RT is [50,100]×[50,100], LB is [0,50]×[0,50] and RB is
            // [50,100]×[0,50]; neighbouring children share their midline edges.
            if (d == maxDepth) {    // 分支停止
                // 叶子节点
                mData = new ArrayList<Integer>();
            } else {
                // 拆分这4个部分
                left = mBounds.getLeft();
                right = mBounds.getRight();
                top = mBounds.getTop();
                bottom = mBounds.getBottom();
                // 左上
                Rectangle2D lt = new Rectangle2D();
                lt.setLeft(left);
                lt.setBottom((top + bottom) / 2.0);
                lt.setRight((left + right) / 2.0);
                lt.setTop(top);
                mLT = new TreeNode(lt, d + 1);
                //右上
                Rectangle2D rt = new Rectangle2D();
                rt.setLeft((left + right) / 2.0);
                rt.setBottom((top + bottom) / 2.0);
                rt.setRight(right);
                rt.setTop(top);
                mRT = new TreeNode(rt, d + 1);
                // 左下
                Rectangle2D lb = new Rectangle2D();
                lb.setLeft(left);
                lb.setBottom(bottom);
                lb.setRight((left + right) / 2.0);
                lb.setTop((top + bottom) / 2.0);
                mLB = new TreeNode(lb, d + 1);
                // 右下
                Rectangle2D rb = new Rectangle2D();
                rb.setLeft((left + right) / 2.0);
                rb.setBottom(bottom);
                rb.setRight(right);
                rb.setTop((top + bottom) / 2.0);
                mRB = new TreeNode(rb, d + 1);
            }
        }

        /**
         * Used for the root, which starts at depth 0.
         */
        public TreeNode(Rectangle2D bounds) {
            this(bounds, 0);
        }
    }

}
