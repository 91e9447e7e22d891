/*
 * Callback pair: a click reported with its activity and view, and an item selection.
 */
package com.renlanor.smt.sulianwang.charge;

import android.app.Activity;
import android.view.View;

public interface PopViewListener {
    void onClick(Activity activity, View view);

    void onClickItem(Object object);
}
