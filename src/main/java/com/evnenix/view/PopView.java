/*
 * Full-screen activity that shows one pop-up web page, sized and placed from static fields, with a
 * close button from the close.png asset at its top-right corner. Callers take the slot with
 * claimSlot, fill m_url, m_vtype, x, y, w, h, custom and money, then start the activity. A spinner
 * shows until the page client cancels it. Closing by button or by the page's
 * injectedObject.sendClosed call reports a close callback through N0Base, finishes the activity
 * and sets Closed back to true for the next waiting caller.
 */
package com.evnenix.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.n0stop.n0base.N0Base;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PopView extends Activity {
	public static WebView m_webView = null;
	public static String m_url = null;//充值地址
	/**
	 * True when no pop-up holds the slot; volatile so the loop in claimSlot sees resets made from
	 * the UI thread by closeUserView or the page client.
	 */
	public static volatile boolean Closed = true;
	/** Waits until no pop-up is showing and takes the slot, as one step for all waiting threads. */
	static synchronized void claimSlot() throws InterruptedException {
		// The class lock is held while sleeping, so other callers queue on the lock instead of
		// racing; Closed can only turn true from outside this method.
		while(Closed == false){
			Thread.sleep(100);
		}
		Closed = false;
	}
	public static String m_vtype = "User";
	/**
	 * Read by initPopView: when x and y are both "0" the view is centred, otherwise they are pixel
	 * margins; w and h are fractions of the screen size; custom and money go into each callback
	 * string.
	 */
	public static String x,y,w,h,custom,money;
	private float m_radius;//圆角

	public ProgressDialog pb = null;
	private BufferedInputStream bis = null;
	private InputStream ClosePicture = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		runPopView();
	}
	public void runPopView() {
		// The spinner shown here cannot be cancelled by the user and stays up until
		// PopWebViewClient.onPageFinished cancels it.
		try {
			initPopView();
			m_webView.loadUrl(m_url);
			pb.show();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/*
	 * 初始化popView
	 * 
	 */
	public static Activity p_ac = null;
	public void initPopView() {
		try {
			p_ac = this;
			// Window features must be requested before setContentView, so this comes first.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);// 去掉电量条，信号强度等信息
			// 添加进度条
			pb = new ProgressDialog(this);
			pb.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pb.setCancelable(false);

			// 设定WebClient
			PopWebViewClient pwvc = PopWebViewClient.getInstance();
			pwvc.initPopWebViewClient(pb, m_vtype);

			RelativeLayout content = new RelativeLayout(this);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);

			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);

			params.topMargin = 0;
			// Example: w "0.8" and h "0.5" on a 1080x1920 screen give an 864x960 view; a parse
			// failure here drops to the outer catch before setContentView is reached.
			if (x.equals("0")&&y.equals("0")) {
				params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);//居中
				params.width = (int) (dm.widthPixels * Double.parseDouble(w));
				params.height = (int) (dm.heightPixels * Double.parseDouble(h));
			} else {
				params.addRule(RelativeLayout.ABOVE, -1);//在父控件以上
				params.width = (int) (dm.widthPixels * Double.parseDouble(w));
				params.height = (int) (dm.heightPixels * Double.parseDouble(h));
				params.leftMargin = Integer.parseInt(x);
				params.topMargin = Integer.parseInt(y);
			}

			// 设置圆角
			setRadius(params.width, params.height, 20.0f);
			// 初始化webview
			m_webView = new PopWebView(this);
			((PopWebView) m_webView).initPopWebView(params.width, params.height,
					m_radius);
			// The id lets the close button's ALIGN_TOP and ALIGN_RIGHT rules anchor to this view.
			m_webView.setId(998852);
			m_webView.setVisibility(View.VISIBLE);
			m_webView.getSettings().setJavaScriptEnabled(true);
			m_webView.getSettings().setLoadWithOverviewMode(true);
			m_webView.requestFocusFromTouch();
			m_webView.getSettings().setNeedInitialFocus(false);
			m_webView.setWebChromeClient(new WebChromeClient());
			m_webView.getSettings().setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);
			m_webView.getSettings().setUseWideViewPort(true);
			m_webView.getSettings().setLoadWithOverviewMode(true);
			m_webView.setHorizontalScrollBarEnabled(false);
			m_webView.setVerticalScrollBarEnabled(false);
			m_webView.setBackgroundColor(Color.TRANSPARENT);// 设置webview背景为透明
			
			// Page script calls injectedObject.sendClosed(action, url); the pop-up closes first,
			// "open" hands url to an external viewer only for http or https, and other actions are
			// reported through N0Base.
			class JsObject {
				@JavascriptInterface
				public void sendClosed(String action,String url) {
					closeUserView();
					try {
						if(action.equals("open")){
							Intent intent =new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							Uri content_url =Uri.parse(url);
							intent.setData(content_url);
							String scheme = content_url.getScheme();
							if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
								intent.addCategory(Intent.CATEGORY_BROWSABLE);
								startActivity(intent);
							}
						}else{
							N0Base.N0BaseBackCall("VIEW#@#VIEW####"+action+"##0##"+money+"##"+custom);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			m_webView.addJavascriptInterface(new JsObject(), "injectedObject");
			WebSettings set = m_webView.getSettings();
			set.setSavePassword(false);
			set.setSaveFormData(false);
			m_webView.setWebViewClient(pwvc);

			RelativeLayout.LayoutParams Btparams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Square button one seventh of the view width, e.g. 123 px for an 864 px view.
			Btparams.height = params.width / 7;
			Btparams.width = params.width / 7;

			Button Ubutton = new Button(this);
			try {
				ClosePicture = getResources().getAssets().open("close.png");
				bis = new BufferedInputStream(ClosePicture);
			} catch (IOException e) {
				e.printStackTrace();
			}
			Bitmap bm = BitmapFactory.decodeStream(bis);
			if (bis != null) bis.close();
			Ubutton.setBackgroundDrawable(new BitmapDrawable(bm));

			Ubutton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					closeUserView();
				}
			});

			Btparams.addRule(RelativeLayout.ALIGN_TOP, m_webView.getId());
			Btparams.addRule(RelativeLayout.ALIGN_RIGHT, m_webView.getId());
			// Added before the button so the button draws on top of the page.
			content.addView(m_webView, params);
			content.addView(Ubutton, Btparams);

			setContentView(content);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	public void setRadius(int w, int h, float radius) {
		m_radius = radius;
	}

	/**
	 * Separate try blocks keep a reporting failure from stopping finish(); Closed is reset last,
	 * so no new pop-up claims the slot before this one is finishing.
	 */
	public void closeUserView() {
		try {
			pb.cancel();
			N0Base.N0BaseBackCall("VIEW#@#VIEW####close##0##"+money+"##"+custom);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		try{
			finish();
			ClosePicture.close();
			Closed = true;
		}catch(Throwable e){
			e.printStackTrace();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Both branches consume the back key, so it neither goes back in page history nor closes
		// the pop-up.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && m_webView.canGoBack()) {
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
