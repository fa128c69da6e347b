/*
 * Shows a URL passed in the intent extras inside a WebView under a title bar, and reports a screen
 * view to tracking. onCreate reads the extras, sets up the bar and loads the page. onBackPressed
 * walks back through the WebView's page history before leaving the activity.
 */
package eu.meldarex.materainvisibile;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import eu.meldarex.materainvisibile.tracking.TrackedActivity;

public class LocalBrowserActivity extends TrackedActivity
{
    WebView webView;
    ImageButton btnBack, btnOptions, btnFAI;
    String url;
    TextView tvTitle;
    
    
    @Override 
    public void onCreate(Bundle savedInstanceState)
    {	 	
    	super.onCreate(savedInstanceState);
		setContentView(R.layout.localbrowser);
	    
        DialogsHelper.InitBarButtons(this);
        btnBack = (ImageButton)findViewById(R.id.barBackButton);
        webView = (WebView)findViewById(R.id.webView);
        tvTitle = (TextView)findViewById(R.id.barTitle);

		// The launching intent must carry extras with "url"; "title" is optional and decides both
		// the bar text and the tracked screen name.
		Bundle b = getIntent().getExtras();
		String title = b.getString("title");        	
		url = b.getString("url");
    	        	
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
        
        
        webView.setBackgroundColor(Color.TRANSPARENT);
        // setLayerType exists only from API 11, so older devices skip this call and keep default
        // rendering.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        	webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null); 
        }
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back first steps through pages visited inside the WebView; only when no history is left
        // does it close the activity, and the bar back button goes through this same path.
        if (webView.canGoBack()){
        	webView.goBack();
        }
        else{
            super.onBackPressed();
        }
    }

}
