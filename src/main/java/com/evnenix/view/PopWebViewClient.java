/*
 * Web view client for the pop-up: it hides the spinner when a page finishes, keeps every link
 * inside the shared pop-up web view, and for the "User" signal reads each started URL to fill
 * Logoutjson and close the pop-up at a finishing URL. getInstance returns a new object each time,
 * so each pop-up gets its own spinner and signal.
 */
package com.evnenix.view;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

public class PopWebViewClient extends WebViewClient {
	public ProgressDialog p_pb = null;
	public static JSONObject Loginjson = null;
	public static JSONObject Logoutjson = null;
	public String p_signal = "User";	

	public static PopWebViewClient getInstance() {
		return new PopWebViewClient();
	}
	public void initPopWebViewClient(ProgressDialog m_pb, String msignal) {
		try {
			p_pb = m_pb;
			p_signal = msignal;
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onPageFinished(WebView view, String url) {
		try {
			p_pb.cancel();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		try {
			if (p_signal.indexOf("User") >= 0) {
				popUserFinish(url);
			} else if (p_signal.indexOf("Charge") >= 0) {
				if (url.indexOf("paymentaaType.jsp") >= 0) {
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		try {
			// Navigation goes into PopView's static web view, not the view passed in; returning
			// true stops the system opening the link elsewhere.
			if (!PopView.p_ac.isFinishing()) {
				PopView.m_webView.loadUrl(url);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return true;
	}
	//game view close
	public void popUserFinish(String url) {
		try {
			Loginjson = new JSONObject();
			Logoutjson = new JSONObject();
			// Example: ".../MyJsp.jsp?a=1&done" stores a=1 in Logoutjson and, as "done" has no
			// '=', finishes the pop-up; without an '&' after the query's first character nothing
			// happens.
			if (url.indexOf("MyJsp.jsp?") > 0) {
				String[] urlParts = url.split("[?]");
				if (urlParts[1].indexOf("&") > 0) {
					try {
						String[] pairs = urlParts[1].split("&");
						if (pairs != null) {
							for (int i = 0, j = pairs.length; i < j; i++) {
								try {
									if (pairs[i].indexOf("=") >= 0) {
										String[] keyValue = pairs[i].split("=");
										// A pair with nothing after '=' makes keyValue[1] throw;
										// the inner catch skips only that pair.
										Logoutjson.put(keyValue[0],keyValue[1]);
									} else {
										if (pairs[i].indexOf("_opmc") > 0) {
											if(urlParts[1].indexOf("state=1&userstatus=1&_opmc")>0){
												if (url.indexOf("status=0") > 0&&url.indexOf("userstatus")<0) {
													try {
														Logoutjson.put("action","0");
														Logoutjson.put("generateid","");
														Logoutjson.put("sessionid","");
													} catch (JSONException e) {
														e.printStackTrace();
													}
												} else if (url.indexOf("status=1") > 0) {
													Logoutjson.put("action","0");
												}
											}
										}
										// Ends the pop-up without closeUserView, so no close
										// callback is sent; clearing p_ac and resetting Closed
										// lets the next claimSlot caller go.
										if (PopView.p_ac != null) {
											PopView.p_ac.finish();
											PopView.p_ac = null;
											PopView.Closed = true;
										}
									}
								} catch (Throwable e) {
									e.printStackTrace();
								}
							}
						}
					} catch (Throwable e) {
							e.printStackTrace();
					}
				}
			}
		} catch(Throwable e) {
					e.printStackTrace();
		}
	}
}
