/*
 * Presenter for the image crop screen, adding nothing to what BasePresenter provides.
 */
package cn.lanvatia.time.presenter;

import cn.lanvatia.time.base.BasePresenter;
import cn.lanvatia.time.ui.view.ImageCropView;

public class ImageCropPresenter extends BasePresenter<ImageCropView> {
    public ImageCropPresenter(){
        super();
    }
}
