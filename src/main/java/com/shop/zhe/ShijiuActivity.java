/*
 * Shows a fixed product list of type "19.9" as a paged grid with no keyword. onCreate posts the
 * first GetProductListHandler, which shows the progress dialog and fetches a page from
 * ProductFromServer on a worker thread. The worker stores the page in productList and sends
 * message codes to handler, which on the UI thread hides the dialog, calls loadData or shows an
 * end toast. Scrolling idle onto the last loaded row raises page and posts the next fetch, and
 * loadData appends it to the adapter. The loader field keeps fetches from overlapping.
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
import com.shop.zhe.layout.Shijiu;
import com.shop.zhe.model.Product;
import com.shop.zhe.util.ProductFromServer;

import java.util.List;

public class ShijiuActivity extends Shijiu implements OnScrollListener{
	
	
	/**
	 * Page most recently returned by the worker thread, read by loadData on the UI thread.
	 */
	private List<Product> productList; 
	private int page = 1;
    private ProductAdapter adapter;
    /**
     * Set by the first empty page, after which every fetch skips the server and only repeats the
     * end toast.
     */
    private boolean skipGetDataFromServer=false;
    /**
     * Rows loaded so far; it also picks which toast codes 3 and 4 show.
     */
    private int countItem=0;
    private int lastItem= 0;
    private int listPosition=0;
    private String type="19.9";
    /** The page fetch that is posted or running, null once it has ended. */
    private volatile GetProductListHandler loader;
    /**
     * Worker threads send codes here so views change only on the UI thread. 0 shows the dialog, 1
     * hides it, 2 shows the fetched page, and 3 and 4 report that nothing more is available.
     */
    private Handler handler = new Handler(){
    	
    	public void handleMessage(Message msg){
    		
        	switch(msg.what){
        		case 0:
        			// The dialog is changed only while the window exists and is active, so a code
        			// arriving after the activity lost focus leaves it alone.
        			if(ShijiuActivity.this.getWindow()!= null && getWindow().isActive()){
        				if (!progressDialog.isShowing()){
            				progressDialog.show();
            			}
        			}
        			
        		break;
        		case 1:
        			if(ShijiuActivity.this.getWindow()!= null && getWindow().isActive()){
        				if (progressDialog.isShowing()){
            				progressDialog.dismiss();
            			}
        			}
    			
        		break;
        		case 2:
        			loadData();
        		break;
        		case 3:
        		case 4:
        			// A count above zero means some rows were shown, so the end toast appears;
        			// zero means even the first page was empty, so a different toast appears.
        			if(countItem > 0){
        				Toast.makeText(ShijiuActivity.this, "已经是最后一条啦！", Toast.LENGTH_SHORT).show();
        			}else{
        				Toast.makeText(ShijiuActivity.this, "没有获取到有效的商品数据！", Toast.LENGTH_SHORT).show();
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
		
		// listPosition is 0 on a new instance, so the grid starts at the top.
		gridView.setSelection(listPosition);
		
		// The first page loads 100 ms after creation; assigning loader first blocks a scroll fetch
		// until this one ends.
		handler.postDelayed(loader = new GetProductListHandler(),100);
		
	}
	
	class GetProductListHandler implements Runnable{
		/**
		 * run() starts on the UI thread through the handler, sends code 0 at once and moves the
		 * server call to a new thread.
		 */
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
          				
          				// Passes an empty keyword, so only type and page select the products.
          				productList = ProductFromServer.list(ShijiuActivity.this,type,page,"");
          				handler.sendEmptyMessage(1);
          				
          				
          				// Any empty page, first or later, ends paging: code 4 picks its toast by
          				// countItem, and the skip flag stops further server calls.
          				if(productList.size() == 0){
          					
          					handler.sendEmptyMessage(4);
          					skipGetDataFromServer = true;
	
          				}else{

          					// Example: two pages of 20 leave countItem at 40, so the next fetch
          					// waits until lastItem reaches 40.
          					countItem += productList.size();
          					handler.sendEmptyMessage(2);	
          				}
          			}else{
          				// Already at the end: hide the dialog that code 0 showed and repeat the
          				// end toast.
          				handler.sendEmptyMessage(1);
          				handler.sendEmptyMessage(3);
          			}
          			Thread.currentThread().interrupt();
          		  }
          		  catch(Exception e)
          		  {
          			// Any exception closes the dialog and steps page back, so the next scroll to
          			// the end asks for the same page again. Rows stay as they were.
          			handler.sendEmptyMessage(1);
          			page--;
          		  }
          		  finally
          		  {
          			// Cleared on every outcome, so the next idle scroll at the end can post a new
          			// fetch.
          			loader = null;
          		  }
              }  
          }.start();
      }
		
	}
	
	/**
	 * Runs on the UI thread after code 2. Later pages are appended to the adapter's list, the
	 * page-1 list object, then notifyDataSetChanged redraws; page 1 creates the adapter.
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
		// One past the last visible position: first row 16 with 4 visible gives 20, matching
		// countItem after one page of 20.
		lastItem = firstVisibleItem + visibleItemCount;
	}
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		// A new page is requested only when scrolling stops with the last loaded row on screen
		// and no fetch is on its way.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE  
                && lastItem==countItem && loader == null) {  
			listPosition = gridView.getFirstVisiblePosition();
			// Raised before the fetch; a fetch that throws lowers it back.
			page++;
			handler.postDelayed(loader = new GetProductListHandler(), 100);//取下一页，从第二页开始            
		      
        }  
		
	}
	
	/**
	 * Adapter over the page-1 list, which grows as later pages are appended; item ids are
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
				// Rows are built in code: an image 250*OFFSET high over a 26*OFFSET strip with the
				// title left and the price right, every size scaled by WindowConfig.OFFSET; with
				// OFFSET 2 the image is 500 px.
				holder = new ViewCache();
				
				LinearLayout productLayout = new LinearLayout(ShijiuActivity.this);
				productLayout.setOrientation(LinearLayout.VERTICAL);
				productLayout.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				
				holder.image = new ImageView(ShijiuActivity.this);
				holder.image.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, (int) (250 * WindowConfig.OFFSET)));
				
				productLayout.addView(holder.image);
				
				LinearLayout details = new LinearLayout(ShijiuActivity.this);
				details.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, (int) (26 * WindowConfig.OFFSET)));
				
				RelativeLayout dLayout = new RelativeLayout(ShijiuActivity.this);
				dLayout.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
				
				RelativeLayout tLayout = new RelativeLayout(ShijiuActivity.this);
				// Right padding equals the 60*OFFSET price width, so a long title ellipsizes
				// before reaching the price.
				tLayout.setPadding(0, 0, (int) (60 * WindowConfig.OFFSET), 0);
				tLayout.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
				
				
				holder.title= new TextView(ShijiuActivity.this);
				holder.title.setSingleLine(true);
				holder.title.setEllipsize(TextUtils.TruncateAt.END);
				
				tLayout.addView(holder.title);
				
				dLayout.addView(tLayout);
				
				RelativeLayout pLayout = new RelativeLayout(ShijiuActivity.this);
				pLayout.setGravity(Gravity.RIGHT);
				pLayout.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
				
				holder.price= new TextView(ShijiuActivity.this);
				holder.price.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
				holder.price.setLayoutParams(new AbsListView.LayoutParams((int) (60 * WindowConfig.OFFSET), LayoutParams.FILL_PARENT));
				holder.price.setSingleLine(true);
				
				pLayout.addView(holder.price);
				dLayout.addView(pLayout);
				
				details.addView(dLayout);
				productLayout.addView(details);
				
				convertView=productLayout;//把转换好的布局转给它
				
				// The holder stored on the tag lets a recycled row reuse its views.
				convertView.setTag(holder);
            }
			else{

				holder = (ViewCache) convertView.getTag();
			}
			
			holder.title.setText(product.getTitle());
			holder.price.setText("\u00a5"+product.getXianjia());
			// The tag holds the URL this image should show, which the download callback uses to
			// find it.
			holder.image.setTag(product.getImage());
			
			if(mDownloader == null){
				mDownloader = new ImageDownloader();
			}
			
			// Placeholder first, so a recycled row does not keep the previous product's picture
			// while downloading.
			holder.image.setImageResource(R.drawable.waiting);
			mDownloader.imageDownload(product.getImage(), holder.image, ShijiuActivity.this.getCacheDir().getAbsolutePath(), ShijiuActivity.this,
					new OnImageDownload() {
						public void onDownloadSucc(Bitmap bitmap, String c_url, ImageView mimageView) {

							// A row rebound meanwhile has a different tag, so no view matches and
							// nothing is set; a matched view's tag is replaced so the URL cannot
							// match it again.
							ImageView sview = gridView.findViewWithTag(c_url);
							if(sview != null){
								sview.setImageBitmap(bitmap);
								sview.setTag("");
							}
						}});
			
			// Rebound each time, so the click opens the product the row shows now.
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
			 * Copies seven product fields into string-keyed extras and opens ItemActivity; the
			 * keys here must match the ones it reads.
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
				intent.setClass(ShijiuActivity.this, ItemActivity.class);
				ShijiuActivity.this.startActivity(intent);
			}

			public OpenItemListener(Product data)
			{
				product = data;
			}
		}
		
    }
	
}
