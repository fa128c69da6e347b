/*
 * Shows the details of the point of interest stored in the static MyApplication.SelectedPOI, so
 * that field must be set before this activity starts. All wiring happens in onCreate: title,
 * scrollable full text, the main image loaded through the shared ImageLoader with a spinner, and a
 * row of action buttons. When the POI is null, only the hide-text, GPS, camera and
 * gallery-or-full-screen buttons get listeners, and the GPS listener returns at once. Video and
 * special-camera buttons are dimmed and disabled when the POI lacks that content. A pre-draw
 * listener caps the text area at a third of the screen height.
 */
package eu.meldarex.materainvisibile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import eu.meldarex.materainvisibile.helpers.ScreenHelper;
import eu.meldarex.materainvisibile.slider.ImagePagerActivity;
import eu.meldarex.materainvisibile.tracking.TrackedActivity;

public class POIDetailsActivity extends TrackedActivity {
    TextView tvTitle;
    TextView tvText;
    LinearLayout topBar;
    LinearLayout bottomBar;
    ImageButton btnHideText;
    ImageButton btnGPS;
	ImageButton btnCamera;
	ImageButton btnFullScreen;
	ImageButton btnGallery;
	ImageButton btnSpecial;
	ImageButton btnVideo;
    Boolean isFullScreen = false;
    ProgressBar spinner;
    ImageView imageView;
    /**
     * Process-wide loader singleton; display options come from MyApplication so every screen
     * decodes and caches images the same way.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.poidetails);
        
        DialogsHelper.InitBarButtons(this);

        tvTitle = (TextView) findViewById(R.id.barTitle);
        tvText = (TextView) findViewById(R.id.tvDetailsFullText);
        // Lets the TextView scroll its own content, which is needed once the pre-draw listener
        // below shrinks its height under the text's full height.
        tvText.setMovementMethod(new ScrollingMovementMethod());
        imageView = (ImageView) findViewById(R.id.detailsImageView);
        topBar = (LinearLayout) findViewById(R.id.topBlackBar);
        bottomBar = (LinearLayout) findViewById(R.id.detailsBottomBar);
        btnHideText = (ImageButton) findViewById(R.id.detailsHideTextButton);
		btnGPS = (ImageButton) findViewById(R.id.detailsGPSButton);
        btnCamera = (ImageButton) findViewById(R.id.detailsCameraButton);
        btnFullScreen = (ImageButton) findViewById(R.id.detailsFullScreenButton);
		btnGallery = (ImageButton) findViewById(R.id.detailsGalleryButton);
		btnSpecial = (ImageButton) findViewById(R.id.detailsSpecialButton);
		btnVideo = (ImageButton) findViewById(R.id.detailsVideoButton);
		spinner = (ProgressBar) findViewById(R.id.loading);

        // Everything that reads the POI sits inside this guard; without a POI the title and text
        // keep their layout defaults and no image is requested.
        if (MyApplication.SelectedPOI != null) {
            trackScreenView("POIDetails", MyApplication.SelectedPOI.mTitle);
        	tvTitle.setText(MyApplication.SelectedPOI.mTitle);
            tvText.setText(MyApplication.SelectedPOI.mFullText);

            // Limit the text area to a third of the screen height
            ViewTreeObserver vto = tvText.getViewTreeObserver();
            // Runs before every draw, after measurement, and is never removed, so the cap is
            // rechecked on each frame; returning true lets the draw go ahead. Example: on a 1920
            // px screen the cap is 640, so text measured at 900 is set to 640, after which the
            // measured height no longer exceeds the cap and nothing changes.
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                @Override
                public boolean onPreDraw() {
                    int finalHeight = tvText.getMeasuredHeight();
                    int maxHeight = ScreenHelper.getScreenHeight(POIDetailsActivity.this) / 3;
                    ViewGroup.LayoutParams lp =  tvText.getLayoutParams();
                    if (finalHeight > maxHeight) {
                        lp.height = maxHeight;
                        tvText.setLayoutParams(lp);
                    }
                    return true;
                }
            });


        	if(MyApplication.SelectedPOI.hasVideo()) {
        		// The POI's mVideoUrl is forwarded under the key "videoId"; it is copied to a
        		// final local so the click listener can capture it.
        		final String videoId = MyApplication.SelectedPOI.mVideoUrl;

				btnVideo.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent i = new Intent(POIDetailsActivity.this, VideoFullScreenActivity.class);
						Bundle b = new Bundle();
						b.putString("videoId", videoId);
						i.putExtras(b);
						startActivity(i);
					}});
        	} else {
        		// With an int argument this resolves to ImageView.setAlpha(int), which takes 0 to
        		// 255, so 30 leaves the icon mostly transparent to show it is unavailable.
        		btnVideo.setAlpha(30);
        		btnVideo.setEnabled(false);
        	}
        	if(MyApplication.SelectedPOI.mImageIsSpecial) {
				btnSpecial.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Hands over whatever drawable the image view holds at click time through
						// a static field, so if the main image has not loaded yet the special
						// camera gets that earlier drawable instead.
						MyApplication.poiImage = imageView.getDrawable();
		                Intent i = new Intent(POIDetailsActivity.this, SpecialCameraActivity.class);
		                startActivity(i);
		            }});
        	} else {
        		btnSpecial.setAlpha(30);
        		btnSpecial.setEnabled(false);
        	}

            // ScreenHelper's size value picks which image variant URL the POI returns, matching
            // the download to the device screen.
            String url = MyApplication.SelectedPOI.getMainImageUrl(ScreenHelper.getImageSizeInt(this.getBaseContext()));
        	// The listener only toggles the spinner and reports failures; the loader itself puts
        	// the bitmap into imageView.
        	imageLoader.displayImage(url, imageView, MyApplication.displayImageOptions, new SimpleImageLoadingListener() {
        	 @Override
        	 public void onLoadingStarted(String imageUri, View view) {
        	  spinner.setVisibility(View.VISIBLE);
        	 }

        	 @Override
        	 public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        	  String message = null;
        	  // Maps each failure type to a short English message for the toast; a type not listed
        	  // here leaves the message null.
        	  switch (failReason.getType()) {
        	   case IO_ERROR:
        	    message = "Input/Output error";
        	    break;
        	   case DECODING_ERROR:
        	    message = "Image can't be decoded";
        	    break;
        	   case NETWORK_DENIED:
        	    message = "Downloads are denied";
        	    break;
        	   case OUT_OF_MEMORY:
        	    message = "Out Of Memory error";
        	    break;
        	   case UNKNOWN:
        	    message = "Unknown error";
        	    break;
        	  }
        	  Toast.makeText(POIDetailsActivity.this, message, Toast.LENGTH_SHORT).show();

        	  spinner.setVisibility(View.GONE);
        	 }

        	 @Override
        	 public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        	  spinner.setVisibility(View.GONE);
        	 }
        	});
        }
        
        btnHideText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Any state other than GONE counts as shown, so one click hides the text and the
				// next restores it, with the icon swapped to match.
				if(tvText.getVisibility() != View.GONE) {
				    tvText.setVisibility(View.GONE);
				    btnHideText.setImageResource(R.drawable.paginasu);
				} else {
					tvText.setVisibility(View.VISIBLE);
					btnHideText.setImageResource(R.drawable.paginagiu);
				}
			}
		});

        btnGPS.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // This listener is attached even when no POI was selected, so the null check keeps
                // a click from failing.
                if (MyApplication.SelectedPOI == null) return;
                // Builds a geo query with a label, e.g. latitude 40.66, longitude 16.6 and title
                // "Sassi" give "geo:0,0?q=40.66,16.6(Sassi)"; the 0,0 centre is overridden by the
                // query.
                String uri = "geo:0,0?q="+ MyApplication.SelectedPOI.mLatitude +","+ MyApplication.SelectedPOI.mLongitude +"("+ MyApplication.SelectedPOI.mTitle +")";
                Uri geoLocation = Uri.parse(uri);
                // Create an Intent for the geo URI. Set the action to ACTION_VIEW
                Intent mapIntent = new Intent(Intent.ACTION_VIEW);
                // Set the data for the intent as the geo location
                mapIntent.setData(geoLocation);
                // Start an activity only if one can handle the intent
                if (mapIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(mapIntent);
                }
            }});

		// Only one of the two buttons is visible: gallery when the POI has one, full screen
		// otherwise. Both start ImagePagerActivity with no extras.
		if(MyApplication.SelectedPOI != null && MyApplication.SelectedPOI.hasGallery()) {
			btnGallery.setVisibility(View.VISIBLE);
			btnFullScreen.setVisibility(View.GONE);

			btnGallery.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	Intent i = new Intent(POIDetailsActivity.this, ImagePagerActivity.class);
					startActivity(i);
                }});
        } else {
            btnGallery.setVisibility(View.GONE);
            btnFullScreen.setVisibility(View.VISIBLE);
            btnFullScreen.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent i = new Intent(POIDetailsActivity.this, ImagePagerActivity.class);
                    startActivity(i);
                }});
        }
        btnCamera.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the system camera with no output URI and through startActivity, so no
                // photo result comes back to this screen.
                Intent i = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                startActivity(i);
            }});
    }    

}
