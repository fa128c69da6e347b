package eu.meldarex.materainvisibile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.Window;

import eu.meldarex.materainvisibile.helpers.HtmlAssetHelper;
import eu.meldarex.materainvisibile.helpers.HtmlAssetHelper.AssetType;

/**
 * The top bar's buttons and the More menu, shared by the screens.
 */
public class DialogsHelper {

    // The info pages of the More menu: button, asset page and title, by index.
    private static final int[] PAGE_BUTTONS = {R.id.moreIntro, R.id.moreCredits, R.id.moreFai, R.id.moreCasaNoha};
    private static final AssetType[] PAGE_ASSETS = {AssetType.Intro, AssetType.Credits, AssetType.Fai, AssetType.CasaNoha};
    private static final int[] PAGE_TITLES = {R.string.Intro, R.string.Credits, R.string.Fai, R.string.CasaNoha};

    /**
     * Back finishes the screen, options opens the More menu. Screens may replace the back
     * listener afterwards.
     */
    public static void InitBarButtons(final Activity activity) {
        activity.findViewById(R.id.barBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        activity.findViewById(R.id.barOptionsButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreDialog(activity);
            }
        });
    }

    /**
     * Info pages, thanks, the web home page and Exit, which runs the closing tasks and finishes
     * the main menu and this screen.
     */
    public static void showMoreDialog(final Activity activity) {
        final Dialog dialog = new Dialog(activity, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.moredialog);

        for (int k = 0; k < PAGE_BUTTONS.length; k++) {
            final int page = k;
            dialog.findViewById(PAGE_BUTTONS[k]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent i = new Intent(activity, LocalBrowserActivity.class);
                    i.putExtra("url", HtmlAssetHelper.getHtmlAssetUrl(PAGE_ASSETS[page]));
                    i.putExtra("title", activity.getString(PAGE_TITLES[page]));
                    activity.startActivity(i);
                }
            });
        }
        dialog.findViewById(R.id.moreThanks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                activity.startActivity(new Intent(activity, ThanksActivity.class));
            }
        });
        dialog.findViewById(R.id.moreWeb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Without a "url" extra RemoteBrowserActivity opens the server's home page.
                Intent i = new Intent(activity, RemoteBrowserActivity.class);
                i.putExtra("title", activity.getString(R.string.web));
                activity.startActivity(i);
            }
        });
        dialog.findViewById(R.id.moreExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                MyApplication.GetInstance().doApplicationClosingTasks();
                if (MyApplication.mainActivity != null) {
                    MyApplication.mainActivity.finish();
                }
                activity.finish();
            }
        });
        dialog.show();
    }
}
