/*
 * Main menu screen. Each of six category buttons records a category name and opens an action popup
 * aligned with the tapped button, and a seventh button opens a further menu built by
 * DialogsHelper. The popup's buttons launch the map, image list, surprise-me or video screens and
 * pass along the stored category. selectedCategory is shared state: a category click sets it, and
 * a popup button reads it later. The activity also stores itself in MyApplication.mainActivity.
 */
package eu.meldarex.materainvisibile;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;

import eu.meldarex.materainvisibile.slider.ImageListActivity;
import eu.meldarex.materainvisibile.tracking.TrackedActivity;

public class MainActivity extends TrackedActivity {

    ImageButton btnWater, btnLight, btnSpirit, btnStone, btnTime, btnAll, btnMore;

    /**
     * Only the latest popup is kept: each category tap builds a fresh Dialog and overwrites
     * dialogMenu, and the popup's click handlers dismiss whatever dialogMenu holds.
     */
    Dialog dialogMenu = null, dialogMore = null;
    /**
     * Italian category name (Acqua, Luce, Spirito, Pietra, Tempo or Tutti), set on each category
     * tap and read when a popup action runs; it stays null until the first tap.
     */
    String selectedCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainmenu);

        trackScreenView("MainMenu");

        // Stores this instance in a static MyApplication field; nothing in this class clears it.
        MyApplication.mainActivity = this;

        btnWater = (ImageButton) findViewById(R.id.mainMenuWater);
        btnLight = (ImageButton) findViewById(R.id.mainMenuLight);
        btnSpirit = (ImageButton) findViewById(R.id.mainMenuSpirit);
        btnStone = (ImageButton) findViewById(R.id.mainMenuStone);
        btnTime = (ImageButton) findViewById(R.id.mainMenuTime);
        btnAll = (ImageButton) findViewById(R.id.mainMenuAll);
        btnMore = (ImageButton) findViewById(R.id.btnMenuMore);

        btnWater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedCategory = "Acqua";
                // Each category handler repeats the same steps: set the category, read the
                // button's on-screen position into a two-element array (x, y), and pass y so the
                // popup opens at the button's top edge. For example, a button whose top sits 400
                // px down the screen gives a popup offset 400 px from the top.
                int[] location = new int[2];
                btnWater.getLocationOnScreen(location);
                showMenuDialog(location[1]);
            }
        });

        btnLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedCategory = "Luce";
                int[] location = new int[2];
                btnLight.getLocationOnScreen(location);
                showMenuDialog(location[1]);
            }
        });

        btnSpirit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedCategory = "Spirito";
                int[] location = new int[2];
                btnSpirit.getLocationOnScreen(location);
                showMenuDialog(location[1]);
            }
        });

        btnStone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedCategory = "Pietra";
                int[] location = new int[2];
                btnStone.getLocationOnScreen(location);
                showMenuDialog(location[1]);
            }
        });

        btnTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedCategory = "Tempo";
                int[] location = new int[2];
                btnTime.getLocationOnScreen(location);
                showMenuDialog(location[1]);
            }
        });

        btnAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedCategory = "Tutti";
                int[] location = new int[2];
                btnAll.getLocationOnScreen(location);
                showMenuDialog(location[1]);
            }
        });

        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extra menu comes from DialogsHelper and receives only this activity, not
                // selectedCategory.
                DialogsHelper.showMoreDialog(MainActivity.this);
            }
        });
    }

    /**
     * Builds and shows the action popup for the current selectedCategory. With gravity TOP, wlp.y
     * is an offset from the top, so the popup is pinned at the tapped button's height. The
     * transparent background leaves only the layout's own drawing visible, and setCancelable(true)
     * lets back close the popup.
     */
    private void showMenuDialog(int yLocation) {
        dialogMenu = new Dialog(this, R.style.DialogSlideAnim);
        dialogMenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogMenu.setCancelable(true);
        Window window = dialogMenu.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.TOP;
        wlp.y = yLocation;
        window.setAttributes(wlp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The layout must be set before the findViewById calls below, which look up buttons inside
        // the dialog rather than in the activity.
        dialogMenu.setContentView(R.layout.menuaction);

        Button btnMap   = (Button)dialogMenu.findViewById(R.id.actionMapButton);
        Button btnList  = (Button)dialogMenu.findViewById(R.id.actionListButton);
        Button btnSurpriseMe  = (Button)dialogMenu.findViewById(R.id.actionSurpriseMeButton);

        btnMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each action dismisses the popup first, so it is gone when the user returns from
                // the launched screen, then passes the category in a "category" extra.
                dialogMenu.dismiss();

                Intent i = new Intent(MainActivity.this, MapActivity.class);
                Bundle b = new Bundle();
                b.putString("category", selectedCategory);
                i.putExtras(b);
                startActivity(i);
            }
        });

        btnList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogMenu.dismiss();

                Intent i = new Intent(MainActivity.this, ImageListActivity.class);
                Bundle b = new Bundle();
                b.putString("category", selectedCategory);
                i.putExtras(b);
                startActivity(i);

            }
        });

        btnSurpriseMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogMenu.dismiss();

                Intent i = new Intent(MainActivity.this, SurpriseMeActivity.class);
                Bundle b = new Bundle();
                b.putString("category", selectedCategory);
                i.putExtras(b);
                startActivity(i);
            }
        });

        Button btnVideo  = (Button)dialogMenu.findViewById(R.id.actionVideoButton);

        // Tutti has no video, because getCatVideoId returns null for it, so the video button is
        // removed instead of wired.
        if (selectedCategory == "Tutti")
            btnVideo.setVisibility(View.GONE);
        else {
            btnVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogMenu.dismiss();

                    Intent i = new Intent(MainActivity.this, VideoActivityEx.class);
                    Bundle b = new Bundle();

                    b.putString("title", "Video " + selectedCategory);
                    b.putString("textPageUrl", "file:///android_asset/www/videointro/" + selectedCategory.toLowerCase() + ".html");
                    b.putString("videoId", MyApplication.getCatVideoId(selectedCategory));

                    i.putExtras(b);
                    startActivity(i);
                }
            });
        }

        dialogMenu.show();
    }
}
