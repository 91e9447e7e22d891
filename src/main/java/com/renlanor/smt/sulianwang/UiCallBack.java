/*
 * Callback through which background work hands its results back to a screen.
 */
package com.renlanor.smt.sulianwang;

public interface UiCallBack {
	public void uiCall(Object... parameters);
}
