/*
 * Posts the channel value from Setting.CHANNL to Setting.loginUrl. On a 200 reply it copies the
 * reply's version object and product list into static fields on Setting. result stays 0 on every
 * path, so success shows only through those Setting fields. A non-200 status, or an exception
 * before the version is stored, leaves the fields as they were.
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

public class UserFromServer {
	public static int login(Context context) {
		int result = 0;
		HttpPost httpPost = new HttpPost(Setting.loginUrl);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The field name is sent exactly as written.
        params.add(new BasicNameValuePair("channl", Setting.CHANNL));
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));  
            HttpClient client = new DefaultHttpClient();
            // Connecting and reading each time out after 20000 ms, so this call can block its
            // thread for that long per phase.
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
				
				// The version is read as a string and re-parsed, so this works whether the server
				// sends a nested object or a JSON-encoded string. It is stored before the products
				// are parsed, so a later parse failure still leaves the new version in place.
				JSONObject jsonVerObject = new JSONObject(jsonObject.getString("version"));
				Setting.versionObject=jsonVerObject;
				
				JSONArray jsons = jsonObject.getJSONArray("product");
				List<Product> productList = new ArrayList<Product>();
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
				// An empty product array keeps the previously stored list instead of clearing it.
				if(productList!=null&&productList.size()>0){
					Setting.productList=productList;
				}
				return result;
			}
        } catch (Exception e) {
            e.printStackTrace();
        }
		return result;
	}
}
