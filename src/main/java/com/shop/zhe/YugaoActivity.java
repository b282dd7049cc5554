/*
 * Shows a paged grid of products of type "yugao" and loads the next page when the user stops
 * scrolling at the end of the grid. Each page is fetched on a background thread by
 * GetProductListHandler. That thread puts the page in productList and signals handler to add it to
 * the grid, report the end, or dismiss the loading dialog. The first page creates ProductAdapter
 * over its list, and later pages are appended to that adapter's list. The loader field keeps only
 * one fetch going at a time. Tapping a cell opens ItemActivity with that product's fields as
 * extras.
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
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.shop.android.util.ImageDownloader;
import com.shop.android.util.OnImageDownload;
import com.shop.android.util.WindowConfig;
import com.shop.zhe.layout.Yugao;
import com.shop.zhe.model.Product;
import com.shop.zhe.util.ProductFromServer;

import java.util.List;

public class YugaoActivity extends Yugao implements AbsListView.OnScrollListener{
	private int page = 1;
	/**
	 * Set once a page comes back empty; after that, fetches skip the server and only report the
	 * end.
	 */
	private boolean skipGetDataFromServer = false;
	private ProductAdapter adapter;
	private List<Product> productList;
	/**
	 * Total products fetched so far, compared with the last visible position to detect the bottom
	 * of the grid.
	 */
	private int countItem = 0;
	/**
	 * Position one past the last visible cell, e.g. first 8 and 4 visible gives 12.
	 */
	private int lastItem = 0;
	private int listPosition = 0;
	/**
	 * 	设置类型
	 */
	private String type = "yugao";
	/**
	 * 	The page fetch that is posted or running, null once it has ended.
	 */
	private volatile GetProductListHandler loader;
	
	/**
	 * Created on the main thread during construction, so adapter and view changes in these cases
	 * run there.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
		    switch (msg.what) {
				case 0://显示loading进度框
					if (getWindow() != null && getWindow().isActive()) {
						if (!progressDialog.isShowing()) {
							progressDialog.show();
						}
					}
					break;
				case 1://关闭loading进度框
					if (getWindow() != null && getWindow().isActive()) {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}
					break;
				case 2://载入数据
					loadData();
					break;
				case 3://提示进入底部
					// An end with items already shown gives a toast; an empty first page replaces
					// the whole screen with the no-data view.
					if(countItem>0){
						Toast.makeText(YugaoActivity.this, "已经是最后一条啦！", Toast.LENGTH_SHORT).show();
					}else{
						System.out.println("----------------------------------");
						setContentView(noData());
					}
					break;
	        }
	        super.handleMessage(msg);
	    }
	};
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		createLayout();
		gridView.setOnScrollListener(this);
		gridView.setFastScrollEnabled(true);
		gridView.setSelection(listPosition);
		// Assigned before posting so a scroll stop during the 100 ms delay cannot start a second
		// fetch.
		handler.postDelayed(loader = new GetProductListHandler(), 100);
	}
	
	/**
	 * 	载入数据，首页新建适配器，后续页追加
	 */
	protected void loadData(){
		// Pages after the first are appended to the adapter's own list; productList is replaced by
		// each fetch, so it only carries the newest page.
		if(page!=1){
			for(int i= 0;i<productList.size(); i++){
				adapter.addItem(productList.get(i));
			}
			adapter.notifyDataSetChanged();
		}else{
			// The adapter wraps the first page's list object, so addItem on later pages grows that
			// list.
			adapter = new ProductAdapter(productList);
			gridView.setAdapter(adapter);
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		lastItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		/*
		 *  滑动停止且已到底部、且没有正在进行的加载时加载下一页
		 */
		if (scrollState == SCROLL_STATE_IDLE && lastItem == countItem && loader == null) {
			// Stored position only; it is read back by setSelection in onCreate.
			listPosition = gridView.getFirstVisiblePosition();
			page = page + 1;
			handler.postDelayed(loader = new GetProductListHandler(), 100);
		}
	}
	
	class GetProductListHandler implements Runnable{
		@Override
		public void run() {
			// Shows the loading dialog on the main thread before the worker starts.
			handler.sendEmptyMessage(0);
			new Thread(){
				@SuppressLint("ShowToast")
				@Override
				public void run() {
					try {
						// The fetch reads and writes page, productList and countItem from this
						// worker thread.
						if(!skipGetDataFromServer){
							//读取数据
							productList = ProductFromServer.list(YugaoActivity.this, type, page,"");
							handler.sendEmptyMessage(1);
							if(productList.size()==0){
								handler.sendEmptyMessage(3);
								skipGetDataFromServer = true;
							}else{
								// Counted before message 2 is sent so the bottom check already
								// includes this page.
								countItem = countItem + productList.size();
								handler.sendEmptyMessage(2);//执行处理
							}
						}else{
							handler.sendEmptyMessage(1);
							handler.sendEmptyMessage(3);
						}
						Thread.currentThread().interrupt();
					} catch (Exception e) {
						handler.sendEmptyMessage(1);
						// The page did not come: the next scroll to the bottom asks for it again.
						page = page - 1;
					} finally {
						// Cleared on success, empty page and failure alike, so a later scroll stop
						// can start the next fetch.
						loader = null;
					}
				}
			}.start();
		}
	}
	/**
	 * 	列表适配器类
	 */
	class ProductAdapter extends BaseAdapter{
		private ImageDownloader mDownloader;//异步下载图片对象
		private ViewCache holder;
		private List<Product> productList;
		
		/**
		 * Keeps the passed list itself, not a copy.
		 */
		public ProductAdapter(List<Product> data){
			this.productList = data;
		}
		
		@Override
		public int getCount() {
			return this.productList.size();
		}
		@Override
		public Product getItem(int position) {
			return this.productList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		public void addItem(Product data){
			this.productList.add(data);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Product data = getItem(position);

			// Views are built only when there is none to reuse; a recycled view keeps its
			// ViewCache in its tag.
			if(convertView==null){
				holder = new ViewCache();
				/*
				 * 整行布局
				 */
				LinearLayout productLayout = new LinearLayout(YugaoActivity.this);
				productLayout.setOrientation(LinearLayout.VERTICAL);
				productLayout.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
				/*
				 * 图片布局
				 */
				holder.image = new ImageView(YugaoActivity.this);
				// Sizes are base values times WindowConfig.OFFSET, e.g. with 2.0 the image is 500
				// px high and the detail row 52 px.
				holder.image.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT,(int)(250*WindowConfig.OFFSET)));
				productLayout.addView(holder.image);
				/*
				 * 详细信息布局
				 */
				LinearLayout details = new LinearLayout(YugaoActivity.this);
				details.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT,(int)(26*WindowConfig.OFFSET)));
				RelativeLayout dLayout = new RelativeLayout(YugaoActivity.this);
				dLayout.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
				
				RelativeLayout tLayout = new RelativeLayout(YugaoActivity.this);
				// Right padding equals the price box width, 60 times OFFSET, so a long title is
				// cut before it reaches the right-aligned price.
				tLayout.setPadding(0, 0, (int)(60*WindowConfig.OFFSET), 0);
				tLayout.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
				holder.title = new TextView(YugaoActivity.this);
				holder.title.setSingleLine(true);
				holder.title.setEllipsize(TextUtils.TruncateAt.END);
				tLayout.addView(holder.title);
				dLayout.addView(tLayout);
				
				RelativeLayout pLayout = new RelativeLayout(YugaoActivity.this);
				pLayout.setGravity(Gravity.RIGHT);
				pLayout.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
				holder.price = new TextView(YugaoActivity.this);
				holder.price.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
				holder.price.setLayoutParams(new AbsListView.LayoutParams((int)(60*WindowConfig.OFFSET),LayoutParams.FILL_PARENT));
				holder.price.setSingleLine(true);
				pLayout.addView(holder.price);	
				dLayout.addView(pLayout);
				
				details.addView(dLayout);
				productLayout.addView(details);
				
				convertView = productLayout;
				convertView.setTag(holder);
			}else{
				holder = (ViewCache)convertView.getTag();
			}
			holder.title.setText(data.getTitle());//设置标题
			holder.price.setText("¥"+data.getXianjia());//设置价格文本
			// The image is tagged with its URL so the download callback can find the view still
			// showing this product.
			holder.image.setTag(data.getImage());//设置标签
			/*
			 * 异步加载图片
			 */
			if (mDownloader == null) {
				mDownloader = new ImageDownloader();
			}
			holder.image.setImageResource(R.drawable.waiting);//图片加载时候提示图片
			mDownloader.imageDownload(data.getImage(), holder.image, getCacheDir().getAbsolutePath(), YugaoActivity.this, new OnImageDownload() {
				@Override
				public void onDownloadSucc(Bitmap bitmap, String c_url,ImageView mimageView) {
					// A recycled view now tagged with another URL is not found, so a late bitmap
					// does not land in the wrong cell.
					ImageView img = gridView.findViewWithTag(c_url);
					if(img!=null){
						img.setImageBitmap(bitmap);
						// Clearing the tag lets a later callback with the same URL find the next
						// view still tagged with it, since findViewWithTag returns the first
						// match.
						img.setTag("");
					}
				}
			});
			// A new listener is set on every bind because a recycled view may now show a different
			// product.
			convertView.setOnClickListener(new OpenItemListener(data));
			return convertView;
		}
		
		public class OpenItemListener implements View.OnClickListener{
			public Product product;
			public OpenItemListener(Product data) {this.product = data;}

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
				intent.setClass(YugaoActivity.this, ItemActivity.class);
				startActivity(intent);
			}
		}
		
		private class ViewCache{
			ImageView image;
			TextView title;
			TextView price;
		}
	}
}
