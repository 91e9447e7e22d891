/*
 * Shows a phone number and, when the call button is pressed, dials whatever number the
 * phone_number TextView currently displays.
 */
package com.renlanor.smt.sulianwang.charge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renlanor.smt.sulianwang.R;

/**
 * 
 * 公司电话界面
 * 
 *
 */
public class CompanyPhone extends Activity implements View.OnClickListener {
	private TextView number;
	private Button phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.company_phone);
		initView();

	}

	public void initView() {
		phone = (Button) findViewById(R.id.dadianhua);
		number = (TextView) findViewById(R.id.phone_number);
		phone.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.dadianhua) {
			String numbe = number.getText().toString().trim();

			// ACTION_CALL starts the call directly instead of opening the dialer, which requires
			// the CALL_PHONE permission; surrounding whitespace was trimmed from the number.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ numbe));

			startActivity(intent);
		}
	}
}
