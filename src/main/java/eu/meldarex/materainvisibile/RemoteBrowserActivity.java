/*
 * Shows a web page in an embedded WebView under a title bar. The address and optional title come
 * from the launching intent's extras, and a home document under MyApplication.apiUrl is used when
 * no address is given. A WebViewClient filters clicked links: links under apiUrl, clicked from a
 * page under apiUrl, stay in the view, and PDF links among them are wrapped in the Google Docs
 * viewer. Every other link goes to an external app through ACTION_VIEW. Back presses walk the
 * WebView history before leaving the activity.
 */
package eu.meldarex.materainvisibile;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import eu.meldarex.materainvisibile.tracking.TrackedActivity;

public class RemoteBrowserActivity extends TrackedActivity {

	ImageButton btnBack, btnFAI, btnOptions;
	WebView webView;
	TextView tvTitle;
	String url;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.localbrowser);
		DialogsHelper.InitBarButtons(this);
		btnBack = (ImageButton)findViewById(R.id.barBackButton);
		webView = (WebView)findViewById(R.id.webView);
		tvTitle = (TextView)findViewById(R.id.barTitle);
		
		// The extras are read without a null check, so the launching intent must carry a bundle;
		// the "url" and "title" keys are each optional.
		Bundle b = getIntent().getExtras();
		String title = b.getString("title");
    	url = b.getString("url");
    	if (url == null)
    		url = MyApplication.apiUrl + "/Documents/home.html";
    	
    	if (title != null) {
    		tvTitle.setText(title);
    		trackScreenView(title);
    	}
    	else {
    		tvTitle.setVisibility(View.GONE);
    		trackScreenView("WebBrowser");
    	}
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		WebSettings webSettings = webView.getSettings();
		webView.setBackgroundColor(Color.TRANSPARENT);
	    // On API 11 and above the view is drawn in software, and the built-in zoom controls are
	    // turned on only there.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	        webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
	        webSettings.setBuiltInZoomControls(true);
	    }
	    
		webSettings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
				String googleDocs = "https://docs.google.com/gview?embedded=true&url=";
				// Both the clicked address and the page currently shown must start with apiUrl to
				// stay in this view. For example, a link to apiUrl + "/Documents/a.pdf" clicked on
				// the home page loads the Docs viewer address with that link appended.
				if (url.startsWith(MyApplication.apiUrl) && webView.getUrl().startsWith(MyApplication.apiUrl)) {
					if (url.endsWith(".pdf")) {
						webView.loadUrl(googleDocs + url);
					}
					else {
						view.loadUrl(url);
					}
				}
				else {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(browserIntent);
				}
				// Returning true tells the WebView the click was handled here, so it never loads
				// the link on its own.
				return true;
			}
		});
		webView.loadUrl(url);
	}
	
	@Override
	public void onBackPressed() {
    	if(webView.canGoBack())
    		webView.goBack();
		else
			super.onBackPressed();
	}
	
	
}
