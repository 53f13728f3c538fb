package com.jd.mrd.jdconvenience.function.homepage.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * 视图缓存
 */

public final class ScrapViewCache {
    /**
     * 活动视图
     */
    View[] activeViews = new View[0];
    /**
     * 活动视图类型
     */
    int[] activeViewTypes = new int[0];
    /**
     * 当前缓存
     */
    SparseArray<View> currentScrap;
    /**
     * 缓存视图
     */
    SparseArray<View>[] scrapViews;
    /**
     * 缓存数量
     */
    int viewTypeCount;

    /**
     * 获取缓存视图
     *
     * @param scrapViews 缓存视图
     * @param position   请求位置
     * @return View   视图
     */
    static View getScrapView(SparseArray<View> scrapViews, int position) {
        // A returned view is removed from the cache, so it is never handed out twice. The method
        // returns null when the cache is empty.
        final int size = scrapViews.size();
        if (size > 0) {
            // Prefer a cached view that was used for this position
            for (int i = 0; i < size; i++) {
                int fromPosition = scrapViews.keyAt(i);
                View view = scrapViews.get(fromPosition);
                if (fromPosition == position) {
                    scrapViews.remove(fromPosition);
                    return view;
                }
            }
            // Otherwise take the last cached view
            final int index = size - 1;
            // SparseArray keeps its keys sorted, so the fallback is the view from the highest
            // cached position.
            View r = scrapViews.valueAt(index);
            scrapViews.remove(scrapViews.keyAt(index));
            return r;
        } else {
            return null;
        }
    }
}
