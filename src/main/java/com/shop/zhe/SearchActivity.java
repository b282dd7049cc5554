/*
 * Shows a keyword search as a paged product grid. Pressing the search button resets paging and
 * posts a GetProductListHandler, which shows the progress dialog and starts a worker thread that
 * fetches one page from ProductFromServer. The worker never touches views: it stores the page in
 * productList and sends message codes to handler, whose UI-thread cases show or hide the dialog,
 * call loadData, show a toast or add the no-data view. Scrolling idle onto the last loaded row
 * raises page and posts another fetch, and loadData appends that page to the adapter. The loader
 * field ties these together, blocking overlapping scroll fetches and letting a new search discard
 * an older fetch's result.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.shop.android.util.ImageDownloader;
import com.shop.android.util.OnImageDownload;
import com.shop.android.util.WindowConfig;
import com.shop.zhe.layout.Search;
import com.shop.zhe.model.Product;
import com.shop.zhe.util.ProductFromServer;

import java.util.List;

public class SearchActivity extends Search implements OnScrollListener{
	
	/**
	 * Latest page fetched by the worker thread; loadData reads it on the UI thread after code 2 or
	 * 4.
	 */
	private List<Product> productList; 
	/**
	 * One-based page number sent to the server; page 1 makes loadData build a fresh adapter
	 * instead of appending.
	 */
	private int page = 1;
    private ProductAdapter adapter;
    /**
     * Set once a later page comes back empty, so further scroll fetches skip the server and only
     * report the end; a new search clears it.
     */
    private boolean skipGetDataFromServer=false;
    /**
     * Rows loaded for the current search, compared with lastItem to tell that the end of the grid
     * is on screen.
     */
    private int countItem=0;
    private int lastItem= 0;
    private int listPosition=0;
    private String type="search";
    /**
     * The page fetch that is posted or running, null once it has ended. A new search puts its own
     * fetch here, and an earlier one that ends after that drops its page.
     */
    private volatile GetProductListHandler loader;
    /**
     * Runs on the UI thread so the worker only posts codes: 0 shows the progress dialog, 1 hides
     * it, 2 shows the fetched page, 3 shows an end-of-list toast, and 4 shows the empty first page
     * plus the no-data view.
     */
    private Handler handler = new Handler(){
    	
    	public void handleMessage(Message msg){
    		
        	switch(msg.what){
        		case 0:
        			// The dialog is changed only while the window exists and is active, so a code
        			// arriving after the activity lost focus leaves it alone.
        			if(SearchActivity.this.getWindow()!= null && getWindow().isActive()){
        				if (!progressDialog.isShowing()){
            				progressDialog.show();
            			}
        			}
        			
        		break;
        		case 1:
        			if(SearchActivity.this.getWindow()!= null && getWindow().isActive()){
        				if (progressDialog.isShowing()){
            				progressDialog.dismiss();
            			}
        			}
    			
        		break;
        		case 2:
        			loadData();
        		break;
        		case 3:
        			Toast.makeText(SearchActivity.this, "已经是最后一条啦！", Toast.LENGTH_SHORT).show();
        		break;
        		case 4:
        			loadData();
        			// Code 4 comes only from an empty first page: loadData installs an adapter
        			// over the empty list, clearing old rows, then the no-data view is added; the
        			// search button removes the view tagged noData before the next search.
        			contentLayout.addView(noData());
        		break;
        	}
    		
    		super.handleMessage(msg);
    	}
    };
    
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		createLayout();
		
		searchBtn.setOnClickListener(new OnClickListener() {
			
			public void onClick(View view) {
				
				// An empty keyword only shows a toast and leaves the current results and paging as
				// they are.
				if(searchText.getText().toString().equals("")){
					Toast.makeText(SearchActivity.this, "请输入检索商品的关键字", Toast.LENGTH_SHORT).show();
				}else{
					// Page 1 makes loadData replace the adapter, and countItem restarts so the
					// end-of-list check counts only the new rows.
					page = 1;
					countItem = 0;
					contentLayout.removeView(contentLayout.findViewWithTag("noData"));
					gridView.removeAllViewsInLayout();
					skipGetDataFromServer=false;
					// Assigned before posting, so a scroll during the 100 ms delay sees loader set
					// and does not start a second fetch.
					handler.postDelayed(loader = new GetProductListHandler(),100);
				}
				
				
			}
		});
		
		gridView.setOnScrollListener(this);
		gridView.setFastScrollEnabled(true);
		
		// listPosition is still 0 on a new instance, so the grid starts at its top.
		gridView.setSelection(listPosition);
		
	}
	
	/**
	 * Posted to handler, so run() starts on the UI thread: it sends code 0 to show the dialog at
	 * once and moves the blocking server call to a new thread.
	 */
	class GetProductListHandler implements Runnable{
		public void run() {
			handler.sendEmptyMessage(0);
			new Thread()  
          {
              @SuppressLint("ShowToast")
              @Override  
              public void run() {  
            	  
            	  try
          		  {
          			  
          			if(!skipGetDataFromServer){
          				System.out.println("-------------page:"+page+"; searchText.getText().toString():"+searchText.getText().toString());
          				// Page and search text are read at call time on the worker thread; the
          				// call blocks until the page's products return.
          				List<Product> list = ProductFromServer.list(SearchActivity.this,type,page,searchText.getText().toString());
          				// A newer search has put its own fetch in loader, so this page is dropped.
          				if(loader != GetProductListHandler.this){
          					return;
          				}
          				productList = list;
          				handler.sendEmptyMessage(1);
          				
          				
          				// An empty first page means no matches (code 4); an empty later page means
          				// the list has ended, so code 3 is sent and later scroll fetches skip the
          				// server.
          				if(productList.size() == 0){
          					if(page==1){
          						
          						handler.sendEmptyMessage(4);
          					}else{

          						handler.sendEmptyMessage(3);	
          						skipGetDataFromServer = true;
          					}
          					
          				}else{

          					// Example: two pages of 20 leave countItem at 40, so the next fetch
          					// waits until lastItem reaches 40.
          					countItem += productList.size();
          					handler.sendEmptyMessage(2);	
          				}
          			}else{
          				// Already at the end: the dialog shown by code 0 is hidden and the end
          				// toast repeats.
          				handler.sendEmptyMessage(1);
          				handler.sendEmptyMessage(3);
          			}
          			Thread.currentThread().interrupt();
          		  }
          		  catch(Exception e)
          		  {
          			// Any exception closes the dialog and steps page back, so the next scroll to
          			// the end asks for the same page again. No rows change.
          			handler.sendEmptyMessage(1);
          			page--;
          		  }
          		  finally
          		  {
          			// Cleared only by the fetch that still owns the slot, so an old fetch ending
          			// after a new search leaves the newer fetch's guard in place.
          			if(loader == GetProductListHandler.this){
          				loader = null;
          			}
          		  }
              }  
          }.start();
      }
		
	}
	
	/**
	 * Runs on the UI thread after codes 2 and 4. Later pages are copied into the adapter's own
	 * list, which is the page-1 list object, and notifyDataSetChanged redraws; page 1 gets a new
	 * adapter so rows from an earlier search vanish.
	 */
	protected void loadData(){
		if(page != 1){
			for(int i=0;i<productList.size();i++){
				adapter.addItem(productList.get(i));
			}
			adapter.notifyDataSetChanged();
		}else{
			adapter = new ProductAdapter(productList);
			gridView.setAdapter(adapter);
		}
		
	}
	
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// One past the last visible position: first row 36 with 4 visible gives 40, equal to
		// countItem after two pages of 20, which arms the next fetch.
		lastItem = firstVisibleItem + visibleItemCount;
	}
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		// Fires only when scrolling stops, the last loaded row is on screen and no fetch is on its
		// way.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE  
                && lastItem==countItem && loader == null) {  
			listPosition = gridView.getFirstVisiblePosition();
			// Raised before the fetch; if the fetch throws, the catch lowers it again.
			page++;
			handler.postDelayed(loader = new GetProductListHandler(), 100);//取下一页，从第二页开始            
		      
        }  
		
	}
	
	/**
	 * Backs the grid with the page-1 list, which grows as later pages arrive; item ids are just
	 * positions.
	 */
	class ProductAdapter extends BaseAdapter
    { 
		private ImageDownloader mDownloader;
		private List<Product> productList;
		private ViewCache holder;
		
		public ProductAdapter(List<Product> productList)
 		{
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
		
		public void addItem(Product product){
			productList.add(product);
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			
			Product product=this.getItem(position);
			
			//if object is not reused, then create it
			if(convertView==null)
            {
				// New rows are built in code: a vertical box holding an image 250*OFFSET high over
				// a 26*OFFSET strip with the title left and the price right. With OFFSET 1.5 the
				// image is 375 px tall.
				holder = new ViewCache();
				
				LinearLayout productLayout = new LinearLayout(SearchActivity.this);
				productLayout.setOrientation(LinearLayout.VERTICAL);
				productLayout.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				
				holder.image = new ImageView(SearchActivity.this);
				holder.image.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, (int) (250 * WindowConfig.OFFSET)));
				
				productLayout.addView(holder.image);
				
				LinearLayout details = new LinearLayout(SearchActivity.this);
				details.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, (int) (26 * WindowConfig.OFFSET)));
				
				RelativeLayout dLayout = new RelativeLayout(SearchActivity.this);
				dLayout.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
				
				RelativeLayout tLayout = new RelativeLayout(SearchActivity.this);
				// Right padding equals the 60*OFFSET price width, so a long title is ellipsized
				// before it runs under the price.
				tLayout.setPadding(0, 0, (int) (60 * WindowConfig.OFFSET), 0);
				tLayout.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
				
				
				holder.title= new TextView(SearchActivity.this);
				holder.title.setSingleLine(true);
				holder.title.setEllipsize(TextUtils.TruncateAt.END);
				
				tLayout.addView(holder.title);
				
				dLayout.addView(tLayout);
				
				RelativeLayout pLayout = new RelativeLayout(SearchActivity.this);
				pLayout.setGravity(Gravity.RIGHT);
				pLayout.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
				
				holder.price= new TextView(SearchActivity.this);
				holder.price.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
				holder.price.setLayoutParams(new AbsListView.LayoutParams((int) (60 * WindowConfig.OFFSET), LayoutParams.FILL_PARENT));
				holder.price.setSingleLine(true);
				
				pLayout.addView(holder.price);
				dLayout.addView(pLayout);
				
				details.addView(dLayout);
				productLayout.addView(details);
				
				convertView=productLayout;//把转换好的布局转给它
				
				// The holder rides on the row's tag so a recycled row reaches its views without a
				// lookup.
				convertView.setTag(holder);
            }
			else{

				holder = (ViewCache) convertView.getTag();
			}
			
			holder.title.setText(product.getTitle());
			holder.price.setText("\u00a5"+product.getXianjia());
			// The image's tag is the URL it should show; the download callback finds the view by
			// this tag.
			holder.image.setTag(product.getImage());
			
			if(mDownloader == null){
				mDownloader = new ImageDownloader();
			}
			
			// The waiting image replaces whatever a recycled row showed until this product's
			// bitmap arrives.
			holder.image.setImageResource(R.drawable.waiting);
			mDownloader.imageDownload(product.getImage(), holder.image, SearchActivity.this.getCacheDir().getAbsolutePath(), SearchActivity.this,
					new OnImageDownload() {
						public void onDownloadSucc(Bitmap bitmap, String c_url, ImageView mimageView) {

							// If the row was rebound to another product meanwhile, its tag no
							// longer matches and this callback sets nothing; after a match the tag
							// is replaced so the same URL cannot be matched to this view again.
							ImageView sview = gridView.findViewWithTag(c_url);
							if(sview != null){
								sview.setImageBitmap(bitmap);
								sview.setTag("");
							}
						}});
			
			// A new listener per bind, so a recycled row opens the product it now shows.
			convertView.setOnClickListener(new OpenItemListener(product));
			
			return convertView;
		}
		
		private class ViewCache {
			ImageView image;
			TextView title;
			TextView price;
		}
		
		public class OpenItemListener implements View.OnClickListener
		{

			public Product product;

			/**
			 * Passes seven product fields as string-keyed extras to ItemActivity, which has to
			 * read the same keys.
			 */
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.putExtra("sid", product.getSid());
				intent.putExtra("link", product.getLink());
				intent.putExtra("title", product.getTitle());
				intent.putExtra("image", product.getImage());
				intent.putExtra("xianjia", product.getXianjia());
				intent.putExtra("yuanjia", product.getYuanjia());
				intent.putExtra("zhekou", product.getZhekou());
				intent.setClass(SearchActivity.this, ItemActivity.class);
				SearchActivity.this.startActivity(intent);
			}

			public OpenItemListener(Product data)
			{
				product = data;
			}
		}
		
    }
	
}
