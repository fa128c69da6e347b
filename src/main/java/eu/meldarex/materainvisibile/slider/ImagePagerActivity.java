/*
 * Pages through the images of the POI held in MyApplication.SelectedPOI using a Gallery. onCreate
 * reads that POI and builds one url per image, all at the size ScreenHelper gives. It hands the
 * urls to ImageAdapter, which loads each one into an ImageView through the shared ImageLoader when
 * the Gallery asks for that position. SelectedPOI must be set before the activity starts, because
 * the intent carries no POI.
 */
package eu.meldarex.materainvisibile.slider;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import eu.meldarex.materainvisibile.MyApplication;
import eu.meldarex.materainvisibile.R;
import eu.meldarex.materainvisibile.helpers.ScreenHelper;
import eu.meldarex.materainvisibile.location.POI;
import eu.meldarex.materainvisibile.tracking.TrackedActivity;

/**
 * Swipes through the images of MyApplication.SelectedPOI: its gallery if it has one, else its
 * main image alone.
 */
public class ImagePagerActivity extends TrackedActivity {
    Gallery gallery;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imagepager);

        POI poi = MyApplication.SelectedPOI;
        // With no selected POI the screen closes before it tracks a view or reads any field of the
        // POI.
        if (poi == null) {
            finish();
            return;
        }
        trackScreenView("ImagePager", poi.mTitle);

        int size = ScreenHelper.getImageSizeInt(getBaseContext());
        // A POI without a gallery still yields a one-element array holding its main image, so the
        // adapter never gets an empty list from this line.
        String[] urls = poi.hasGallery() ? poi.getImageUrls(size) : new String[] { poi.getMainImageUrl(size) };

        gallery = (Gallery) findViewById(R.id.imagePager);
        gallery.setAdapter(new ImageAdapter(urls));
    }

    /** One full size ImageView per url. */
    class ImageAdapter extends ArrayAdapter<String> {
        ImageAdapter(String[] urls) {
            super(ImagePagerActivity.this, 0, urls);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is either null or a view this adapter made earlier. Only a new view
            // needs the full-size layout params and FIT_CENTER scaling, because a recycled view
            // keeps them.
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(ImagePagerActivity.this);
                imageView.setLayoutParams(new Gallery.LayoutParams(
                        Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            // This runs for recycled views too, so a reused ImageView is switched to the url at
            // the new position. The same display options from MyApplication apply to every page.
            ImageLoader.getInstance().displayImage(getItem(position), imageView,
                    MyApplication.displayImageOptionsWithOnLoading);
            return imageView;
        }
    }
}
