package com.alipay.android.appDemo4;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenratix.amigo.R;

/**
 * Stand-in for the billing service's purchase screen: it shows the coins of the "coins" extra and
 * takes no payment. Cancel finishes; OK answers unpaid (RESULT_CANCELED) and finishes.
 */
public class ItemBuyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chargemoney_activity);
		((TextView) findViewById(R.id.charge_coins_txtview)).setText(getIntent().getStringExtra("coins"));
		View.OnClickListener unpaid = new View.OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		};
		findViewById(R.id.imageButtonChargeMoneyOK).setOnClickListener(unpaid);
		findViewById(R.id.imageButtonChargeMoneyCancle).setOnClickListener(unpaid);
	}
}
