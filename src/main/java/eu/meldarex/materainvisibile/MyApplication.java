/*
 * Application object holding process-wide state: static values shared by the screens, the Italian
 * locale, the image loader setup, the surprise-me service and persisted user registration fields.
 * onCreate runs once per process and fixes the locale, sets the static instance and context,
 * configures the image loader and loads preferences. Static helpers such as getAppContext and
 * startSurpriseService depend on onCreate having run. The five user fields mirror a
 * SharedPreferences file: every getter reloads all of them from storage, and every setter writes
 * all five back.
 */
package eu.meldarex.materainvisibile;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import eu.meldarex.materainvisibile.helpers.NotificationHelper;
import eu.meldarex.materainvisibile.location.POI;
import eu.meldarex.materainvisibile.services.SurpriseMeService;

import java.util.ArrayList;
import java.util.Locale;

public class MyApplication extends Application {

    /**
     * Application context captured in onCreate; it is null before then.
     */
    private static Context context;
    private static String SHARED_PREFS = "MateraInvisibile";

	public static String apiUrl = "http://www.app-api.example";
	public static POI SelectedPOI = null;
	public static Drawable poiImage = null;
	public static Activity mainActivity = null;
	public static Intent surpriseMeServiceIntent = null;

    public static DisplayImageOptions displayImageOptions = null;
    public static DisplayImageOptions displayImageOptionsWithOnLoading = null;

    private static MyApplication _instance = null;

    private String savedEmail = null;
    private String savedFirstName = null;
    private String savedLastName = null;
    private Boolean alreadyValidated = false;
    private Boolean showSpecialMessage = true;

	@TargetApi(Build.VERSION_CODES.GINGERBREAD) 
	@Override
	public void onCreate() 
	{
        // Sets Italian as both the default locale and the resource configuration before anything
        // else runs, so Italian resources are picked whatever the device language.
        forceLocale();

        // Set before super.onCreate, so GetInstance returns this instance from here on.
        _instance = this;

		super.onCreate();
		initImageLoader(getApplicationContext());

        MyApplication.context = getApplicationContext();
        getPrefs();
	}

    public static MyApplication GetInstance() {
        return _instance;
    }

    private void forceLocale() {
        String languageToLoad  = "it";
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, null);
    }

    /**
     * Undoes app-wide side effects: clears notifications, stops the surprise service if it was
     * started, and deletes the image loader's disk cache, so cached images are downloaded again
     * next time.
     */
    public void doApplicationClosingTasks() {
        NotificationHelper.CancelNotifications();
        stopSurpriseService();
        ImageLoader.getInstance().clearDiscCache();
    }

    public static Context getAppContext() {
        return MyApplication.context;
    }

    /**
     * Starts SurpriseMeService with the given POIs as a parcelable list under "pois"; the stored
     * intent is what stopSurpriseService checks to decide whether the service was started.
     */
    public static void startSurpriseService(ArrayList<POI> pois) {
        surpriseMeServiceIntent = new Intent(getAppContext(), SurpriseMeService.class);
        surpriseMeServiceIntent.putParcelableArrayListExtra("pois", pois);
        getAppContext().startService(surpriseMeServiceIntent);
    }

    public static void stopSurpriseService() {
        if (MyApplication.surpriseMeServiceIntent != null) {
            SurpriseMeService.GetInstance().stopService();
        }
    }

    /**
     * Getters reload every field from preferences on each call, so the returned value is always
     * what is stored, at the cost of one preferences read per call.
     */
    public String getSavedEmail() {
        getPrefs();
        return savedEmail;
    }

    /**
     * Each setter changes one field and then rewrites all five keys, so the other fields must
     * already hold current values; getPrefs in onCreate makes sure they do.
     */
    public void setSavedEmail(String value) {
        savedEmail = value;
        savePrefs();
    }

    public String getSavedFirstName() {
        getPrefs();
        return savedFirstName;
    }

    public void setSavedFirstName(String value){
        savedFirstName = value;
        savePrefs();
    }

    public String getSavedLastName() {
        getPrefs();
        return savedLastName;
    }

    public void setSavedLastName(String value) {
        savedLastName = value;
        savePrefs();
    }

    public Boolean getAlreadyValidated() {
        getPrefs();
        return alreadyValidated;
    }

    public void setAlreadyValidated(Boolean value) {
        alreadyValidated = value;
        savePrefs();
    }

    /**
     * Clears the login fields and the validation flag in a single write; showSpecialMessage keeps
     * its value.
     */
    public void cancelRegistration() {
        alreadyValidated = false;
        savedEmail = null;
        savedFirstName = null;
        savedLastName = null;
        savePrefs();
    }

    public Boolean getShowSpecialMessage() {
        getPrefs();
        return showSpecialMessage;
    }

    public void setShowSpecialMessage(Boolean value) {
        showSpecialMessage = value;
        savePrefs();
    }

    /**
     * Absent keys give null names, not validated, and showSpecialMessage true, because its default
     * is 1. Booleans are stored as ints, 1 for true and 0 for false.
     */
    void getPrefs() {
        SharedPreferences prefs = getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        savedEmail = prefs.getString("EMAIL", null);
        savedFirstName = prefs.getString("FIRSTNAME", null);
        savedLastName = prefs.getString("LASTNAME", null);
        alreadyValidated = prefs.getInt("ALREADY_VALIDATED", 0) == 1;
        showSpecialMessage = prefs.getInt("SHOW_SPECIAL_MESSAGE", 1) == 1;
    }

    void savePrefs() {
        SharedPreferences prefs = getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("EMAIL", savedEmail);
        ed.putString("FIRSTNAME", savedFirstName);
        ed.putString("LASTNAME", savedLastName);
        ed.putInt("ALREADY_VALIDATED", (alreadyValidated) ? 1 : 0);
        ed.putInt("SHOW_SPECIAL_MESSAGE", (showSpecialMessage) ? 1 : 0);
        // commit writes synchronously on the calling thread, so the values are stored by the time
        // a setter returns.
        ed.commit();
    }

    /**
     * Maps the five single-category names to a video id; any other value, including Tutti, gives
     * null. A null cat throws NullPointerException from equals.
     */
    public static String getCatVideoId(String cat) {

        return
            (cat.equals("Acqua")) ? "sB5pOK_UWkA" :
            (cat.equals("Pietra")) ? "owa8ltC6krg" :
            (cat.equals("Tempo")) ? "L1Yq4-1Y_TA" :
            (cat.equals("Spirito")) ? "lAlHKEp0DCY" :
            (cat.equals("Luce")) ? "Acaif8Bcepw" : null;
    }

	public static void initImageLoader(Context context) {
        // Image loader settings: three worker threads at priority NORM_PRIORITY - 2 (5 - 2 = 3),
        // only one size of each image kept in memory, a weakly referenced memory cache, disk files
        // named by the MD5 of the URI, and last-in-first-out loading so the most recent requests
        // are served first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .threadPoolSize(3)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new WeakMemoryCache())
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();


        // Shared display options: placeholders for empty URIs and for failures, caching on disk
        // only, images scaled exactly to the target view, RGB_565 using 2 bytes per pixel instead
        // of 4, and EXIF orientation applied. The second set adds a stub shown while loading.
        displayImageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .cacheOnDisc(true)
                .cacheInMemory(false)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .build();

        displayImageOptionsWithOnLoading = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .showImageOnLoading(R.drawable.ic_stub)
                .cacheOnDisc(true)
                .cacheInMemory(false)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .build();

        // init must run before any ImageLoader display call; onCreate calls this method once per
        // process.
        ImageLoader.getInstance().init(config);
    }

}
