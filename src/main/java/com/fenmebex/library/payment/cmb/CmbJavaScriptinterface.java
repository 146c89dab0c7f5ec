package com.fenmebex.library.payment.cmb;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

public class CmbJavaScriptinterface {  
    
    Context mContext;  
    
    public CmbJavaScriptinterface(Context c){  
        mContext = c;  
    }  
      
    /** 
     * js调用这个方法弹出输出ssss 
     * @param ssss 
     */  
    @JavascriptInterface
    public void showToast(String ssss){  
        Toast.makeText(mContext, ssss, Toast.LENGTH_LONG).show();  
    }  
}
