/*
 * Declares a PopupWindow subclass that adds no members of its own.
 */
package com.renlanor.smt.sulianwang;

import android.widget.PopupWindow;

public class PopMenu extends PopupWindow {
}
