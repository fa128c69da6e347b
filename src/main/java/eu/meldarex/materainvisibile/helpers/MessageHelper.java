/*
 * Wraps AlertDialog.Builder for the app's one-button and two-button messages. showErrorMessage and
 * the three-argument showInfoMessage differ only in the title, the system alert title or none, and
 * both go through showMessage, which dismisses on OK and can also finish the activity.
 */
package eu.meldarex.materainvisibile.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Messages shown in AlertDialogs over an activity.
 */
public class MessageHelper {

    public static void showErrorMessage(Activity activity, CharSequence message, boolean finishOnClose) {
        showMessage(activity, activity.getText(android.R.string.dialog_alert_title), message, finishOnClose);
    }

    public static void showInfoMessage(Activity activity, CharSequence message, boolean finishOnClose) {
        showMessage(activity, null, message, finishOnClose);
    }

    /**
     * onClose runs when the OK button is tapped; the dialog can't be dismissed otherwise.
     */
    public static void showInfoMessage(Activity activity, CharSequence title, CharSequence message,
            DialogInterface.OnClickListener onClose) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, onClose)
                .show();
    }

    /**
     * OK runs onOk; Cancel or the back key only dismiss, since this dialog is left cancelable.
     */
    public static void showOkCancelMessage(Activity activity, CharSequence message,
            DialogInterface.OnClickListener onOk) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, onOk)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private static void showMessage(final Activity activity, CharSequence title, CharSequence message,
            final boolean finishOnClose) {
        showInfoMessage(activity, title, message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // With finishOnClose false only the dialog closes and the screen stays as it was.
                if (finishOnClose) {
                    activity.finish();
                }
            }
        });
    }
}
