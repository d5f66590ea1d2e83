/*
 * Like CheckUpdateThread but without a Context. It holds a latch and an HttpPostResult, and the
 * result object can be swapped through setResult.
 */
package cn.dordatec.billing.dex;

import java.util.concurrent.CountDownLatch;

public class UpdateThread extends Thread{
	private CountDownLatch countDownLatch;
	private HttpPostResult result;
	public UpdateThread(CountDownLatch countDownLatch){
		super();
		result = new HttpPostResult();
		this.countDownLatch = countDownLatch;
	}
	public CountDownLatch getCountDownLatch(){
		return countDownLatch;
	}
	public HttpPostResult getResult(){
		return result;
	}
	public void setResult(HttpPostResult res){
		result = res;
	}
}
