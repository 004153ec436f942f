/*
 * Wraps one list of VideoTagTable records. The list starts null and is stored and returned by
 * reference.
 */
package cn.lanvatia.time.bean;

import cn.lanvatia.time.db.VideoTagTable;

import java.util.List;

public class EBusNewTags {

    private List<VideoTagTable> newTag ;

    public List<VideoTagTable> getNewTag() {
        return newTag;
    }

    public void setNewTag(List<VideoTagTable> newTag) {
        this.newTag = newTag;
    }

}
