/*
 * Lazily made singleton that builds each tab fragment on its first request and then hands out the
 * cached instance. onDestroy empties the cache and drops the singleton, so the next getInstance
 * starts over with new fragments.
 */
package cn.lanvatia.time.base;

import android.util.SparseArray;

import cn.lanvatia.time.bean.FormerlyBundleBean;
import cn.lanvatia.time.ui.fragment.FormerlyFragment;
import cn.lanvatia.time.ui.fragment.FutureFragment;
import cn.lanvatia.time.ui.fragment.MineFragment;
import cn.lanvatia.time.ui.fragment.NowFragment;

/**
 * The four main tabs (0 past, 1 now, 2 future, 3 me), each made once and kept until onDestroy.
 */
public class FragmentFactory {
    private static FragmentFactory sInstance;
    /**
     * Keyed by tab index.
     */
    private final SparseArray<BaseFragment> mFragments = new SparseArray<>();

    /**
     * synchronized so that concurrent first calls create a single instance.
     */
    public static synchronized FragmentFactory getInstance() {
        if (sInstance == null) {
            sInstance = new FragmentFactory();
        }
        return sInstance;
    }

    /** obj is the FormerlyBundleBean for tab 0, used only when that tab is first made. */
    public BaseFragment getFragment(int index, Object obj) {
        BaseFragment fragment = mFragments.get(index);
        if (fragment != null) {
            return fragment;
        }
        switch (index) {
            case 0:
                // Any obj that is not a FormerlyBundleBean, null included, passes null to
                // FormerlyFragment.getInstance.
                fragment = FormerlyFragment.getInstance(obj instanceof FormerlyBundleBean ? (FormerlyBundleBean) obj : null);
                break;
            case 1:
                fragment = new NowFragment();
                break;
            case 2:
                fragment = new FutureFragment();
                break;
            case 3:
                fragment = new MineFragment();
                break;
            default:
                // Any other index returns null and caches nothing.
                return null;
        }
        mFragments.put(index, fragment);
        return fragment;
    }

    public void onDestroy() {
        mFragments.clear();
        sInstance = null;
    }
}
