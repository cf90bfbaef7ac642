/*
 * Checks the shop screen's buttons and the order form. The shop screen is judged by the intents
 * its buttons start; started with the BIND action it also shows a button leading to device search.
 * fill types a whole order and taps submit. The order test then reads what the backend received
 * for order/apporder, counting from the list's size before the test because the backend is shared.
 */
package com.drasara.fatbird.app.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.drasara.fatbird.R;
import com.drasara.fatbird.Server;
import com.drasara.fatbird.app.circle.Circle;
import com.drasara.fatbird.app.circle.FriendsTest;
import com.drasara.fatbird.app.prodect.devicesnore.Dev_SearchActivity;
import com.drasara.fatbird.entity.AppUser;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The shop: store links, the phone order, device binding and the order form. */
@RunWith(RobolectricTestRunner.class)
public class MallTest {

	@Test
	public void storeLinksOpenTheBrowserThePhoneTheDialerAndBindTheDeviceSearch() {
		Mall_MainActivity shop = Robolectric.buildActivity(Mall_MainActivity.class).setup().get();
		// Without the BIND action the bind button is hidden.
		assertEquals(View.GONE, shop.findViewById(R.id.button2).getVisibility());
		shop.findViewById(R.id.Button02).performClick();
		Intent taobao = shadowOf(shop).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, taobao.getAction());
		// The expected uri is built from the screen's own link field, so the test follows any
		// change to the link.
		assertEquals(Uri.parse(shop.taobao), taobao.getData());
		shop.findViewById(R.id.Button03).performClick();
		assertEquals(Uri.parse(shop.jindong), shadowOf(shop).getNextStartedActivity().getData());
		shop.findViewById(R.id.Button01).performClick();
		Intent dial = shadowOf(shop).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());
		shop.findViewById(R.id.button1).performClick();
		assertEquals(Mall_SubmitBuyActivity.class.getName(),
				shadowOf(shop).getNextStartedActivity().getComponent().getClassName());

		// Started with the BIND action, the same screen shows the bind button, which opens device
		// search.
		Mall_MainActivity bind = Robolectric.buildActivity(Mall_MainActivity.class,
				new Intent(Mall_MainActivity.BIND)).setup().get();
		bind.findViewById(R.id.button2).performClick();
		assertEquals(Dev_SearchActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Name and remarks are fixed; only phone and address vary, the two fields the form checks
	 * before sending.
	 */
	static void fill(Mall_SubmitBuyActivity form, String phone, String address) {
		((EditText) form.findViewById(R.id.mall_name)).setText("Rae");
		((EditText) form.findViewById(R.id.mall_phone)).setText(phone);
		((EditText) form.findViewById(R.id.mall_address)).setText(address);
		((EditText) form.findViewById(R.id.mall_comment)).setText("mornings");
		form.findViewById(R.id.user_esc).performClick();
	}

	@Test
	public void anOrderReachesTheBackendAndItsAnswerIsShown() throws Exception {
		AppUser rae = Circle.login("13900050501", "Rae");
		int before = Server.start().received("order/apporder").size();
		Mall_SubmitBuyActivity form = Robolectric.buildActivity(Mall_SubmitBuyActivity.class).setup().get();
		fill(form, "13900050501", "1 Quiet Lane");
		// Submit stays disabled while the order is in flight and is enabled again once the success
		// toast mall_ddqtcg has shown.
		assertFalse(form.findViewById(R.id.user_esc).isEnabled());
		FriendsTest.toast(R.string.mall_ddqtcg);
		assertTrue(form.findViewById(R.id.user_esc).isEnabled());
		// Index before is this test's order; its fields arrive as userid, address, mobile and
		// remarks.
		JsonObject order = Server.start().received("order/apporder").get(before).getAsJsonObject();
		assertEquals(String.valueOf(rae.getId()), order.get("userid").getAsString());
		assertEquals("1 Quiet Lane", order.get("address").getAsString());
		assertEquals("13900050501", order.get("mobile").getAsString());
		assertEquals("mornings", order.get("remarks").getAsString());

		fill(form, "13900050501", " "); // the backend refuses a blank address
		FriendsTest.toast(R.string.mall_ddtjyc);
		// After two submits the list has grown by one: the blank-address order is not among those
		// received.
		assertEquals(before + 1, Server.start().received("order/apporder").size());
	}

	@Test
	public void anEmptyPhoneOrAddressIsRefused() throws Exception {
		Circle.login("13900050502", "Sal");
		Mall_SubmitBuyActivity form = Robolectric.buildActivity(Mall_SubmitBuyActivity.class).setup().get();
		// An empty phone or address is caught on the device with its own toast, and since nothing
		// was sent the button stays enabled.
		fill(form, "", "1 Quiet Lane");
		assertEquals(form.getString(R.string.log_inputphonenumber), ShadowToast.getTextOfLatestToast());
		fill(form, "13900050502", "");
		assertEquals(form.getString(R.string.mall_qsrshdz), ShadowToast.getTextOfLatestToast());
		assertTrue(form.findViewById(R.id.user_esc).isEnabled());
	}
}
