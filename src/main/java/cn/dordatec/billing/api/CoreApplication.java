package cn.dordatec.billing.api;

import android.app.Activity;
import android.app.Service;
import android.content.Context;

import cn.dordatec.billing.bean.ProfileInfo;

import org.json.JSONArray;

/**
 * The SDK's own application (sdk 0), hosted by CoreService. Commands come as the JSON array of
 * named commands that DordatecInterface sends; the last one is answered.
 */
class CoreApplication implements DordatecInterface.IApplication {
	private Context m_context;

	@Override
	public void onCreate(Context context, Activity activity, int sdk, boolean debug) {
		m_context = context;
	}

	@Override
	public void setProfileInfo(ProfileInfo profileInfo) {
	}

	@Override
	public String getVersion() {
		return DordatecBean.SDK_VERSION;
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onDestroy(Context context) {
	}

	@Override
	public Object callFun(String message, Object[] objs) {
		String name;
		try {
			JSONArray commands = new JSONArray(message);
			name = commands.getJSONObject(commands.length() - 1).getString("name");
		} catch (Exception e) {
			return null;
		}
		if ("is_paying".equals(name))
			return BillingHelper.m_billing;
		if ("exit".equals(name)) {
			DordatecInterface.submitValues(null);
			((Service) m_context).stopSelf();
		}
		return null;
	}
}
