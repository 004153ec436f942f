/*
 * Adds no methods to BaseView; it serves only as a type.
 */
package cn.lanvatia.time.ui.view;

import cn.lanvatia.time.base.BaseView;

public interface ImageCropView extends BaseView {

}
