/*
 * Runs the device valuation flow against a StubServer. It covers valuing this phone, the empty and
 * web-merchant cases, and choosing a brand and a model. It also covers answering three question
 * pages for a quote, and placing and then listing an order. A fresh server on a free port is
 * started before each test, with the API base pointed at it. Background loads are waited on with
 * await, which idles the main looper between sleeps.
 */
package com.cx.huanji.valuedeivce.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cx.base.config.ApiConfig;
import com.cx.huanji.R;
import com.cx.huanji.valuedeivce.model.DeviceModel;
import com.cx.huanji.valuedeivce.model.DeviceValueInfo;
import com.cx.huanji.valuedeivce.model.Merchant;
import com.cx.huanji.valuedeivce.model.PriceQuote;
import com.cx.stub.StubServer;
import com.cx.tools.config.UserConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class DeviceValueTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = new StubServer(0).start();
		ApiConfig.baseUrl = server.url();
		// UserConfig is initialised with this test's Application before any screen is built.
		UserConfig.init(app);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void thisPhoneIsValuedByTheServerAndGoesOnToItsMerchantsSteps() throws Exception {
		DeviceValueActivity activity = Robolectric.setupActivity(DeviceValueActivity.class);
		TextView average = (TextView) activity.findViewById(R.id.averagePrice);
		await(() -> average.getText().length() > 0);
		assertEquals("市场均价 1400 元", average.getText().toString());
		// dv_model shows Robolectric's default Build.MODEL.
		assertEquals("robolectric", text(activity, R.id.dv_model));

		activity.findViewById(R.id.btn_gotoenvalue).performClick();
		Intent steps = shadowOf(activity).getNextStartedActivity();
		assertEquals(DeviceValueStepActivity.class.getName(), steps.getComponent().getClassName());
		// The button starts the step screen with the server's merchant, id 101, as a parcelable
		// extra.
		assertEquals(101, ((Merchant) steps.getParcelableExtra("merchant_key")).id);
	}

	@Test
	public void aPhoneNoMerchantTakesShowsTheEmptyStateAndAWebMerchantOpensItsPage() throws Exception {
		// For this model the screen ends on the empty layout with the operate layout gone.
		ShadowBuild.setModel("Nokia 3310");
		DeviceValueActivity activity = Robolectric.setupActivity(DeviceValueActivity.class);
		View empty = activity.findViewById(R.id.emptyLayout);
		await(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, activity.findViewById(R.id.operateLayout).getVisibility());

		// Another model and brand, with the activity built again so that it reads the new Build
		// values; this time the button becomes enabled.
		ShadowBuild.setModel("HUAWEI P10");
		ShadowBuild.setBrand("huawei");
		activity = Robolectric.setupActivity(DeviceValueActivity.class);
		View go = activity.findViewById(R.id.btn_gotoenvalue);
		await(go::isEnabled);
		go.performClick();
		Intent page = shadowOf(activity).getNextStartedActivity();
		// The space in the model is form-encoded as '+' in the page URL.
		assertEquals(server.url() + "value/page?model=HUAWEI+P10", page.getStringExtra("url"));
		DeviceValueWebViewActivity web = Robolectric.buildActivity(DeviceValueWebViewActivity.class, page).setup().get();
		// The web screen loads exactly the url extra.
		assertEquals(page.getStringExtra("url"), shadowOf((WebView) web.findViewById(R.id.wv_devicevalue)).getLastLoadedUrl());
		// A key other than back, such as volume, leaves the page open.
		web.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(web.isFinishing());
	}

	@Test
	public void choosingABrandAndAModelReturnsTheModel() throws Exception {
		DeviceChooseActivity choose = Robolectric.setupActivity(DeviceChooseActivity.class);
		ViewGroup hot = (ViewGroup) choose.findViewById(R.id.hotDeviceBands);
		await(() -> hot.getChildCount() > 0);
		assertEquals("小米", ((TextView) hot.getChildAt(0)).getText().toString());

		hot.getChildAt(0).performClick();
		// The brand tap starts the model chooser for a result, and its intent is used to build
		// that screen.
		Intent models = shadowOf(choose).getNextStartedActivityForResult().intent;
		DeviceModelChooseActivity modelChoose = Robolectric.buildActivity(DeviceModelChooseActivity.class, models)
				.setup().get();
		ListView list = (ListView) modelChoose.findViewById(R.id.deviceModels);
		assertEquals(2, list.getAdapter().getCount());
		// Position 0 picks the first of the two listed models.
		list.performItemClick(null, 0, 0);
		Intent picked = shadowOf(modelChoose).getResultIntent();
		assertEquals("MI 6", ((DeviceModel) picked.getParcelableExtra(DeviceValueActivity.EXTRA_DEVICE_MODEL)).modelCode);

		// Handing the picked result back makes the brand chooser finish, returning the model, now
		// read by its display name.
		shadowOf(choose).receiveResult(models, Activity.RESULT_OK, picked);
		assertTrue(choose.isFinishing());
		assertEquals("小米6", ((DeviceModel) shadowOf(choose).getResultIntent()
				.getParcelableExtra(DeviceValueActivity.EXTRA_DEVICE_MODEL)).name);
	}

	@Test
	public void answeringTheThreeStepsGivesTheServersQuote() throws Exception {
		Intent intent = new Intent(app, DeviceValueStepActivity.class)
				.putExtra("merchant_key", merchant(101, "回收宝"))
				.putExtra("device_modelinfo_key", new DeviceModel(1, "robolectric", "Robolectric", "robolectric", "robolectric"));
		DeviceValueStepActivity steps = Robolectric.buildActivity(DeviceValueStepActivity.class, intent).setup().get();
		// Waits until all three pages exist and the last one has its view, so that every page's
		// buttons can be clicked.
		await(() -> steps.pageList.size() == 3 && ((StepPage) steps.pageList.get(2)).getView() != null);

		StepPage first = (StepPage) steps.pageList.get(0);
		// Next on an unanswered page is refused with a toast.
		first.getView().findViewById(R.id.btn_next).performClick();
		assertEquals("请先回答这一页的每个问题", ShadowToast.getTextOfLatestToast());
		for (int i = 0; i < 3; i++) {
			View page = ((StepPage) steps.pageList.get(i)).getView();
			ViewGroup items = (ViewGroup) page.findViewById(R.id.stepItems);
			for (int j = 0; j < items.getChildCount(); j++)
				if (items.getChildAt(j) instanceof RadioGroup)
					((RadioGroup) items.getChildAt(j)).getChildAt(i == 0 ? 1 : 0).performClick();
			page.findViewById(R.id.btn_next).performClick();
		}
		Intent result = null;
		// Up to 100 rounds of 50 ms, waiting for the quote screen to be started.
		for (int i = 0; i < 100 && result == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
			result = shadowOf(steps).getNextStartedActivity();
		}
		DeviceValueInfo info = result.getParcelableExtra("device_valueinfo_key");
		assertEquals("1500 less the two screen faults", "800", info.quote.price);
		// The quote is also saved in the value_record preferences.
		assertEquals("800", app.getSharedPreferences("value_record", 0).getString("price", null));

		DeviceValueResultActivity shown = Robolectric.buildActivity(DeviceValueResultActivity.class, result).setup().get();
		ListView list = (ListView) shown.findViewById(R.id.listView);
		// Calling getView on the adapter directly gives row 0 without a layout pass.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("¥800", ((TextView) row.findViewById(R.id.price)).getText().toString());
		ViewGroup others = (ViewGroup) shown.findViewById(R.id.otherMerchants);
		assertEquals("爱回收 评分4.6", text(others.getChildAt(0), R.id.merchantName));
	}

	@Test
	public void anOrderFromTheFormIsHeldByTheServerAndListedOnTheMarket() throws Exception {
		DeviceValueInfo info = new DeviceValueInfo("robolectric", merchant(101, "回收宝"), new PriceQuote("1300", "Q1", 15),
				new DeviceModel(1, "robolectric", "Robolectric", "robolectric", "robolectric"));
		Intent intent = new Intent(app, DeviceValueOrderActivity.class).putExtra("deviceValueInfo_key", info);
		// A rotation keeps the one order form.
		DeviceValueOrderActivity order = Robolectric.buildActivity(DeviceValueOrderActivity.class, intent).setup().recreate().get();
		assertEquals(1, ((ViewGroup) order.findViewById(R.id.content)).getChildCount());
		TextView summary = (TextView) order.findViewById(R.id.orderSummary);
		await(() -> summary.getText().length() > 0);
		assertEquals("robolectric 卖给 回收宝：¥1300", summary.getText().toString());

		order.findViewById(R.id.orderSubmit).performClick();
		// Submitting the empty form puts the error text in orderResult.
		TextView result = await(order, R.id.orderResult);
		assertEquals("下单失败：请填写联系人、手机号和上门地址", result.getText().toString());
		// Retry, followed by an idle, brings the form back for the second try.
		order.findViewById(R.id.orderRetry).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		((TextView) order.findViewById(R.id.orderName)).setText("张三");
		((TextView) order.findViewById(R.id.orderPhone)).setText("13800000000");
		((TextView) order.findViewById(R.id.orderAddress)).setText("人民路1号");
		// The card button opens a list dialog; item 0 is chosen there, and the typed name must
		// survive it.
		order.findViewById(R.id.orderCard).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		assertEquals("张三", text(order, R.id.orderName));
		order.findViewById(R.id.orderSubmit).performClick();
		await(() -> result.getText().toString().startsWith("下单成功"));
		assertTrue(result.getText().toString().contains("V1"));
		// held returns the bodies the server received on that path; the first one must carry the
		// typed name, the price and the chosen card.
		String held = server.held("value/order").get(0);
		assertTrue(held, held.contains("\"name\":\"张三\"") && held.contains("\"price\":\"1300\"")
				&& held.contains("\"card\":\"支付宝\""));

		// The orders screen fetches from the same server, and its hint hides once the list has
		// loaded.
		OrdersActivity orders = Robolectric.setupActivity(OrdersActivity.class);
		TextView hint = (TextView) orders.findViewById(R.id.hintText);
		await(() -> hint.getVisibility() == View.GONE);
		ListView list = (ListView) orders.findViewById(R.id.listView);
		// The row joins the server's order id, the model, the merchant and the price.
		assertEquals("V1 robolectric · 回收宝 ¥1300", list.getAdapter().getItem(0));
	}

	private static Merchant merchant(int id, String name) {
		Merchant m = new Merchant();
		m.id = id;
		m.name = name;
		m.minPrice = 100;
		return m;
	}

	private static String text(Object parent, int id) {
		// Accepts an Activity or a View, so screens and list rows are read the same way.
		View v = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	private static TextView await(Activity activity, int id) throws Exception {
		// Checks that the view exists before casting, because it may not be inflated yet.
		await(() -> activity.findViewById(id) != null && ((TextView) activity.findViewById(id)).getText().length() > 0);
		return (TextView) activity.findViewById(id);
	}

	private static void await(Callable<Boolean> done) throws Exception {
		// Up to 200 rounds of idling the main looper and then sleeping 50 ms, about 10 s in all;
		// the final call fails the test if the condition still doesn't hold.
		for (int i = 0; i < 200 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue("timed out", done.call());
	}
}
