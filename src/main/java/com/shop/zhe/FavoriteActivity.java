/*
 * Shows the favourite products saved in the local database in a list, loading them in batches and
 * appending more as the user scrolls to the end. Each onResume starts again from the first batch.
 * A GetProductListHandler posted on the main handler queues the progress dialog, then a worker
 * thread reads the batch that starts at countItem. The worker reports back through handler
 * messages: 1 hides progress, 2 binds rows, and 3 or 4 show the end toast. loader keeps a new
 * fetch from starting while one is pending. ProductAdapter builds each row in code, scaled by
 * WindowConfig. It loads the image, deletes a favourite when its icon is clicked and opens
 * ItemActivity when the row is clicked.
 */
package com.shop.zhe;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cnzz.mobile.android.sdk.MobileProbe;
import com.shop.android.util.ImageDownloader;
import com.shop.android.util.OnImageDownload;
import com.shop.android.util.WindowConfig;
import com.shop.zhe.handler.DbHandler;
import com.shop.zhe.layout.Favorite;
import com.shop.zhe.model.Product;

import java.util.List;

public class FavoriteActivity extends Favorite implements AbsListView.OnScrollListener {
	/**
	 * Passed nowhere; it only tells loadData whether to build a new adapter (1) or append (any
	 * other value).
	 */
	private int page = 1;
	/**
	 * Written by the worker thread and read by loadData on the main thread once message 2 arrives.
	 */
	private List<Product> productList;
	private ProductAdapter adapter;
	private DbHandler db;
	/**
	 * Set once a read returns no rows. Later fetches then skip the database and only show the end
	 * toast, until onResume clears it.
	 */
	private boolean skipGetDataFromServer = false;
	/**
	 * Running total of rows shown, compared with lastItem to detect the end of the list. It is also
	 * the row the next page is read from.
	 */
	private int countItem = 0;
	/**
	 * Index just past the last visible row, updated by onScroll.
	 */
	private int lastItem = 0;
	private int listPosition = 0;
	/** The page fetch that is posted or running, null once it has ended. */
	private volatile GetProductListHandler loader;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		db =new DbHandler(this);
		createLayout();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobileProbe.onResume(this);
		listView.setOnScrollListener(this);
		listView.setFastScrollEnabled(true);
		listView.setSelection(listPosition);
		// Reads the list again from page 1 100 ms after resuming, so that favourites saved or
		// removed meanwhile show and no page is added twice.
		page = 1;
		countItem = 0;
		skipGetDataFromServer = false;
		handler.postDelayed(loader = new GetProductListHandler(), 100);
	}
		
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The worker thread sends these messages, and they are handled on the main thread in
			// the order sent.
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
				loadData();
				break;
			// 4 comes with the empty page that sets skipGetDataFromServer, 3 with each later scroll
			// to the end. countItem > 0 means the list ended; otherwise nothing was ever loaded.
			case 3:
			case 4:
				if (countItem > 0) {
					Toast.makeText(FavoriteActivity.this, "已经是最后一条啦！", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(FavoriteActivity.this, "没有获取到有效的商品数据！", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * For page 1 the fetched list is handed to a new adapter. For other pages, each fetched
	 * product is added to the adapter's list one by one, then the list is refreshed.
	 */
	protected void loadData() {
		if (page != 1) {
			for(int i=0;i<productList.size();i++){
				adapter.addItem(productList.get(i));
			}
			adapter.notifyDataSetChanged();
		} else {
			adapter = new ProductAdapter(productList);
			listView.setAdapter(adapter);
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: first visible row 12 with 8 rows visible gives lastItem 20.
		lastItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads more only when scrolling stops with the last loaded row visible, e.g. lastItem 20
		// == countItem 20, and no fetch is on its way. The saved position lets onResume restore
		// the scroll.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& lastItem == countItem && loader == null) {
			listPosition = listView.getFirstVisiblePosition();
			// Only switches loadData to append mode; the read offset comes from countItem.
			page++;
			handler.postDelayed(loader = new GetProductListHandler(), 100);
		}
	}
	class GetProductListHandler implements Runnable {
		/**
		 * Runs on the main thread after the delay. The database read happens on a new thread.
		 */
		public void run() {
			handler.sendEmptyMessage(0);
			new Thread() {
				@SuppressLint("ShowToast")
				@Override
				public void run() {
					try {
						if (!skipGetDataFromServer) {
							// Must be assigned before message 2 is sent, because loadData reads
							// this field. Read on from the rows shown, so that a removed row
							// moves no favourite past the page.
							productList = db.getFavoriteList(countItem);
							// Sent before the result message, so the dialog closes before rows are
							// bound or the toast appears.
							handler.sendEmptyMessage(1);
							// An empty batch shows the end toast and stops further database reads.
							if (productList.size() == 0) {
								handler.sendEmptyMessage(4);
								skipGetDataFromServer = true;
							} else {
								// Advanced before message 2 is sent. If the first batch has 20
								// rows, the next read starts at row 20.
								countItem += productList.size();
								handler.sendEmptyMessage(2);
							}

						} else {
							handler.sendEmptyMessage(1);
							handler.sendEmptyMessage(3);
						}
						// Sets the interrupt flag on the worker just before it ends.
						currentThread().interrupt();
					} catch (Exception e) {
						handler.sendEmptyMessage(1);
					} finally {
						// Cleared on every path, so onScrollStateChanged can start another fetch.
						loader = null;
					}
				}
			}.start();
		}
	}
	class ProductAdapter extends BaseAdapter {
		/**
		 * Reassigned on each getView to the holder of the row being bound.
		 */
		private ViewCache holder;
		private List<Product> productList;
		/**
		 * Created on the first getView and reused for every row after that.
		 */
		private ImageDownloader mDownloader;
		public ProductAdapter(List<Product> productList) {
			super();
			this.productList = productList;
		}

		@Override
		public int getCount() {// 总数
			return productList.size();
		}

		@Override
		public Product getItem(int position) {
			return productList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		public void addItem(Product p) {
			productList.add(p);
		}
		
		public void removeItem(int position) {
			productList.remove(position);
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			final Product product = getItem(position);
			// A new row has the image on the left and a column on the right: the title on top, and
			// the price and favourite icon below. Every size is a design pixel value times OFFSET,
			// and text sizes use OFFSET_H; for example, with OFFSET 1.5 the row is 140 × 1.5 = 210
			// px tall.
			if (convertView == null) {
				holder = new ViewCache();
				LinearLayout memberView = new LinearLayout(FavoriteActivity.this);//商品项
				memberView.setGravity(Gravity.CENTER_VERTICAL);
				memberView.setPadding((int)(20 * WindowConfig.OFFSET), (int)(10 * WindowConfig.OFFSET),(int)(20 * WindowConfig.OFFSET),(int)(10 * WindowConfig.OFFSET));
				
				memberView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,(int)(140 * WindowConfig.OFFSET)));
				holder.image = new ImageView(FavoriteActivity.this);//商品图片
				holder.image.setLayoutParams(new AbsListView.LayoutParams((int)(120 * WindowConfig.OFFSET),(int)(120 * WindowConfig.OFFSET)));	
				memberView.addView(holder.image);
				
				
				LinearLayout memberViewR = new LinearLayout(FavoriteActivity.this);
				memberViewR.setOrientation(LinearLayout .VERTICAL);
				memberViewR.setPadding((int)(20 * WindowConfig.OFFSET), 0, 0, 0);
				memberViewR.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,AbsListView.LayoutParams.FILL_PARENT));
				//第一层
				LinearLayout memberViewT = new LinearLayout(FavoriteActivity.this);
				memberViewT.setGravity(Gravity.CENTER_VERTICAL);
				memberViewT.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,(int)(60 * WindowConfig.OFFSET)));
				holder.title = new TextView(FavoriteActivity.this);//标题
				holder.title.setTextColor(Color.GRAY);
				holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(24 * WindowConfig.OFFSET_H));	
				memberViewT.addView(holder.title);
				memberViewR.addView(memberViewT);
				//第二层
				LinearLayout memberViewB = new LinearLayout(FavoriteActivity.this);
				memberViewB.setGravity(Gravity.BOTTOM);
				memberViewB.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,AbsListView.LayoutParams.FILL_PARENT));
				
				holder.price = new TextView(FavoriteActivity.this);//价格
				holder.price.setGravity(Gravity.CENTER_VERTICAL);
				holder.price.setTextColor(Color.GRAY);
				holder.price.setEllipsize(TextUtils.TruncateAt.END);
				holder.price.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(22 * WindowConfig.OFFSET_H));
				holder.price.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,AbsListView.LayoutParams.FILL_PARENT));	
				memberViewB.addView(holder.price);
				
				LinearLayout fLayout = new LinearLayout(FavoriteActivity.this);
				fLayout.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
				fLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,AbsListView.LayoutParams.FILL_PARENT));
				
				holder.favorite = new ImageView(FavoriteActivity.this);//收藏按钮
				holder.favorite.setImageResource(R.drawable.favorite_on);
				holder.favorite.setLayoutParams(new AbsListView.LayoutParams((int) (40 * WindowConfig.OFFSET), (int) (40 * WindowConfig.OFFSET)));
				fLayout.addView(holder.favorite);
				memberViewB.addView(fLayout);
				
				memberViewR.addView(memberViewB);
				memberView.addView(memberViewR);
				convertView = memberView;
				convertView.setTag(holder);
			} else {
				// A recycled row reuses its views through the tag set when it was built.
				holder = (ViewCache) convertView.getTag();
			}
			holder.title.setText(product.getTitle());
			holder.price.setText("原价:¥"+product.getYuanjia()+"  "+"现价:¥"+product.getXianjia());
			// The image view is tagged with its URL, so a download that finishes late can find the
			// view only if it still shows this product.
			holder.image.setTag(product.getImage());
			if(mDownloader==null)mDownloader = new ImageDownloader();
			// The placeholder stays until the download callback replaces it.
			holder.image.setImageResource(R.drawable.waiting);
			mDownloader.imageDownload(product.getImage(),
					holder.image, getCacheDir().getAbsolutePath(),
					FavoriteActivity.this, new OnImageDownload() {
						@Override
						public void onDownloadSucc(Bitmap bmp, String url,
								ImageView imageView) {
							// The lookup fails when the row has since been rebound to another URL,
							// and the bitmap is then dropped. After setting it, the tag is cleared
							// so the view no longer matches that URL.
							ImageView  _imageView = listView.findViewWithTag(url);
							if (_imageView != null) {
								_imageView.setImageBitmap(bmp);
								_imageView.setTag("");
							}
						}

					});
			holder.favorite.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					db.delFavorite(product.getSid());
					// Removes the product from the database, the adapter list and the count
					// together. position is where this row was last bound.
					adapter.removeItem(position);
					// With 20 rows shown and one removed, the next read starts at row 19, and the
					// end check compares lastItem with 19.
					countItem--;
					adapter.notifyDataSetChanged();
					
					Toast.makeText(FavoriteActivity.this, "已成功取消收藏", Toast.LENGTH_SHORT).show();
				}
			});
			// A fresh listener on each bind carries the product the row shows now.
			convertView.setOnClickListener(new OpenItemListener(product));
			return convertView;
		}
		
		/**
		 * Passes the product's fields as intent extras under fixed keys for ItemActivity.
		 */
		public class OpenItemListener implements View.OnClickListener {
			public Product product;

			public OpenItemListener(Product data) {
				product = data;
			}

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("sid", product.getSid());
				intent.putExtra("link", product.getLink());
				intent.putExtra("title", product.getTitle());
				intent.putExtra("image", product.getImage());
				intent.putExtra("xianjia", product.getXianjia());
				intent.putExtra("yuanjia", product.getYuanjia());
				intent.putExtra("zhekou", product.getZhekou());
				intent.setClass(FavoriteActivity.this, ItemActivity.class);	
				startActivity(intent);
			}
		}
		/**
		 * Stored as the row view's tag, so a recycled row gets its child views back without
		 * searching.
		 */
		private class ViewCache {
			//商品基本信息
			ImageView image;//商品图片
			TextView title;//商品标题
			TextView price;//商品价格
			ImageView favorite;
		}
	}
	
}
