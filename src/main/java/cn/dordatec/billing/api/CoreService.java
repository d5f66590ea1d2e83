package cn.dordatec.billing.api;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The SDK's core service, started after a login; it hosts the SDK's application.
 */
public class CoreService extends Service {
	static DordatecInterface.IApplication app;

	@Override
	public void onCreate() {
		super.onCreate();
		DordatecInterface.m_interface.setService(this);
		app = new CoreApplication();
		app.onCreate(this, DordatecInterface.m_activity, DordatecBean.m_now_sdk,
				!DordatecBean.m_release);
		app.setProfileInfo(DordatecBean.m_profile);
	}

	@Override
	public void onDestroy() {
		if (app != null)
			app.onDestroy(this);
		app = null;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
