/*
 * Contract for a screen's title bar: showing the bar and a back control, setting the title text
 * with an optional click handler, placing left text or right-side text and icons with handlers,
 * and clearing the right side.
 */
package com.daltalor.yhdoctor.base;

import android.view.View;

/**
 * 标题 控制层
 */

public interface ITitleController {
    void setTitleBack(boolean back);

    void setTitle(String title);

    void setTitle(String title, View.OnClickListener click);

    void setTitleBar(boolean showLayout);

    void setTitleRightIcon(int res, View.OnClickListener click);

    void setTitleRightIcon(int res, boolean clickable, View.OnClickListener click);

    void setTitleRightText(String text, View.OnClickListener click);

    void setTitleRightText(String text, boolean clickable, View.OnClickListener click);

    void setTitleLeftText(String text, View.OnClickListener click);

    void clearTitleRight();

    void clearTitleRightNew();
}
