/*
 * Shows one product's page in an embedded web view and lets the user add it to or remove it from
 * the favorites store. onCreate copies the product fields from the launching intent into inherited
 * fields and into a Product record, builds the layout, then initView wires the buttons and the
 * WebViewClient. All screen work goes through one Handler by message number: page start and finish
 * show and hide the progress dialog, 2 loads link, and 3 reads the favorite state from DbHandler.
 * The favorite button acts on inFavorite, so message 3 refreshes that flag at startup and after
 * every toggle.
 */
package com.shop.zhe;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.shop.zhe.handler.DbHandler;
import com.shop.zhe.layout.Item;
import com.shop.zhe.model.Product;

public class ItemActivity extends Item {
	/**
	 * Mirrors whether the database holds a record for sid; only getFavoriteStatus sets it, and the
	 * favorite button reads it to choose between delete and save.
	 */
	private boolean inFavorite = false;
	/**
	 * Filled in onCreate from the intent extras; this is the record saveFavorite stores.
	 */
	private Product product = new Product();
	private DbHandler db;
	private WebSettings settings;

	/**
	 * Message codes: 0 shows the progress dialog, 1 dismisses it, 2 loads link, 3 refreshes the
	 * favorite icon and flag.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The dialog is shown or dismissed only while the window exists and is active.
				if (getWindow() != null && getWindow().isActive()) {
					if (!progressDialog.isShowing()) {
						progressDialog.show();
					}
				}
				break;
			case 1:
				if (getWindow() != null && getWindow().isActive()) {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
				break;
			case 2:
				openUrl();
				break;
			case 3:
				getFavoriteStatus();
				break;
			}
			super.handleMessage(msg);

		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before initView, because the message 3 that initView posts reads from it.
		db = new DbHandler(this);

		sid = getIntent().getStringExtra("sid");
		link = getIntent().getStringExtra("link");
		title = getIntent().getStringExtra("title");
		image = getIntent().getStringExtra("image");
		xianjia = getIntent().getStringExtra("xianjia");
		yuanjia = getIntent().getStringExtra("yuanjia");
		zhekou = getIntent().getStringExtra("zhekou");

		product.setSid(sid);
		product.setLink(link);
		product.setTitle(title);
		product.setImage(image);
		product.setYuanjia(yuanjia);
		product.setXianjia(xianjia);
		product.setZhekou(zhekou);

		// initView comes after createLayout, since it attaches listeners to the layout's views.
		createLayout();

		initView();

	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (webView.canGoBack()) {
					webView.goBack();
				}
			}
		});
		btnRefresh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Refresh reloads the starting link through message 2 rather than the page
				// currently shown.
				handler.sendEmptyMessage(2);
			}
		});
		btnGo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (webView.canGoForward()) {
					webView.goForward();
				}
			}
		});
		favorite.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// After either branch, message 3 re-reads the database, so the icon and inFavorite
				// follow what is stored instead of being flipped locally.
				if (inFavorite) {
					db.delFavorite(sid);
					System.out.println("-----------------del:" + sid);
					Toast.makeText(ItemActivity.this, "已取消收藏！",
							Toast.LENGTH_SHORT).show();
				} else {
					db.saveFavorite(product);
					System.out.println("-----------------save:"
							+ product.getSid());
					Toast.makeText(ItemActivity.this, "已添加到收藏列表！",
							Toast.LENGTH_SHORT).show();
				}
				handler.sendEmptyMessage(3);
			}
		});

		settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setPluginsEnabled(true);
		settings.setSupportZoom(true);
		// 支持 viewport 元标签，使用宽视口。
		settings.setUseWideViewPort(true);
		// 缩小内容以适应屏幕宽度。
		settings.setLoadWithOverviewMode(true);
		webView.setWebViewClient(new WebViewClient() {
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				handler.sendEmptyMessage(0);
				System.out.println("-----------------url:" + url);
				super.onPageStarted(view, url, favicon);
			}

			// Plain http links load in this view; any other scheme, including https, is replaced
			// by the mobile item page built from sid. Returning true tells the WebView the URL has
			// been handled here.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Uri uri = Uri.parse(url);
				String scheme = uri.getScheme();
				System.out.println("-----------url:" + uri);
				if (scheme.equals("http")) {
					webView.loadUrl(url);
				} else {
					webView.loadUrl("http://a.m.taobao.com/i" + sid
							+ ".htm?sid=YOUR_SID&ttid=YOUR_TTID&imei=YOUR_IMEI&imsi=YOUR_IMSI");
				}

				return true;
			}

			public void onPageFinished(WebView view, String url) {
				handler.sendEmptyMessage(1);
				super.onPageFinished(view, url);
			}

			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});

		// An absent link, an empty one or the literal text "null" all fall back to the item page
		// built from sid.
		if (link == null || link.equals("") || link.equals("null")) {

			link = "http://a.m.taobao.com/i"
					+ sid
					+ ".htm?sid=YOUR_SID&ttid=YOUR_TTID&imei=YOUR_IMEI&imsi=YOUR_IMSI";
		}
		// Both messages run in order on the main thread: the page load starts first, then the
		// favorite state is read.
		handler.sendEmptyMessage(2);
		handler.sendEmptyMessage(3);
	}

	protected void openUrl() {
		webView.loadUrl(link);
	}

	protected void getFavoriteStatus() {
		// Counts as a favorite only when a record comes back and it carries a sid; anything else
		// shows the empty icon.
		Product p = db.getFavorite(sid);
		if (p != null && p.getSid() != null) {
			favorite.setImageResource(R.drawable.favorite_on);
			inFavorite = true;
		} else {
			favorite.setImageResource(R.drawable.favorite);
			inFavorite = false;
		}
	}
}
