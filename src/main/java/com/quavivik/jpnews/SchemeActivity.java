/*
 * Routes a deep-link URI to a screen and finishes itself on every path. onCreate takes the text
 * after the host and walks its '/'-separated items. It splits each item at '?' into a tag and
 * key=value pairs, and the first tag found in SchemeMap starts its activity with the decoded pairs
 * as string extras. A URI without path segments only starts the welcome screen, and any exception
 * simply finishes.
 */
package com.quavivik.jpnews;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

/** 
 * scheme启动中转 功能：根据路径中的标签打开对应界面，web 标签用浏览器打开 url 参数
 * 格式：scheme://host/标签?k1=v1&k2=v2...
 */
public class SchemeActivity extends Activity {

    private static final String SCHEME_PATH_SPLITE_SIGN = "/";
    /**
     * Used as a regex by split. The escape makes it match a literal '?', which would otherwise be
     * read as a quantifier.
     */
    private static final String SCHEME_PATH_ITEM_INTENT_SIGN = "\\u003F"; //?
    private static final String SCHEME_PATH_ITEM_SPLITE_SIGN = "&";
    private static final String SCHEME_PATH_ITEM_VALUES_SIGN = "=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if(null != intent && null != intent.getData()){
            try {

                String host = "";
                String path = null;
                Uri uri =  intent.getData();
                if(null != uri){
                    host = uri.getHost();

                    String uriString = uri.toString();
                    if(!TextUtils.isEmpty(uriString) && !TextUtils.isEmpty(host)
                            && uriString.length() > host.length()){
                        uriString = uriString.replace(" ", "");
                        int index = uriString.indexOf(host);
                        if(index > 0 && uriString.length() > index + host.length()){
                            path = uriString.substring(index + host.length() + 1);
                        }
                    }

                    List<String> segments = uri.getPathSegments();
                    if(null == segments || segments.size() == 0){//如果segments为空,尝试唤起应用后finish()
                        startApp();
                        finish();
                        return;
                    }
                }
                
                if(!TextUtils.isEmpty(path)){
                    String[] pathParamsList = path.split(SCHEME_PATH_SPLITE_SIGN);
                    // Items are tried in order. The loop stops once a mapped tag has started its
                    // activity, while "web" and unknown tags let it go on.
                    for (int index = 0; index < pathParamsList.length; index++) {
                        String pathItem = pathParamsList[index];
                        if(!TextUtils.isEmpty(pathItem)){
                            String[] paramsStrings = pathItem.split(SCHEME_PATH_ITEM_INTENT_SIGN);
                            String classNameValue = paramsStrings[0];
                            if(SchemeMap.PATH_WEB.equals(classNameValue)){
                                if(null != uri){
                                    // The url value is read from the whole URI's query, not from
                                    // this path item.
                                    String queryString = uri.getQueryParameter("url");
                                    callWeb(queryString);
                                }
                            }else{
                                Class<?> activityClass = SchemeMap.getScheme(classNameValue);
                                if(null != activityClass){
                                    Intent schemeIntent = new Intent(this, activityClass);
                                    if(paramsStrings.length >= 2){
                                        String bundleValue = paramsStrings[1];
                                        String[] paramsValue = bundleValue.split(SCHEME_PATH_ITEM_SPLITE_SIGN);
                                        for (int paramIndex = 0; paramIndex < paramsValue.length; paramIndex++) {
                                            // Only the first two pieces of each pair are used:
                                            // "a=b=c" gives key "a" and value "b", and a pair
                                            // without '=' is skipped. Values are URL-decoded as
                                            // UTF-8; keys are not.
                                            String[] paramString = paramsValue[paramIndex].split(SCHEME_PATH_ITEM_VALUES_SIGN);
                                            if(null != paramString && paramString.length >= 2){
                                                String values = paramString[1];
                                                try{
                                                    values = URLDecoder.decode(values, "utf-8");
                                                }catch(UnsupportedEncodingException e){
                                                    e.printStackTrace();
                                                }
                                                schemeIntent.putExtra(paramString[0], values);
                                            }
                                        }
                                    }
                                    startActivity(schemeIntent);
                                    break;
                                }
                            }
                        }
                    }
                    
                }
            }catch (Exception e) {
                e.printStackTrace();
                finish();
                return;
            }
            // Reached on every path that does not throw, so this activity never stays on screen.
            finish();
        }else{
            finish();
        }
    }

    /**
     * 启动欢迎页
     */
    private void startApp() {
        // Opens the welcome screen, both for links without path segments and before a web link is
        // opened.
        Intent mainIntent = new Intent(this, WelcomeActivity.class);
        startActivity(mainIntent);
    }

    /**
     * 调转浏览器打开网页
     * 
     * @param paramsString
     */
    private void callWeb(String paramsString){
       startApp();
       // The welcome screen starts first. The browser opens 50 ms later, and only if the value,
       // which getQueryParameter has already decoded, is an http or https URI with a host.
       Handler  handler  =  new  Handler(); 
       handler.postDelayed( new  Runnable() {  
           @Override  
           public  void  run() {  
               Uri content_url = paramsString == null ? null : Uri.parse(paramsString);
               if (!isWebUri(content_url)) {
                   return;
               }
               Intent intent =  new  Intent();  
               intent.setAction(Intent.ACTION_VIEW);
               intent.addCategory(Intent.CATEGORY_BROWSABLE);
               intent.setData(content_url);
               startActivity(intent);
           }   
       }, 50L);
    }

    private static boolean isWebUri(Uri uri) {
        if (null == uri || TextUtils.isEmpty(uri.getHost())) {
            return false;
        }
        String scheme = uri.getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

}
