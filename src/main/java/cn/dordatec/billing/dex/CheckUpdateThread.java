/*
 * Thread subclass that bundles a Context, a CountDownLatch and a freshly created HttpPostResult,
 * and exposes each through a getter. It declares no run method of its own.
 */
package cn.dordatec.billing.dex;

import android.content.Context;

import java.util.concurrent.CountDownLatch;

public class CheckUpdateThread extends Thread{
	private CountDownLatch countDownLatch;
	private Context context;
	private HttpPostResult result;
	
	public CheckUpdateThread(Context context,CountDownLatch countDownLatch){
		super();
		result = new HttpPostResult();
		this.context = context;
		this.countDownLatch = countDownLatch;
	}
	public Context getContext(){
		return context;
	}
	public CountDownLatch getCountDownLatch(){
		return countDownLatch;
	}
	public HttpPostResult getResult(){
		return result;
	}
	
	

}
