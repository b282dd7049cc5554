/*
 * Fetches one page of products from Setting.getProductsUrl with a blocking HTTP POST and turns the
 * JSON reply into Product objects. list() returns the parsed list, which may be empty, only when
 * the server answers 200. Any other status, or any exception while sending or parsing, yields
 * null.
 */
package com.shop.zhe.util;

import android.content.Context;

import com.shop.zhe.Setting;
import com.shop.zhe.model.Product;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ProductFromServer {
	public static List<Product> list(Context context, String type,int page,String keywords) {
		List<Product> productList = new ArrayList<Product>();
		HttpPost httpPost = new HttpPost(Setting.getProductsUrl);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("type", type));
        // Fields are sent form-encoded as UTF-8, and page becomes its decimal string, so 3 is sent
        // as "3".
        params.add(new BasicNameValuePair("page", page+""));
        params.add(new BasicNameValuePair("keywords", keywords));
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));  
            HttpClient client = new DefaultHttpClient();
            // Both the socket and connection timeouts are 20000 ms, so a stalled server can block
            // the calling thread for up to about 20 seconds per phase.
            client.getParams().setIntParameter("http.socket.timeout", 20000);//设置超时  
            client.getParams().setIntParameter("http.connection.timeout", 20000);  
            HttpResponse httpResponse = client.execute(httpPost); 
			if (httpResponse != null
					&& httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// 判断请求是否成功
				String jsonData = EntityUtils.toString(httpResponse
						.getEntity());
				System.out.println("-------------jsonData:"+jsonData);
				JSONObject jsonObject = new JSONObject(jsonData);
				
				// getJSONArray and each getString throw when a key is missing. One incomplete
				// product therefore makes the whole call return null rather than a partial list.
				JSONArray jsons = jsonObject.getJSONArray("product");
				for(int i=0;i<jsons.length();i++){
					JSONObject jsonObject2 = (JSONObject) jsons.opt(i);
					Product item = new Product();
					item.setSid(jsonObject2.getString("sid"));
					item.setLink(jsonObject2.getString("link"));
					item.setImage(jsonObject2.getString("image"));
					item.setTitle(jsonObject2.getString("title"));
					item.setXianjia(jsonObject2.getString("xianjia"));
					item.setYuanjia(jsonObject2.getString("yuanjia"));
					item.setZhekou(jsonObject2.getString("zhekou"));
					productList.add(item);
				}
				return productList;
			}
        } catch (Exception e) {
            e.printStackTrace();
        }
		return null;
	}
}
