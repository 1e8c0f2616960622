/*
 * Stand-in for the maker's sign-in SDK (a sign-in service is not rebuilt here). It only lets the
 * user type an account name: OK returns it as "key.username" with RESULT_OK, Back cancels. Login
 * (flag 2) and register (flag 3) look the same.
 */
package com.gfan.sdk.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class LoginActivity extends Activity {
	EditText name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		name = new EditText(this);
		name.setHint("account");
		Button ok = new Button(this);
		ok.setText("OK");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String user = name.getText().toString().trim();
				if (user.length() > 0) {
					Intent data = new Intent();
					data.putExtra("key.username", user);
					data.putExtra("jifengquan_balance", 0);
					setResult(RESULT_OK, data);
					finish();
				}
			}
		});
		layout.addView(name, new LinearLayout.LayoutParams(0, -2, 1));
		layout.addView(ok);
		setContentView(layout);
	}
}
