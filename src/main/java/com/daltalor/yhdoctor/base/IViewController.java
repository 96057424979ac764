/*
 * Contract for a view: inflate its layout, toggle loading, create a presenter and display data of
 * any type.
 */
package com.daltalor.yhdoctor.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface IViewController {
    View loadView(LayoutInflater inflater, ViewGroup container);

    void showLoading();

    void hideLoading();

    void initPresenter();

    <T> void updateView(T data);
}
