/*
 * Holds one point of interest and builds the API image URLs for it. Thumbnails are fetched through
 * a static WebImageCache shared by all POIs, either synchronously with getThumbnail or through
 * ThumbnailTask, which loads off the UI thread and then fills an ImageView. A per-POI failure
 * counter stops fetching after repeated misses. The object is Parcelable so it can travel in
 * intents, for example inside notifications.
 */
package eu.meldarex.materainvisibile.location;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import eu.meldarex.materainvisibile.MyApplication;
import eu.meldarex.materainvisibile.helpers.WebImageCache;

import org.osmdroid.util.GeoPoint;

/** POI - Represents a Point Of Interest */
public class POI implements Parcelable {
	/**
	 * Shared by every POI instance, so a thumbnail fetched for one list view is reused by the
	 * others.
	 */
	private static WebImageCache mThumbnailCache = new WebImageCache(300);
	protected static int MAX_LOADING_ATTEMPTS = 2;
	
    public long mId;
	public GeoPoint mLocation;
	public Double mLatitude, mLongitude;
	public String mCategory;
	public String mTitle;
	public String mDescription;
	public String mFullText;
	public String mThumbnailUrl;
	public Bitmap mThumbnail;
	public long mImageId;
	public Boolean mImageIsSpecial;
	public String mImageIds;
	public String mVideoUrl;

	/**
	 * Counts thumbnail fetches that returned null; it is also written to the parcel, so a copy
	 * keeps the count.
	 */
	protected int mThumbnailLoadingFailures; 
	
    /**
     * Tags the view with this POI's thumbnail URL when created. onPostExecute sets the bitmap only
     * if the tag still matches, so a view that was reused for another POI meanwhile is left alone.
     */
    class ThumbnailTask extends AsyncTask<ImageView, Void, ImageView> {

    	public ThumbnailTask(ImageView iv) {
    		iv.setTag(mThumbnailUrl);
		}
    	
        protected ImageView doInBackground(ImageView... iv) {
        	// Runs on a background thread; the fetch URL comes from mId, not from mThumbnailUrl,
        	// which serves only as the view tag.
        	getThumbnail();
            return iv[0];
        }

        protected void onPostExecute(ImageView iv) {
	       	if(iv.getTag() != null && mThumbnailUrl != null && mThumbnailUrl.equals(iv.getTag().toString())) {
				iv.setImageBitmap(mThumbnail);
				iv.setVisibility(View.VISIBLE);
	       	}
        }
    }
	
	public POI() {}
	
	// Get thumbnail for POI
	public Bitmap getThumbnail() {
		// Fetching goes ahead while the count is 0, 1 or 2; after the third null result the count
		// is 3, and later calls return null at once.
		if (mThumbnailLoadingFailures > MAX_LOADING_ATTEMPTS) {
			// Too many failures, don't keep trying
			return null;
		} else {
			String imageUrl = MyApplication.apiUrl + "/Images/POIThumbnailSquare/" + mId;
			mThumbnail = mThumbnailCache.get(imageUrl);
			if (mThumbnail == null) mThumbnailLoadingFailures++;
			return mThumbnail;   		
		}
	}

	// Fetch thumbnail for POI on thread
	public void fetchThumbnailOnThread(ImageView iv) {
		if (mThumbnail != null) {
			iv.setImageBitmap(mThumbnail);
			iv.setVisibility(View.VISIBLE);
		} else {
			if (mThumbnailUrl != null) {
				// The view stays hidden until the task has a bitmap; if the fetch fails, it stays
				// hidden.
				iv.setVisibility(View.GONE);
				new ThumbnailTask(iv).execute(iv);
			} else {
				iv.setVisibility(View.GONE);
			}
		}	
	}
	
	// Returns array of image urls
	public String[] getImageUrls(int imageSize) {
		// mImageIds must be non-null; for "12,15" and size 2 this gives two URLs ending
		// /Images/POIAppImage/12?size=2 and /Images/POIAppImage/15?size=2.
		String[] imageIds = mImageIds.split(",");
		String[] imageUrls = new String[imageIds.length]; 
		for(int i = 0; i < imageIds.length; i++) {
			String imageUrl = MyApplication.apiUrl + "/Images/POIAppImage/" + imageIds[i] + "?size=" + imageSize;
			imageUrls[i] = imageUrl;
		}
		return imageUrls;
	}	
	
	// Returns a main image url
	public String getMainImageUrl(int imageSize) {
		return MyApplication.apiUrl + "/Images/POIAppImage/" + mImageId + "?size=" + imageSize;
	}
	
	// Returns an image url for a specific image id
	public String getImageUrl(int imageId, int imageSize) {
		return MyApplication.apiUrl + "/Images/POIAppImage/" + imageId + "?size=" + imageSize;
	}
	
	// Returns whether this POI has a video that should be displayed
	public Boolean hasVideo() {
		// A URL shorter than five characters counts as no video.
		return mVideoUrl != null && !TextUtils.isEmpty(mVideoUrl) && mVideoUrl.length() >= 5;
	}
	
	// Returns whether this POI has a gallery that should be displayed
	public Boolean hasGallery() {
		// A single id such as "12" is not a gallery; "12,15" is.
		String[] imageIds = mImageIds.split(",");
		return imageIds.length > 1;
	}
	
    public int describeContents() {
        return 0;
    }
 
    /**
     * The write order here must match the read order in POI(Parcel). mLatitude, mLongitude and
     * mImageIsSpecial are unboxed, so they must be non-null before writing.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(mId);
        out.writeParcelable(mLocation, 0);
        out.writeDouble(mLatitude);
        out.writeDouble(mLongitude);
        out.writeString(mCategory);
        out.writeString(mTitle);
        out.writeString(mDescription);
        out.writeString(mFullText);
        out.writeString(mThumbnailUrl);
        out.writeParcelable(mThumbnail, 0);
        out.writeLong(mImageId);
        out.writeInt(mImageIsSpecial ? 1 : 0);
        out.writeString(mImageIds);
        out.writeString(mVideoUrl);
        out.writeInt(mThumbnailLoadingFailures);
    }
 
    public static final Parcelable.Creator<POI> CREATOR
            = new Parcelable.Creator<POI>() {
        public POI createFromParcel(Parcel in) {
            return new POI(in);
        }
 
        public POI[] newArray(int size) {
            return new POI[size];
        }
    };
     
    private POI(Parcel in) {
        mId = in.readLong();
        mLocation = in.readParcelable(GeoPoint.class.getClassLoader());
        mLatitude = in.readDouble();
        mLongitude = in.readDouble();
        mCategory = in.readString();
        mTitle = in.readString();
        mDescription = in.readString();
        mFullText = in.readString();
        mThumbnailUrl = in.readString();
        mThumbnail = in.readParcelable(Bitmap.class.getClassLoader());
        mImageId = in.readLong();
        // The Boolean is stored as an int, so any value other than 1 reads back as false.
        mImageIsSpecial = in.readInt() == 1;
        mImageIds = in.readString();
        mVideoUrl = in.readString();
        mThumbnailLoadingFailures = in.readInt();
    }
}
