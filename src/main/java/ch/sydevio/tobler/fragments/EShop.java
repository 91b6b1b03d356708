package ch.sydevio.tobler.fragments;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ch.sydevio.tobler.R;
import ch.sydevio.tobler.controller.ResponseController;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import jim.h.common.android.zxinglib.integrator.IntentIntegrator;

public class EShop extends Fragment {
    private ResponseController		mResponseController = null;
    private View					mView = null;

    private WebView					eshopView = null;
    /**
     * Holds the return address from the last scan request; setBarcode needs it set, so it must run
     * after startScanner.
     */
    private String					mReturnUrl = null;

	public static EShop newInstance(ResponseController responseController) {
		EShop myFragment = new EShop();
		myFragment.mResponseController = responseController;

		return myFragment;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.eshop, container, false);

		eshopView = (WebView) mView.findViewById(R.id.eshopView);

		// startWebview uses eshopView, so it runs only after the lookup above.
		startWebview();

		return mView;
	}

    public void startWebview(){
    	
    	eshopView.getSettings().setJavaScriptEnabled(true);
    	eshopView.getSettings().setPluginState(WebSettings.PluginState.ON);
    	eshopView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    	eshopView.getSettings().setBuiltInZoomControls(true);
        eshopView.getSettings().setDomStorageEnabled(true);
        eshopView.setWebChromeClient(new WebChromeClient());
        eshopView.setWebViewClient(new WebViewClient() {
  	
        	@Override
        	public void onPageStarted(WebView view, String url, Bitmap favicon) {
        		if(url.startsWith("fisscom://")){
        			// Stopping keeps the WebView from trying to load the custom-scheme address
        			// itself.
        			eshopView.stopLoading();
        			try {
						mReturnUrl = URLDecoder.decode(url, "utf-8");
					} catch (UnsupportedEncodingException e) {
						// If decoding fails, mReturnUrl keeps its earlier value, and that value is
						// trimmed below.
						e.printStackTrace();
					}
        			// The first 20 characters of the decoded address are dropped, and the rest is
        			// kept as the return address.
        			mReturnUrl = mReturnUrl.substring(20);
        			startScanner();
        		} else if(url.indexOf("login.html") > 0 && mResponseController.hasValidLogin) {
        			mResponseController.checkLoginFromSavedData(true);
        		}
        	}
        });

    	if(mResponseController.hasValidLogin){
    		eshopView.loadUrl(mResponseController.mSession);
    	}else{
    		eshopView.loadUrl("https://www.shop.example/m?scan=on");
    	}
    }
    
    public void startScanner(){
    	eshopView.setVisibility(View.INVISIBLE);
    	IntentIntegrator.initiateScan(mResponseController.getActivity(), R.layout.capture,  R.id.viewfinder_view, R.id.preview_view, true);
    }
    
    public void setBarcode( String barcode ){
    	// Every "{CODE}" placeholder is replaced. For example, a return address ending in
    	// "code={CODE}" with barcode "123" becomes "code=123".
    	mReturnUrl = mReturnUrl.replace("{CODE}", barcode);
    	eshopView.loadUrl(mReturnUrl);
    	eshopView.setVisibility(View.VISIBLE);
    }
    
    public void emptyBarcode(){
    	// Goes back one page in the WebView history instead of loading the return address.
    	eshopView.goBack();
    	eshopView.setVisibility(View.VISIBLE);    	
    }
    
    /**
     * Picks the start page by the same login check that startWebview uses.
     */
    public void reloadWebview(){
    	if(mResponseController.hasValidLogin){
    		eshopView.loadUrl(mResponseController.mSession);
    	}else{
    		eshopView.loadUrl("https://www.shop.example/m?scan=on");
    	}
    }
    
}
