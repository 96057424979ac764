/*
 * Presenter contract: a view controller is bound with attachView and unbound with detachView, and
 * loadData fetches the data that view shows.
 */
package com.daltalor.yhdoctor.presenter;

import com.daltalor.yhdoctor.base.IViewController;

/**
 * ================================================
 * 使用场景：为每个View获取数据时提供统一的接口
 * ================================================
 */
public interface IPresenter {

    public void loadData();

    /** Presenter 与 View 相互绑定
     * @param viewController
     */
    public void attachView(IViewController viewController);
    public void detachView();

}
