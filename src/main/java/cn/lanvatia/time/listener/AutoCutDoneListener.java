/*
 * Callbacks for three things: all items finished, each finished HomeItemTimeTable, and a count of
 * items remaining.
 */
package cn.lanvatia.time.listener;

import cn.lanvatia.time.db.HomeItemTimeTable;

public interface AutoCutDoneListener {
    void autoCutAllDone();

    void autoCutDonePath(HomeItemTimeTable deltaCityBean);

    void autoCutSurplusCount(int count);

}
