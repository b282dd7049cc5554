/*
 * Shows a paged grid of products of one type and loads further pages as the user scrolls to the
 * end; the top-level instance also wires a menu that swaps other screens into a shared container.
 * The first page comes from Setting.productList, and later pages are fetched on a background
 * thread by GetProductListHandler, which stores each page in productList and posts message 2 so
 * loadData appends it to the adapter on the main thread. onScroll records lastItem, and
 * onScrollStateChanged compares it with countItem to start a fetch, while loader keeps fetches
 * from overlapping. Once a page comes back empty, skipGetDataFromServer is set, and later scrolls
 * to the end only show the end-of-data toast.
 */
package com.shop.zhe;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cnzz.mobile.android.sdk.MobileProbe;
import com.shop.android.util.ImageDownloader;
import com.shop.android.util.OnImageDownload;
import com.shop.android.util.WindowConfig;
import com.shop.zhe.layout.Main;
import com.shop.zhe.model.Product;
import com.shop.zhe.util.ProductFromServer;

import java.util.List;

@SuppressLint("HandlerLeak")
public class MainActivity extends Main implements AbsListView.OnScrollListener {
	/**
	 * Number of the latest requested page; 1 is the preloaded list. loadData builds a new adapter
	 * only when this is 1 and appends otherwise.
	 */
	private int page = 1;
	/**
	 * Set once a page comes back empty; nothing in this class clears it.
	 */
	private boolean skipGetDataFromServer = false;
	private ProductAdapter adapter;
	/**
	 * Holds only the newest page: first Setting.productList, then each fetched page replaces it
	 * before message 2.
	 */
	private List<Product> productList;
	/**
	 * Total items bound so far, compared with lastItem to detect the end. Example: 20 preloaded
	 * plus a page of 20 gives 40.
	 */
	private int countItem = 0;
	/**
	 * First visible position plus visible count, so it equals countItem exactly when the last item
	 * is on screen.
	 */
	private int lastItem = 0;
	private int listPosition = 0;
	/**
	 * Category passed to ProductFromServer.list with every page request.
	 */
	private String type = "9.9";
	/** The page fetch that is posted or running, null once it has ended. */
	private volatile GetProductListHandler loader;

	/**
	 * What: 0 shows the progress dialog, 1 hides it, 2 binds data, 3 and 4 show the end-of-data
	 * toast.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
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
				loadData();
				break;
			case 3:
			case 4:
				// Items already shown mean the list simply ended; none at all means no usable data
				// arrived.
				if (countItem > 0)
					Toast.makeText(MainActivity.this, "已经是最后一条啦！",
							Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(MainActivity.this, "没有获取到有效的商品数据！",
							Toast.LENGTH_SHORT).show();
				break;

			}
			super.handleMessage(msg);

		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 0 for the top-level instance; the 9.9 button starts a nested copy with 1.
		isMenuOpen = getIntent().getIntExtra("isMenuOpen", 0);
		createLayout();
		initView();
	}

	protected void onDestroy() {
		super.onDestroy();
		MobileProbe.onExit(this);
	}

	private void initView() {
		// Only the top-level instance wires the menu, so the nested copy shown in the container
		// does not bind the buttons again.
		if (isMenuOpen == 0) {
			addBackground(jkjBtn);

			jkjBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					addBackground(jkjBtn);
					// Each menu button empties the shared container and puts in the decor view of
					// an activity started through the local activity manager under a fixed id
					// string.
					Setting.containerLayout.removeAllViews();
					View view = getLocalActivityManager()
							.startActivity(
									"9.9",
									new Intent(MainActivity.this,
											MainActivity.class).putExtra(
											"isMenuOpen", 1).addFlags(
											Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)).getDecorView();
					Setting.containerLayout.addView(view);
				}
			});

			sjkjBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					addBackground(sjkjBtn);
					Setting.containerLayout.removeAllViews();
					View view = getLocalActivityManager()
							.startActivity(
									"19.9",
									new Intent(MainActivity.this,
											ShijiuActivity.class).addFlags(
											Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)).getDecorView();
					Setting.containerLayout.addView(view);
				}
			});

			mrBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					addBackground(mrBtn);
					Setting.containerLayout.removeAllViews();
					View view = getLocalActivityManager()
							.startActivity(
									"yugao",
									new Intent(MainActivity.this,
											YugaoActivity.class).addFlags(
											Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)).getDecorView();
					Setting.containerLayout.addView(view);
				}
			});

			favBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					addBackground(favBtn);
					Setting.containerLayout.removeAllViews();
					View view = getLocalActivityManager()
							.startActivity(
									"favorite",
									new Intent(MainActivity.this,
											FavoriteActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)).getDecorView();
					Setting.containerLayout.addView(view);
				}
			});

			search.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Setting.containerLayout.removeAllViews();
					View view = getLocalActivityManager()
							.startActivity(
									"search",
									new Intent(MainActivity.this,
											SearchActivity.class).addFlags(
											Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)).getDecorView();
					Setting.containerLayout.addView(view);
				}
			});
		}

		productList = Setting.productList;
		// Starts at the preloaded size, so reaching the end of the first page asks for page 2.
		countItem = productList.size();
		gridView.setOnScrollListener(this);
		gridView.setSelection(listPosition);
		gridView.setFastScrollEnabled(true);

		// The first bind goes through the handler like later pages; page is still 1, so loadData
		// creates the adapter.
		handler.sendEmptyMessage(2);
	}

	protected void loadData() {
		// The adapter keeps the list object it was built with, so appended items go into that same
		// page-1 list, which is Setting.productList.
		if (page != 1) {
			for (int i = 0; i < productList.size(); i++) {
				adapter.addItem(productList.get(i));
			}
			adapter.notifyDataSetChanged();
		} else {
			adapter = new ProductAdapter(productList);
			gridView.setAdapter(adapter);
		}

	}

	class ProductAdapter extends BaseAdapter {
		private ImageDownloader mDownloader;
		private List<Product> productList;
		/**
		 * Reused by every getView call; it only describes the cell of the current call.
		 */
		private ViewCache holder;

		public ProductAdapter(List<Product> productList) {
			this.productList = productList;
		}

		public int getCount() {
			return productList.size();
		}

		public Product getItem(int position) {
			return productList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public void addItem(Product product) {
			productList.add(product);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			System.out.println("----------------position:" + position);

			Product product = getItem(position);
			// A new cell is built in code: an image 250*OFFSET tall, then a 26*OFFSET row with the
			// title on the left and the price on the right. With OFFSET 1.5 the image is
			// (int)(375.0) = 375 high. The title's right padding of 60*OFFSET matches the price
			// width, so the two do not overlap.
			if (convertView == null) {
				holder = new ViewCache();
				LinearLayout productLayout = new LinearLayout(MainActivity.this);
				productLayout.setOrientation(LinearLayout.VERTICAL);
				productLayout.setLayoutParams(new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

				// 图片
				holder.image = new ImageView(MainActivity.this);
				holder.image.setLayoutParams(new LayoutParams(
						LayoutParams.MATCH_PARENT,
						(int) (250 * WindowConfig.OFFSET)));
				productLayout.addView(holder.image);

				// 商品信息
				LinearLayout details = new LinearLayout(MainActivity.this);
				details.setLayoutParams(new LayoutParams(
						LayoutParams.MATCH_PARENT,
						(int) (26 * WindowConfig.OFFSET)));

				RelativeLayout dLayout = new RelativeLayout(MainActivity.this);
				dLayout.setLayoutParams(new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

				// 商品名称
				RelativeLayout tLayout = new RelativeLayout(MainActivity.this);
				tLayout.setPadding(0, 0, (int) (60 * WindowConfig.OFFSET), 0);
				tLayout.setLayoutParams(new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

				holder.title = new TextView(MainActivity.this);
				holder.title.setSingleLine(true);
				holder.title.setEllipsize(TextUtils.TruncateAt.END);
				tLayout.addView(holder.title);

				dLayout.addView(tLayout);

				// 价格的布局
				RelativeLayout pLayout = new RelativeLayout(MainActivity.this);
				pLayout.setGravity(Gravity.RIGHT);
				pLayout.setLayoutParams(new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

				// 价格
				holder.price = new TextView(MainActivity.this);
				holder.price.setGravity(Gravity.RIGHT
						| Gravity.CENTER_VERTICAL);
				holder.price.setLayoutParams(new LayoutParams((int) (60 * WindowConfig.OFFSET),
						LayoutParams.MATCH_PARENT));
				holder.price.setSingleLine(true);
				pLayout.addView(holder.price);

				dLayout.addView(pLayout);

				details.addView(dLayout);

				productLayout.addView(details);
				convertView = productLayout;
				convertView.setTag(holder);
			} else {
				holder = (ViewCache) convertView.getTag();
			}
			holder.title.setText(product.getTitle());
			holder.price.setText("¥" + product.getXianjia());

			// The URL tag lets the download callback find, via findViewWithTag, the view still
			// showing this product; a recycled cell retagged with another URL no longer matches,
			// so an old bitmap is not drawn into it.
			holder.image.setTag(product.getImage());
			if (mDownloader == null) {
				mDownloader = new ImageDownloader();
			}

			// The placeholder stays until the download callback sets the bitmap.
			holder.image.setImageResource(R.drawable.waiting);
			mDownloader.imageDownload(product.getImage(), holder.image,
					getCacheDir().getAbsolutePath(), MainActivity.this,
					new OnImageDownload() {
						public void onDownloadSucc(Bitmap bitmap, String c_url,
								ImageView mimageView) {
							ImageView i = gridView
									.findViewWithTag(c_url);
							if (i != null) {
								i.setImageBitmap(bitmap);
								i.setTag("");
							}
						}
					});
			// A new listener on each bind makes a click open the product currently in this cell,
			// even in a recycled view.
			convertView.setOnClickListener(new OpenItemListener(product));
			return convertView;
		}

		private class ViewCache {
			ImageView image;
			TextView title, price;
		}

		/**
		 * Passes the product fields under the same extra keys that ItemActivity.onCreate reads.
		 */
		public class OpenItemListener implements View.OnClickListener {
			public Product product;

			public OpenItemListener(Product data) {
				product = data;
			}

			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("sid", product.getSid());
				intent.putExtra("link", product.getLink());
				intent.putExtra("title", product.getTitle());
				intent.putExtra("image", product.getImage());
				intent.putExtra("xianjia", product.getXianjia());
				intent.putExtra("yuanjia", product.getYuanjia());
				intent.putExtra("zhekou", product.getZhekou());

				intent.setClass(MainActivity.this, ItemActivity.class);
				startActivity(intent);
			}
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// Example: first visible 36 and 4 visible gives 40.
		lastItem = firstVisibleItem + visibleItemCount;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// The next page is requested only once scrolling stops with the last item visible and no
		// fetch is on its way. page is advanced before the fetch that reads it.
		if (scrollState == SCROLL_STATE_IDLE) {
			// Example: with 40 items and lastItem 40 while loader is null, page goes from 2 to 3
			// and a fetch is posted.
			if (lastItem == countItem && loader == null) {
				listPosition = gridView.getFirstVisiblePosition();
				page++;
				// loader is assigned before the 100 ms delay, so another idle event during the
				// wait sees it set and posts nothing.
				handler.postDelayed(loader = new GetProductListHandler(), 100);
			}
		}

	}

	/**
	 * Runs on the main thread once posted: it shows the dialog, then does the network fetch on a
	 * new thread, which reports back only through handler messages.
	 */
	class GetProductListHandler implements Runnable {
		public void run() {
			handler.sendEmptyMessage(0);
			new Thread() {
				@SuppressLint("ShowToast")
				public void run() {
					try {
						if (!skipGetDataFromServer) {
							productList = ProductFromServer.list(
									MainActivity.this, type, page, "");
							handler.sendEmptyMessage(1);
							if (productList.size() == 0) {
								// An empty page shows the end toast and stops all further
								// requests.
								handler.sendEmptyMessage(4);
								skipGetDataFromServer = true;
							} else {
								// countItem grows before message 2, so the next end check compares
								// against the new total.
								countItem += productList.size();
								handler.sendEmptyMessage(2);
							}
						} else {
							// After the stop flag is set, each scroll to the end still shows the
							// end-of-data toast.
							handler.sendEmptyMessage(1);
							handler.sendEmptyMessage(3);

						}
						Thread.currentThread().interrupt();
					} catch (Exception e) {
						// The dialog is hidden on failure as well, so it does not stay up.
						handler.sendEmptyMessage(1);
						// The page did not come: the next scroll to the end asks for it again.
						page--;
					} finally {
						// Cleared on every outcome, so the next scroll to the end can start a
						// fetch.
						loader = null;
					}
				}
			}.start();
		}
	}
}
