/*
 * Orders HomeItemTimeTable entries for a RecyclerView SortedList by year, month (getMoon), day and
 * data type, either ascending or descending. Identity and content equality use the same four
 * fields. The adapter given to the constructor receives the list's change notifications through
 * the base class. The sort direction comes from a flag set through setDefaultCompare together with
 * the stored show mode.
 */
package cn.lanvatia.time.listener;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.util.SortedListAdapterCallback;

import cn.lanvatia.time.db.HomeItemTimeTable;
import cn.lanvatia.time.utils.CommonUtils;

public class HomeItemSortedListCallback extends SortedListAdapterCallback<HomeItemTimeTable> {

    private final Context mContext;
    /**
     * While this is true the order is ascending whatever the show mode is; when it is false, show
     * mode 0 still gives ascending order and any other mode gives descending order.
     */
    private boolean isDefaultCompare = true;

    public HomeItemSortedListCallback(Context context, RecyclerView.Adapter adapter) {
        super(adapter);
        mContext = context;
    }

    public void setDefaultCompare(boolean defaultCompare) {
        isDefaultCompare = defaultCompare;
    }

    @Override
    public int compare(HomeItemTimeTable o1, HomeItemTimeTable o2) {
        // The show mode is read again on every comparison, so changing it or the flag while items
        // are held leaves those items in their old order until they are inserted again.
        int currentShowMode = CommonUtils.getCurrentShowMode(mContext);
        if (isDefaultCompare || currentShowMode == 0) {
            //正序
            int resultYear = o1.getYear() - o2.getYear();
            // A key decides only when all earlier keys tie. Example: with the same year and months
            // 3 and 5, the result is 3 - 5 = -2 and the day is never compared.
            if (resultYear == 0) {
                int resultMoon = o1.getMoon() - o2.getMoon();
                if (resultMoon == 0) {
                    int result = o1.getDate() - o2.getDate();
                    if (result == 0) {
                        return o1.getDataType() - o2.getDataType();
                    } else {
                        return result;
                    }
                } else {
                    return resultMoon;
                }

            } else {
                return resultYear;
            }
        } else {
            //逆序
            int resultYear = o2.getYear() - o1.getYear();
            if (resultYear == 0) {
                int resultMoon = o2.getMoon() - o1.getMoon();
                if (resultMoon == 0) {
                    int result = o2.getDate() - o1.getDate();
                    if (result == 0) {
                        return o2.getDataType() - o1.getDataType();
                    } else {
                        return result;
                    }
                } else {
                    return resultMoon;
                }

            } else {
                return resultYear;
            }
        }

    }

    @Override
    public boolean areContentsTheSame(HomeItemTimeTable oldItem, HomeItemTimeTable newItem) {
        // Uses exactly the keys that compare uses, so any entries that tie in compare also count
        // as equal in content.
        if (oldItem.getYear() == newItem.getYear() &&
                oldItem.getMoon() == newItem.getMoon() &&
                oldItem.getDate() == newItem.getDate() &&
                oldItem.getDataType() == newItem.getDataType()
        ) {
            return true;
        } else {
            return false;
        }

    }

    @Override
    public boolean areItemsTheSame(HomeItemTimeTable item1, HomeItemTimeTable item2) {
        // Entries with the same year, month, day and type count as one item, so SortedList
        // replaces the old entry with the new one instead of adding a second row.
        if (item1.getYear() == item2.getYear() &&
                item1.getMoon() == item2.getMoon() &&
                item1.getDate() == item2.getDate() &&
                item1.getDataType() == item2.getDataType()
        ) {
            return true;
        } else {
            return false;
        }

    }
}
