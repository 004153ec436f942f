/*
 * Switches the image-editing screen between fragments taken from a caller-supplied list. It hides
 * the current fragment, shows or adds the chosen one, and remembers which is on screen.
 */
package cn.lanvatia.time.presenter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.lanvatia.time.base.BaseFragment;
import cn.lanvatia.time.base.BasePresenter;
import cn.lanvatia.time.ui.view.ImageEditView;

import java.util.List;

/**
 * 图片美化功能业务处理类
 */
public class ImageEditPresenter extends BasePresenter<ImageEditView> {
    /**
     * The fragment currently shown. It is null until the first showContent call, which adopts the
     * first target.
     */
    private BaseFragment mFragment;

    /**
     * index must be valid for the list, since get throws otherwise. A null entry returns null with
     * no transaction. New fragments are added with the index as their tag, e.g. "2". Re-selecting
     * the shown fragment commits nothing if it is already added.
     */
    public BaseFragment showContent(int index, int contentId, List<BaseFragment> mFragmentList) {
        BaseFragment to = mFragmentList.get(index);
        FragmentManager supportFragmentManager = mvpView.getActivitys().getSupportFragmentManager();
        if (to == null) {
            return null;
        }
        FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
        if (mFragment == null) {
            mFragment = to;
        }
        if (mFragment == to) {
            if (!to.isAdded()) {
                beginTransaction.add(contentId, to, index + "").commit();
            }
        } else {
            if (to.isAdded()) {
                beginTransaction.hide(mFragment).show(to).commit();
            } else {
                beginTransaction.hide(mFragment).add(contentId, to, index + "").commit();
            }
            mFragment = to;
        }
        return mFragment;
    }

    public ImageEditPresenter(){
        super();
    }

    public BaseFragment getFragment() {
        return mFragment;
    }
}
