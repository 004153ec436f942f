/*
 * Receives a title and string list to start an upload, and supplies an int type.
 */
package cn.lanvatia.time.ui.view;

import cn.lanvatia.time.base.BaseView;

import java.util.List;

public interface GaUploadEditView extends BaseView {

    void backAndStartUpLoad(String title, List<String> list);

    int getType();

}
