package cn.zaltelor.koala;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;

/**
 * Billing through GameInterface; it reports each result back through
 * popStar.returnNativePayResult.
 */
public class gb_sdk {

	private popStar m_activity;
	private gb_sdk	MyInst;
	public static int m_nPayCode;
	private static Handler handle;

	public gb_sdk(Context context)
	{
		m_activity = (popStar)context;
		MyInst = this;
	}
	
	public void init() {

		GameInterface.initializeApp(MyInst.m_activity);
		
		// Index i holds the code for pay code i + 1; Pay subtracts one, so pay code 1 maps to
		// "001", and any pay code outside 1..17 throws inside the handler.
		final String[] paycode = new String[] { "001", "002", "003", "004", "005", "006", "007", "008", "009", "010", "011", "012", "013", "014", "015", "16", "17" };
		// The Handler binds to the looper of the thread that runs init, so billing starts on that
		// thread whichever thread calls Pay.
		handle = new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					final int i = msg.arg1;					  
					GameInterface.IPayCallback payCallback =  new GameInterface.IPayCallback() {
						
						@Override
						public void onResult(int resultCode, String billingIndex, Object obj) {
							
							switch (resultCode) {
							case 1: // billing succeeded
								// Reports m_nPayCode as it is when the callback fires; a later Pay
								// call overwrites it first.
								popStar.returnNativePayResult(m_nPayCode,1);
								Toast.makeText(MyInst.m_activity, "购买成功", Toast.LENGTH_LONG).show();
								break;
							case 2: // billing failed, try the next SDK
								popStar.returnNativePayResult(m_nPayCode,0);
								// A failure is reported as 0 before moving to the next SDK, so one
								// purchase can send more than one result.
								MyInst.m_activity.NextPay();
								break;
							default:
								popStar.returnNativePayResult(m_nPayCode,0);
								Toast.makeText(MyInst.m_activity, "取消购买", Toast.LENGTH_LONG).show();
								break;
							}

						}
					};
					GameInterface.doBilling(MyInst.m_activity, true, true, paycode[i], null, payCallback);
					break;
				}
			}
		};

	}
	
	/**
	 * Call init first: until then handle is null, and the NullPointerException is caught and only
	 * printed.
	 */
	public void Pay(int paycode) {
		m_nPayCode = paycode;
		
		try {
			Message msg = handle.obtainMessage();
			msg.what = 1;
			msg.arg1 = paycode - 1;
			handle.sendMessage(msg);		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void ShowMoreGame() {
		GameInterface.viewMoreGames(MyInst.m_activity);
	}
	
	public boolean isMusicPlay() {
		return GameInterface.isMusicEnabled();
	}
	
	public void FinishGame() {
		GameInterface.exit(MyInst.m_activity, new GameInterface.GameExitCallback() {
			
			@Override
			public void onConfirmExit() {
				MyInst.m_activity.finish();
				// Kills the process after finishing the activity, so no later lifecycle callbacks
				// are relied on.
				System.exit(0);
			}
			
			@Override
			public void onCancelExit() {
				Toast.makeText(MyInst.m_activity, "取消退出", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
