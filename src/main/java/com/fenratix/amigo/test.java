/*
 * Activity with one button that opens the purchase screen with a fixed price of 2 and 100 coins,
 * splitting "2=100" the same way amigoserver.payforMoney splits its argument.
 */
package com.fenratix.amigo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.alipay.android.appDemo4.ItemBuyActivity;

public class test extends Activity{

	 Button btnBuyOK;
	 @Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.test_activity);
			btnBuyOK = findViewById(R.id.button1);
			btnBuyOK.setOnClickListener(listener);
		}
		private View.OnClickListener listener = new View.OnClickListener(){
			
			public void onClick (View v){
				 
			        // The constant always splits into two parts, so the length check below always
			        // passes.
			        String[] arrayStrings = "2=100".split("=");
					if(arrayStrings.length == 2)
					{
						Intent intent = new Intent();
						intent.putExtra("price", arrayStrings[0]);
						intent.putExtra("coins", arrayStrings[1]);
						intent.setClass(test.this, ItemBuyActivity.class);
						startActivity(intent);
					} 
			}
		};
}
