package cn.lanvatia.time.base;

/** View side of a presenter: activities and fragments hand out their activity. */
public interface BaseView {
    /**
     * For an activity, itself; for a fragment, its host cast to BaseActivity.
     */
    BaseActivity getActivitys();
}
