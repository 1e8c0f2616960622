/*
 * Stand-in for the maker's payment SDK (a billing service is not rebuilt here). It always answers
 * unpaid: RESULT_CANCELED with no order id.
 */
package com.gfan.sdk.payment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class PaymentsActivity extends Activity {

	public static void init(Context context) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
