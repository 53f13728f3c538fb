/*
 * Gives PagerAdapter a list-adapter style contract: subclasses implement getView(position, view)
 * and receive a previously removed page view to refill when one is available. destroyItem detaches
 * a page and parks it in a ScrapViewCache keyed by its position. instantiateItem first asks the
 * cache for the view last used at that position, then for any parked view, and passes the result,
 * or null, to getView before adding it to the container. The cache is set up with a single view
 * type, so one sparse array holds every parked view.
 */
package com.jd.mrd.jdconvenience.function.homepage.adapter;

import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * 图片轮播回收重用，节约系统资源占用
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {
    /**
     * 视图回收缓存
     */
    private final ScrapViewCache recycler;

    /**
     * 回收重用适配构造方法
     */
    public RecyclingPagerAdapter() {
        this(new ScrapViewCache());
    }

    /**
     * 回收适配构造方法
     *
     * @param viewCache 视图缓存
     */
    private RecyclingPagerAdapter(ScrapViewCache viewCache) {
        recycler = viewCache;
        // There is one scrap array per view type. With one type the loop fills only index 0, and
        // currentScrap points to that same array, so both code paths read and write one store.
        final SparseArray<View>[] scrapViews = new SparseArray[1];
        for (int i = 0; i <= 0; i++) {
            scrapViews[i] = new SparseArray<>();
        }
        recycler.viewTypeCount = 1;
        recycler.currentScrap = scrapViews[0];
        recycler.scrapViews = scrapViews;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        ScrapViewCache recycler = this.recycler;
        if (recycler.viewTypeCount == 1) {
            recycler.currentScrap.put(position, view);
        } else {
            int whichScrap = 0;
            recycler.scrapViews[whichScrap].put(position, view);
        }

        // setAccessibilityDelegate exists only from API 14 onward, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            view.setAccessibilityDelegate(null);
        }
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        ScrapViewCache recycler = this.recycler;
        View scrapView;
        if (recycler.viewTypeCount == 1) {
            scrapView = ScrapViewCache.getScrapView(recycler.currentScrap, position);
        } else {
            int whichScrap = 0;
            scrapView = recycler.scrapViews.length > 0 ?
                    ScrapViewCache.getScrapView(recycler.scrapViews[whichScrap], position) : null;
        }

        // getView must return a view even when scrapView is null. The same object is returned as
        // the page key, which isViewFromObject compares by identity.
        View view = getView(position, scrapView);

        container.addView(view);

        return view;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void notifyDataSetChanged() {
        final ScrapViewCache recycler = this.recycler;
        final View[] activeViews = recycler.activeViews;
        final int[] activeViewTypes = recycler.activeViewTypes;
        final boolean multipleScraps = recycler.viewTypeCount > 1;

        SparseArray<View> scrapViews = recycler.currentScrap;

        // Active views are moved into scrap under their index, and their slots are cleared to null
        // and type -1. A negative type means the view is dropped rather than kept.
        for (int i = activeViews.length - 1; i >= 0; i--) {
            View victim = activeViews[i];
            if (victim != null) {
                int whichScrap = activeViewTypes[i];
                activeViews[i] = null;
                activeViewTypes[i] = -1;
                if (whichScrap >= 0) {
                    if (multipleScraps) {
                        scrapViews = recycler.scrapViews[whichScrap];
                    }
                    scrapViews.put(i, victim);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        victim.setAccessibilityDelegate(null);
                    }
                }
            }
        }

        // Each scrap array is then trimmed down to the number of active slots, removing from the
        // highest keys down. For example, 5 parked views and 3 slots removes the 2 views with the
        // largest keys.
        final int activeScraps = recycler.activeViews.length;
        final int scrapTypes = recycler.viewTypeCount;
        final SparseArray<View>[] allScraps = recycler.scrapViews;

        for (int i = 0; i < scrapTypes; i++) {
            final SparseArray<View> scraps = allScraps[i];
            final int scrapCount = scraps.size();
            final int excess = scrapCount - activeScraps;
            for (int j = scrapCount - 1, k = 0; k < excess; j--, k++) {
                scraps.remove(scraps.keyAt(j));
            }
        }

        super.notifyDataSetChanged();
    }

    /**
     * Returns a view to be used by {@link #instantiateItem(ViewGroup, int)}.
     * This method functions in a similar way to
     * {@link android.widget.Adapter#getView(int, View, ViewGroup)}.
     *
     * @param position the position to display in the viewpager
     * @param view     a view that can be used to display the specified position, or null
     * @return the view to be displayed
     */
    public abstract View getView(int position, View view);
}
