/*
 * Callbacks for a tag-editing screen built on VideoTagTable rows: update the list with a load-more
 * flag, fill recommended tags, refresh history tags through a MaterialDialog, and signal the edit
 * is done.
 */
package cn.lanvatia.time.ui.view;

import cn.lanvatia.time.base.BaseView;
import cn.lanvatia.time.db.VideoTagTable;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

public interface EditVideoTagView extends BaseView {

    void updateUi(List<VideoTagTable> data, boolean isLoadMore);

    void updateHistoryTag(MaterialDialog targetDialog);

    void doneTagEdit();

    void setRecommendTagAdapter(ArrayList<VideoTagTable> data);

}
