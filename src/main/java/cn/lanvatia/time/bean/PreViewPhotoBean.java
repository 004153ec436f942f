/*
 * Describes a photo preview request as one Serializable object: the photos to page through, the
 * page to open first, the photos already selected, a selection limit and a request code. The lists
 * start empty and every setter replaces the stored value without checks.
 */
package cn.lanvatia.time.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PreViewPhotoBean implements Serializable {

    private int position = 0;// 当预览多张图片，默认显示的页
    private int maxSelect = -1;// 当你需要多选的方式打开相册时，maxSelect
    // 表示要求用户打开界面时选择最多几张，这个值不设置时默认为 -1 ，表示没有限制，你需要什么数值就设置什么数值

    private int requestCode;

    /**
     * The getter returns this same list instead of a copy, so a caller that adds to or removes
     * from it changes the bean's contents.
     */
    private List<AlbumPhotoInfoBean> list = new ArrayList<>();
    private List<AlbumPhotoInfoBean> selectList = new ArrayList<>();

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getMaxSelect() {
        return maxSelect;
    }

    public void setMaxSelect(int maxSelect) {
        this.maxSelect = maxSelect;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    /**
     * Returns the live list; after setList(null) this returns null, so callers can't assume a
     * non-null list.
     */
    public List<AlbumPhotoInfoBean> getList() {
        return list;
    }

    public void setList(List<AlbumPhotoInfoBean> list) {
        this.list = list;
    }

    public List<AlbumPhotoInfoBean> getSelectList() {
        return selectList;
    }

    public void setSelectList(List<AlbumPhotoInfoBean> selectList) {
        this.selectList = selectList;
    }
}
