/*
 * Starts the amigoserver and test activities under Robolectric and checks the static helpers
 * amigoserver exposes, the way payforMoney parses its argument, and the purchase screen it opens.
 * Each activity is built with Robolectric.buildActivity and setup, which runs it through create,
 * start and resume before the checks read the static fields set on the way.
 */
package com.fenratix.amigo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.widget.TextView;

import com.alipay.android.appDemo4.ItemBuyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	@Test
	public void amigoserverStartsAndAnswersTheNativeHelpers() throws Exception {
		amigoserver app = Robolectric.buildActivity(amigoserver.class).setup().get();
		// Setting the activity up registers it, so the static getter returns this very object and
		// the callback handler is in place.
		assertSame(app, amigoserver.getAmigoServerObj());
		assertNotNull(amigoserver.cbHandler);
		assertEquals("1.0", amigoserver.getVersionName());
		assertEquals(Build.MODEL, amigoserver.getPhoneModel());
		assertEquals(Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID),
				amigoserver.getDeviceSerialnum());
		// Robolectric's shadow WifiManager is given a connection whose address is 192.168.0.5. The
		// helper must return it as dotted text.
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setInetAddress(InetAddress.getByName("192.168.0.5"));
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		assertEquals("192.168.0.5", amigoserver.getLocalIpAddressWifi());
	}

	@Test
	public void payforMoneyStartsThePurchaseScreenOnlyForPriceAndCoins() {
		amigoserver app = Robolectric.buildActivity(amigoserver.class).setup().get();
		// "2=100" is split at "=" into the price "2" and the coins "100", both passed as extras to
		// the purchase screen.
		app.payforMoney("2=100");
		Intent buy = shadowOf(app).getNextStartedActivity();
		assertEquals(ItemBuyActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals("2", buy.getStringExtra("price"));
		assertEquals("100", buy.getStringExtra("coins"));
		// Without "=", nothing is started.
		app.payforMoney("2");
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void testButtonOpensAnUnpaidPurchase() {
		test screen = Robolectric.buildActivity(test.class).setup().get();
		// The button opens the purchase screen with price 2. Building that screen from the same
		// Intent shows 100 coins.
		screen.findViewById(R.id.button1).performClick();
		Intent buy = shadowOf(screen).getNextStartedActivity();
		assertEquals("2", buy.getStringExtra("price"));
		ItemBuyActivity purchase = Robolectric.buildActivity(ItemBuyActivity.class, buy).setup().get();
		assertEquals("100", ((TextView) purchase.findViewById(R.id.charge_coins_txtview)).getText().toString());
		// Pressing OK without any payment finishes the screen with RESULT_CANCELED.
		purchase.findViewById(R.id.imageButtonChargeMoneyOK).performClick();
		assertTrue(purchase.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(purchase).getResultCode());
	}
}
