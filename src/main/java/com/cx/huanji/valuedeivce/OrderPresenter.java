/*
 * Runs the two server calls of a price wizard. loadData fetches the question pages for a merchant
 * and model; submit sends the chosen answers and sorts the reply into a quote, a known failure
 * code or an error. Both answers arrive on the main thread and go to separate listeners, which
 * destroy clears so late answers are dropped. Both requests share one body built by request.
 */
package com.cx.huanji.valuedeivce;

import android.content.Context;

import com.cx.huanji.valuedeivce.model.DeviceModel;
import com.cx.huanji.valuedeivce.model.Merchant;
import com.cx.huanji.valuedeivce.model.PriceQuote;
import com.cx.huanji.valuedeivce.model.StepData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** 估价向导：向商家要三页问题，提交所选答案得到报价 */
public class OrderPresenter {
	private PageListener pageListener;
	private PriceListener priceListener;

	public OrderPresenter(Context context) {
	}

	public void setPageListener(PageListener listener) {
		pageListener = listener;
	}

	public void setPriceListener(PriceListener listener) {
		priceListener = listener;
	}

	public void destroy() {
		pageListener = null;
		priceListener = null;
	}

	public void loadData(Merchant merchant, DeviceModel model) {
		ValueClient.post("value/steps", request(merchant, model, null), new ValueClient.Answer() {
			@Override
			public void onAnswer(JSONObject answer) {
				if (pageListener == null)
					return;
				JSONArray steps = answer == null ? null : answer.optJSONArray("steps");
				// Fewer than three pages, or none, counts as a load error; when there are more
				// than three, all of them are passed on.
				if (steps == null || steps.length() < 3) {
					pageListener.onLoadError();
					return;
				}
				List<StepData> pages = new ArrayList<StepData>();
				for (int i = 0; i < steps.length(); i++)
					pages.add(StepData.fromJson(steps.optJSONObject(i)));
				pageListener.onPagesLoaded(pages);
			}
		});
	}

	/** selections：选中选项的值，逗号分隔 */
	public void submit(Merchant merchant, DeviceModel model, String selections) {
		ValueClient.post("value/quote", request(merchant, model, selections), new ValueClient.Answer() {
			@Override
			public void onAnswer(JSONObject answer) {
				if (priceListener == null)
					return;
				if (answer == null) {
					priceListener.onNetworkError();
					return;
				}
				List<Merchant> others = new ArrayList<Merchant>();
				JSONArray list = answer.optJSONArray("others");
				// Other merchants are parsed before the code is checked, so success and codes 1,
				// 3, 4 and 5 all get the same list, which is empty when absent.
				for (int i = 0; list != null && i < list.length(); i++)
					others.add(Merchant.fromJson(list.optJSONObject(i)));
				int code = answer.optInt("code", -1);
				// For example, code 3 gives onResult(3, others), while code 2 or a missing code
				// (-1) gives onSubmitError.
				if (code == 0)
					priceListener.onPriceLoaded(new PriceQuote(answer.optString("price"), answer.optString("quoteId"),
							answer.optInt("validDays")), others);
				else if (code == 1 || code == 3 || code == 4 || code == 5)
					priceListener.onResult(code, others);
				else
					priceListener.onSubmitError(code);
			}
		});
	}

	private static JSONObject request(Merchant merchant, DeviceModel model, String selections) {
		// options is left out when selections is null, so the request from loadData has no options
		// field.
		return ValueClient.body("merchant", merchant.id, "brand", model.brandCode, "model", model.modelCode, "options",
				selections);
	}
}
