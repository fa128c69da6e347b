/*
 * Sends one request to the API base in MyApplication.apiUrl on a background thread and turns the
 * JSON reply into a call on LoginAsyncListener. Register, FacebookRegister and Validate record
 * which call was made and the email, optionally show a progress dialog, and start the task through
 * send; onPostExecute then picks the listener method from the recorded call. The two registrations
 * send a form-encoded POST body, validation a GET with the email in the query string. A network,
 * status or parse failure gives a null result and an Error report carrying the exception text.
 */
package eu.meldarex.materainvisibile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * Sends one registration, Facebook registration or validation request to the API in the
 * background and answers through the LoginAsyncListener on the main thread. One task per request.
 */
public class LoginAsyncTask extends AsyncTask<String, Void, JSONObject> {

    /**
     * Decides which listener method onPostExecute reports to.
     */
    private enum Call {Register, FBRegister, Validate}

    private Activity activity;
    private LoginAsyncListener listener;
    private Call call;
    private String email;
    private String errorMessage;
    private ProgressDialog progressDialog = null;

    public LoginAsyncTask(Activity activity, LoginAsyncListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void Register(String firstName, String lastName, String email, String progressMessage) {
        send(Call.Register, email, progressMessage, "/api/App/Register", form(firstName, lastName, email));
    }

    public void FacebookRegister(String firstName, String lastName, String email, String progressMessage) {
        send(Call.FBRegister, email, progressMessage, "/api/App/FBRegister", form(firstName, lastName, email));
    }

    /**
     * No progress message, so validation runs without a dialog and the user can't cancel it.
     */
    public void Validate(String email) {
        send(Call.Validate, email, null, "/api/App/Validate?email=" + encode(email), null);
    }

    private static String form(String firstName, String lastName, String email) {
        // Each value is percent-encoded, so "Anna Maria" becomes "Anna+Maria" and an "&" inside a
        // name can't split the form into extra fields.
        return "firstName=" + encode(firstName) + "&lastName=" + encode(lastName) + "&email=" + encode(email);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            // Every Java platform must support UTF-8, so this is not expected to run; it only
            // turns the checked exception into an unchecked one.
            throw new RuntimeException(e);
        }
    }

    /**
     * A progress message shows a dialog whose cancelling cancels the request and reports
     * Cancelled. A form body makes the request a POST.
     */
    private void send(Call call, String email, String progressMessage, String path, String form) {
        this.call = call;
        this.email = email;
        if (progressMessage != null) {
            progressDialog = ProgressDialog.show(activity, null, progressMessage, true, true,
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            cancel(true);
                            listener.Cancelled();
                        }
                    });
        }
        // Both values travel as execute's String arguments: params[0] is the full url, params[1]
        // the form body or null.
        execute(MyApplication.apiUrl + path, form);
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(params[0]).openConnection();
            // setDoOutput makes HttpURLConnection send a POST; without a body the request stays a
            // GET.
            if (params[1] != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(params[1].getBytes("UTF-8"));
                out.close();
            }
            // For an error status getInputStream throws, which lands in the catch and reports
            // Error instead of parsing a reply.
            Scanner scanner = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
            String body = scanner.hasNext() ? scanner.next() : "";
            conn.disconnect();
            return new JSONObject(body);
        } catch (Exception e) {
            errorMessage = e.toString();
            return null;
        }
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (result == null) {
            listener.Error(errorMessage);
            return;
        }
        // The opt getters read missing fields as false and "", so a reply without them still
        // reaches the listener, as a failure with an empty message.
        boolean success = result.optBoolean("Success");
        String message = result.optString("Message");
        if (call == Call.Register) {
            // Only plain registration passes the reply's Token on to the listener.
            listener.RegistrationSent(success, email, result.optString("Token"), message);
        } else if (call == Call.FBRegister) {
            listener.FBRegistrationSent(success, email, message);
        } else {
            listener.ValidationReceived(success, message);
        }
    }
}
