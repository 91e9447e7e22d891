/*
 * Activity that only runs the base onCreate(); it sets no layout or views.
 */
package com.renlanor.smt.sulianwang;

import android.app.Activity;
import android.os.Bundle;

public class SetTimeLockActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
