/*
 * Adds no methods to BaseView, so implementers need only satisfy BaseView's contract.
 */
package cn.lanvatia.time.ui.view;

import cn.lanvatia.time.base.BaseView;

public interface AddNewPlanView extends BaseView {

}
