/*
 * Bridge object for a WebView whose @JavascriptInterface methods page scripts can call once it is
 * registered with the WebView.
 */
package com.fenmebex.library.payment.cmb;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

public class CmbJavaScriptinterface {  
    
    Context mContext;  
    
    public CmbJavaScriptinterface(Context context){  
        mContext = context;  
    }  
      
    /** 
     * js调用这个方法弹出输出message 
     * @param message 
     */  
    @JavascriptInterface
    public void showToast(String message){  
        Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();  
    }  
}
