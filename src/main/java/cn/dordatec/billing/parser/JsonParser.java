/*
 * Turns JSON strings from the server into billing beans. Every method catches any Exception raised
 * while parsing, including missing keys and wrong types, and rethrows it as a DordatecException
 * with a fixed code, so callers never get a partially filled result. getLogin also writes straight
 * into DordatecInterface: it sets the sdk order and the per-id values as side effects.
 */
package cn.dordatec.billing.parser;

import android.annotation.SuppressLint;

import cn.dordatec.billing.api.DordatecBean;
import cn.dordatec.billing.api.DordatecInterface;
import cn.dordatec.billing.bean.AwardBean;
import cn.dordatec.billing.bean.ChargeBean;
import cn.dordatec.billing.bean.ChargeItemBean;
import cn.dordatec.billing.bean.NoticeBean;
import cn.dordatec.billing.bean.ProfileInfo;
import cn.dordatec.billing.bean.PromotionBean;
import cn.dordatec.billing.bean.SdkBean;
import cn.dordatec.billing.bean.StatisticsBean;
import cn.dordatec.billing.bean.UpgradeBean;
import cn.dordatec.billing.bean.ValueBean;
import cn.dordatec.billing.exception.DordatecException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("UseSparseArrays")
public class JsonParser {

	/**
	 * Builds a map keyed by each item's integer "code", holding a StatisticsBean with the item's
	 * "id" and a value reset to 0. For example, items [{"id":5,"code":2}] give {2 → id 5, value
	 * 0}. A repeated code keeps only the later item. Any malformed item fails the whole call with
	 * INIT_RESULT_DATA_CONFIG_ERROR_FAILED.
	 */
	public static final Map<Integer, StatisticsBean> getStatistics(String mess)
			throws DordatecException {

		Map<Integer, StatisticsBean> map = new HashMap<Integer, StatisticsBean>();
		try {
			JSONObject jsonObject = new JSONObject(mess);
			JSONArray array = jsonObject.getJSONArray("items");
			for (int i = 0; i < array.length(); i++) {
				StatisticsBean item = new StatisticsBean();
				JSONObject obj = array.getJSONObject(i);
				item.setId(obj.getInt("id"));
				item.setValue(0);
				map.put(obj.getInt("code"), item);
			}

		} catch (Exception e) {
			throw new DordatecException(DordatecBean.INIT_RESULT_DATA_CONFIG_ERROR_FAILED);
		}

		return map;
	}

	/**
	 * Same shape and error code as getStatistics, but it produces ValueBean entries keyed by
	 * "code", with each value starting at 0.
	 */
	public static final Map<Integer, ValueBean> getValues(String mess)
			throws DordatecException {

		Map<Integer, ValueBean> map = new HashMap<Integer, ValueBean>();
		try {
			JSONObject jsonObject = new JSONObject(mess);
			JSONArray array = jsonObject.getJSONArray("items");
			for (int i = 0; i < array.length(); i++) {
				ValueBean item = new ValueBean();
				JSONObject obj = array.getJSONObject(i);
				item.setId(obj.getInt("id"));
				item.setValue(0);
				map.put(obj.getInt("code"), item);
			}

		} catch (Exception e) {
			throw new DordatecException(DordatecBean.INIT_RESULT_DATA_CONFIG_ERROR_FAILED);
		}

		return map;
	}

	/**
	 * Reads the product and version code and name, then maps each item's string "code" to its name
	 * and integer rmb price; a repeated code keeps the later item. Any missing field gives
	 * INIT_RESULT_CHARGE_CONFIG_ERROR_FAILED.
	 */
	public static final ChargeBean getCharge(String mess)
			throws DordatecException {
		ChargeBean bean = new ChargeBean();

		try {
			JSONObject jsonObject = new JSONObject(mess);
			bean.setProductCode(jsonObject.getJSONObject("product").getString(
					"code"));
			bean.setProductName(jsonObject.getJSONObject("product").getString(
					"name"));
			bean.setVersionCode(jsonObject.getJSONObject("version").getString(
					"code"));
			bean.setVersionName(jsonObject.getJSONObject("version").getString(
					"name"));
			Map<String, ChargeItemBean> listsList = new HashMap<String, ChargeItemBean>();
			JSONArray array = jsonObject.getJSONArray("items");
			for (int i = 0; i < array.length(); i++) {
				ChargeItemBean item = new ChargeItemBean();
				JSONObject obj = array.getJSONObject(i);
				item.setName(obj.getString("name"));
				item.setRmb(obj.getInt("rmb"));
				listsList.put(obj.getString("code"), item);
			}

			bean.setItems(listsList);

		} catch (Exception e) {
			throw new DordatecException(DordatecBean.INIT_RESULT_CHARGE_CONFIG_ERROR_FAILED);
		}

		return bean;

	}

	/**
	 * Scalar fields are all required. The awards, values, notice, promotion and sdk sections are
	 * each skipped when absent or JSON null, because isNull is true in both cases. Skipped
	 * sections leave their bean fields null.
	 */
	public static ProfileInfo getLogin(String mess, List<Integer> extenSdkList)
			throws DordatecException {
		ProfileInfo bean = new ProfileInfo();
		try {
			JSONObject jsonObject = new JSONObject(mess);
			bean.setUserId(jsonObject.getString("user_id"));
			bean.setName(jsonObject.getString("name"));
			bean.setLoginCount(jsonObject.getInt("number"));
			bean.setConfirm(jsonObject.getInt("confirm"));

			bean.setFeeDay(jsonObject.getInt("fee_day"));
			bean.setFeeMonth(jsonObject.getInt("fee_month"));

			bean.setLimitDay(jsonObject.getInt("limit_day"));
			bean.setLimitMonth(jsonObject.getInt("limit_month"));
			bean.setLimitInterval(jsonObject.getInt("limit_interval"));

			bean.setNoMessage(jsonObject.getInt("no_message"));

			bean.setExtend(jsonObject.getString("extend"));

			// This runs before the optional sections are parsed. If a later section fails, the sdk
			// order stays changed even though the method throws and returns no bean.
			DordatecInterface.setSdkOrder(jsonObject.getString("order_by"));
			JSONArray array;
			if (!jsonObject.isNull("awards")) {
				array = jsonObject.getJSONArray("awards");
				List<AwardBean> listsList = new ArrayList<AwardBean>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					AwardBean item = new AwardBean();
					item.setAwardClass(obj.getInt("class"));
					item.setAwardId(obj.getInt("id"));
					item.setAwardType(obj.getInt("type"));
					item.setAwardValue(obj.getInt("value"));
					listsList.add(item);
				}
				bean.setAwards(listsList);
			}

			if (!jsonObject.isNull("values")) {
				array = jsonObject.getJSONArray("values");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);

					// Pushed straight into DordatecInterface rather than into the bean, and entries
					// applied before a failure remain.
					DordatecInterface.setValue(obj.getInt("id"),
							obj.getInt("value"));

				}
			}
			if (!jsonObject.isNull("notice")) {
				JSONObject obj = jsonObject.getJSONObject("notice");
				NoticeBean notice = new NoticeBean();
				notice.setTitle(obj.getString("title"));
				notice.setContent(obj.getString("content"));
				notice.setUrl(obj.getString("url"));
				notice.setType(obj.getInt("type"));
				notice.setId(obj.getInt("id"));
				bean.setNotice(notice);

			}

			if (!jsonObject.isNull("promotion")) {
				JSONObject obj = jsonObject.getJSONObject("promotion");
				PromotionBean promotion = new PromotionBean();
				promotion.setTitle(obj.getString("title"));
				promotion.setContent(obj.getString("content"));
				promotion.setBuyCode(obj.getString("buy_code"));
				promotion.setGrantCode(obj.getString("grant_code"));
				promotion.setBuyPrice(obj.getInt("buy_cost"));
				promotion.setBuyName(obj.getString("buy_name"));
				promotion.setType(obj.getInt("type"));
				promotion.setId(obj.getInt("id"));
				bean.setPromotion(promotion);
			}
			if (!jsonObject.isNull("sdk")) {
				List<SdkBean> sdkList = new ArrayList<SdkBean>();
				array = jsonObject.getJSONArray("sdk");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					SdkBean sdk = new SdkBean();
					sdk.setSdk(obj.getInt("sdk"));
					sdk.setStart(obj.getInt("start"));
					sdk.setEnd(obj.getInt("end"));
					sdk.setConfirm(obj.getInt("confirm"));
					// An entry is kept when no filter list is given, when its sdk is 0, or when
					// the list contains its sdk; contains compares the boxed int by value. For
					// example, with the list [3], entries with sdk 0, 3 and 5 keep only 0 and 3.
					if (extenSdkList == null || sdk.getSdk() == 0
							|| extenSdkList.contains(sdk.getSdk())) {
						sdkList.add(sdk);
					}
				}
				bean.setSdk(sdkList);
			}

		} catch (Exception e) {
			throw new DordatecException(DordatecBean.RESULT_FEE_XML_ERROR_FAILED);
		}

		return bean;

	}

	/**
	 * Maps "distribute" to the bean's url and reads "id" as a string and "version" as an int. A
	 * failure reports the same RESULT_FEE_XML_ERROR_FAILED code as getLogin.
	 */
	public static UpgradeBean getUpgradeResponse(String mess)
			throws DordatecException {
		UpgradeBean bean = new UpgradeBean();

		try {
			JSONObject jsonObject = new JSONObject(mess);
			bean.setInfo(jsonObject.getString("info"));
			bean.setUrl(jsonObject.getString("distribute"));
			bean.setType(jsonObject.getInt("type"));
			bean.setId(jsonObject.getString("id"));
			bean.setVersion(jsonObject.getInt("version"));

		} catch (Exception e) {
			throw new DordatecException(DordatecBean.RESULT_FEE_XML_ERROR_FAILED);
		}

		return bean;

	}

}
