/*
 * Shows a bundled thanks page from the app's assets in a WebView, under a title bar set to the
 * Thanks string, and records a "Thanks" screen view.
 */
package eu.meldarex.materainvisibile;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import eu.meldarex.materainvisibile.tracking.TrackedActivity;

public class ThanksActivity extends TrackedActivity {
	WebView webView;
	TextView tvTitle;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.thankslayout);
		trackScreenView("Thanks");
		DialogsHelper.InitBarButtons(this);
		webView = (WebView)findViewById(R.id.thanksWebView);
		tvTitle = (TextView)findViewById(R.id.barTitle);
		tvTitle.setText(R.string.Thanks);
		webView.setBackgroundColor(Color.TRANSPARENT);
	    // With the transparent background set above, the layout shows through the page; on API 11
	    // and above the view is also drawn in software.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	        webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
	    }
	    
	    webView.loadUrl("file:///android_asset/www/thanks.html");
	}
}
