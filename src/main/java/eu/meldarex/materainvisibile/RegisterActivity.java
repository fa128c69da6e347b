/*
 * Registration screen that either validates a user already saved on the device or collects a new
 * registration. onCreate loads the saved name and email; with a saved email it only validates, on
 * first creation, and attaches no button listeners. Otherwise the form button and the Facebook
 * button both require the authorize checkbox and send data through a new LoginAsyncTask. The task
 * reports back through the LoginAsyncListener callbacks here, which save the user in MyApplication
 * and move on to MainActivity. The Facebook path runs login, then a "me" request, then logout,
 * then registration.
 */
package eu.meldarex.materainvisibile;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

import eu.meldarex.materainvisibile.helpers.HtmlAssetHelper;
import eu.meldarex.materainvisibile.helpers.MessageHelper;
import eu.meldarex.materainvisibile.tracking.TrackedActivity;

public class RegisterActivity extends TrackedActivity implements LoginAsyncListener {

	LoginAsyncTask loginTask;
	EditText etFirstName;
	EditText etLastName;
	EditText etEmail;
	Button btnGo;
	ImageButton btnFacebook;
	CheckBox checkAuthorize;
	TextView privacyLinkTextView;
	Dialog dialogPrivacy;

	String firstName;
	String lastName;
	String email;
	LinearLayout inputLayout;

    /**
     * One callback instance handles every session state change started by facebookLogin.
     */
    private Session.StatusCallback facebookStatusCallback = new SessionStatusCallback();
	
	@Override 
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginTask = null;
        setContentView(R.layout.registerlayout);
        // Keeps the soft keyboard closed when the screen opens, even though it has text fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        btnGo = (Button) findViewById(R.id.registerGoBtn);
        btnFacebook = (ImageButton) findViewById(R.id.registerFacebookBtn);
        privacyLinkTextView = (TextView) findViewById(R.id.registerPrivacyLink);
        etFirstName = (EditText) findViewById(R.id.registerFirstName);
		etLastName = (EditText) findViewById(R.id.registerLastName);
		etEmail = (EditText) findViewById(R.id.registerEmail);
		checkAuthorize = (CheckBox) findViewById(R.id.registerCheckAuthorize);
		inputLayout = (LinearLayout) findViewById(R.id.registerInputLayout);
		
		email = MyApplication.GetInstance().getSavedEmail();
		firstName = MyApplication.GetInstance().getSavedFirstName();
		lastName = MyApplication.GetInstance().getSavedLastName();
		
		// Fills the fields from saved values, which may be null for a user who never registered.
		updateView();
		
		if(email != null) {
			// Gia' registrato: verifico l'utente salvato
			if (savedInstanceState == null) {
                // Runs only on first creation; after a recreation such as a rotation the bundle is
                // non-null, so the validation request is not sent a second time.
                validateUser();
            }
		} else {

            // Listeners are attached only when no email is saved, so for a saved user these
            // buttons do nothing.
            btnFacebook.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    Boolean authorized = checkAuthorize.isChecked();
                    if(!authorized) {
                        MessageHelper.showErrorMessage(RegisterActivity.this, getResources().getText(R.string.registerAuthorizeError), false);
                    } else {
                        facebookLogin();
                    }
                }
            });

			btnGo.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					 // The typed values overwrite the fields that validateInput and the register
					 // and success callbacks read.
					 firstName = etFirstName.getText().toString();
					 lastName = etLastName.getText().toString();
					 email = etEmail.getText().toString();
					 Boolean authorized = checkAuthorize.isChecked();
					 if(!authorized) {
						 MessageHelper.showErrorMessage(RegisterActivity.this, getResources().getText(R.string.registerAuthorizeError), false);
					 } else if(validateInput()) {
						 sendRegistration();
					 } else {
						 MessageHelper.showErrorMessage(RegisterActivity.this, getResources().getText(R.string.registerValidationError), false);
					 }
				}
			});
            privacyLinkTextView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
    				dialogPrivacy = new Dialog(v.getContext());
    				dialogPrivacy.requestWindowFeature(Window.FEATURE_NO_TITLE);
    				dialogPrivacy.setContentView(R.layout.privacypolicylayout);
    				ImageButton btnClose = (ImageButton)dialogPrivacy.findViewById(R.id.privacyDialogClose);
    				// Setto l'URL della WebView dalla classe di servizio HtmlAssetHelper
    				WebView webView = (WebView)dialogPrivacy.findViewById(R.id.privacyDialogWebView);
    				webView.loadUrl(HtmlAssetHelper.getHtmlAssetUrl(HtmlAssetHelper.AssetType.Privacy));
    				
    				btnClose.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dialogPrivacy.dismiss();
						}
    				});
    				dialogPrivacy.show();
				}
			});
	        
		}
	}
	
	private void updateView() {
		etEmail.setText(email);
		etFirstName.setText(firstName);
		etLastName.setText(lastName);
	}
	
	private Boolean validateInput() {
		// Each value must be non-null and non-empty; there is no trimming or format check, so " "
		// passes as a first name.
		return (firstName != null && firstName.length() > 0) && (lastName != null && lastName.length() > 0) && (email != null && email.length() > 0);
	}
	
	private void sendRegistration() {
		// Each request makes a new task and replaces the reference to the previous one.
		loginTask = new LoginAsyncTask(this, this);
		loginTask.Register(firstName, lastName, email, getResources().getText(R.string.registerSendingProgress).toString());
	}

	private void validateUser() {
		loginTask = new LoginAsyncTask(this, this);
		loginTask.Validate(email);
	}
	
	private void sendFacebookRegistration() {
		loginTask = new LoginAsyncTask(this, this);
		loginTask.FacebookRegister(firstName, lastName, email, getResources().getText(R.string.registerSendingProgress).toString());
	}
	
	
	@Override
	public void Cancelled() {
		// A cancelled task closes the screen instead of returning to the form.
		this.finish();	
	}
	
	@Override
	public void Error(String errorMessage) {
		// The passed message is not shown; the user always sees the same connection-error text.
		MessageHelper.showErrorMessage(this, getResources().getText(R.string.registerConnectionError), true);
	}

	@Override
	public void RegistrationSent(Boolean success, String email, String token, String message) {
		// The reply "AP" is treated like success: the user's data is saved and a welcome-back
		// dialog is shown, whose OK opens the main screen. The email parameter shadows the field,
		// so the saved email is the one returned by the server. validateUser runs only without AP.
		if(success || message.equals("AP")) {
			MyApplication.GetInstance().setSavedLastName(lastName);
			MyApplication.GetInstance().setSavedFirstName(firstName);
			MyApplication.GetInstance().setSavedEmail(email);
			if(message.equals("AP")) {
                MessageHelper.showInfoMessage(this, getResources().getText(R.string.thankyou),
                        getResources().getText(R.string.registerWelcomeBack),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent i = new Intent(RegisterActivity.this, MainActivity.class);
                                RegisterActivity.this.finish();
                                startActivity(i);
                            }
                        });
            } else {
                // validateUser reads the email field, which still holds the typed address, not the
                // server-returned one just saved.
                validateUser();
            }
		} else {
			MessageHelper.showErrorMessage(this, getResources().getText(R.string.registerSendingError), false);
		}
	}

    @Override
    public void FBRegistrationSent(Boolean success, String email, String message){
        if(success || message.equals("AP")) {
            MyApplication.GetInstance().setSavedLastName(lastName);
            MyApplication.GetInstance().setSavedFirstName(firstName);
            MyApplication.GetInstance().setSavedEmail(email);
            MyApplication.GetInstance().setAlreadyValidated(true);
            if (message.equals("AP")) {
            MessageHelper.showInfoMessage(this, getResources().getText(R.string.thankyou),
                    getResources().getText(R.string.registerWelcomeBack),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent i = new Intent(RegisterActivity.this, MainActivity.class);
                            RegisterActivity.this.finish();
                            startActivity(i);
                        }
                    });
            }
        } else {
            MessageHelper.showInfoMessage(this, getResources().getText(R.string.registerSendingError),
                    false);
        }
    }
	
	@Override
	public void ValidationReceived(Boolean success, String message) {
		// finish() only schedules closing, so MainActivity still starts, and this screen is
		// removed from the back stack.
		if(success) {
			MyApplication.GetInstance().setAlreadyValidated(true);
			Intent i = new Intent(this, MainActivity.class);
			finish();
			startActivity(i);
		} else {
			// Validation still pending: the message is shown and the user stays on this screen.
			MessageHelper.showInfoMessage(this, getResources().getText(R.string.registerPendingError), false);
		}
	}

	@Override
	public void ConfirmSent(Boolean success, String message) {
		if(success) {
			// Unlike the other success paths, this does not call finish, so the registration
			// screen stays under MainActivity.
			Intent i = new Intent(this, MainActivity.class);
			startActivity(i);
		} else {
			MessageHelper.showInfoMessage(this, getResources().getText(R.string.registerSendingError), false);
		}
	}

    /**
     * On OPENED it requests the user's profile; on a failed login it shows the exception text.
     * Every other state is ignored.
     */
    private class SessionStatusCallback implements Session.StatusCallback {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            if (state == SessionState.OPENED) {
                fetchUserInfo();
            } else if (state == SessionState.CLOSED_LOGIN_FAILED) {
                MessageHelper.showErrorMessage(RegisterActivity.this, getResources().getText(R.string.facebookLoginError)+": "+ exception.getLocalizedMessage(), false);
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards the login dialog's result to the active Facebook session, which then moves to a
        // new state and fires the status callback.
        Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
    }

    private void facebookLogin() {
        Session session = Session.getActiveSession();
        // Reuses the active session unless there is none or it is closed, in which case a fresh
        // session is created.
        if (session == null || session.getState().equals(SessionState.CLOSED) || session.getState().equals(SessionState.CLOSED_LOGIN_FAILED)) {
            session = new Session(this);
        }
        Session.setActiveSession(session);
        // Only a session not yet opened is opened for read with the email permission; an already
        // open session is not opened again, so that click triggers no callback.
        if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED) || session.getState().equals(SessionState.CREATED) ) {
            session.openForRead(new Session.OpenRequest(this).setPermissions("basic_info","email").setCallback(facebookStatusCallback));
        }
    }

    private void facebookLogout(){
        Session session = Session.getActiveSession();
        if (!session.isClosed()) {
            // Clears the stored token so that the next Facebook login starts with a new session.
            session.closeAndClearTokenInformation();
            Session.setActiveSession(null);
        }
    }

    private void fetchUserInfo(){
        final Session session = Session.getActiveSession();
        if (session != null && session.isOpened()) {
            Request request = Request.newMeRequest(session, new Request.GraphUserCallback() {
                @Override
                public void onCompleted(GraphUser me, Response response) {
                    // Ignores replies from a session other than the one captured here, for example
                    // after the active session has been replaced.
                    if (response.getRequest().getSession() == session){
                        firstName = me.getFirstName();
                        lastName = me.getLastName();

                        // The email property is missing when the account does not share it; the
                        // field is then null, validateInput fails, and the incomplete-data message
                        // is shown.
                        email = (String) me.getProperty("email");
                        // Logs out before registering, so the Facebook session is not kept once
                        // name and email have been copied.
                        facebookLogout();
                        updateView();
                        if(validateInput()) {
                            sendFacebookRegistration();
                        } else {
                            MessageHelper.showErrorMessage(RegisterActivity.this, "Dati incompleti nell'account facebook", false);
                        }
                    }
                }
            });
            request.executeAsync();
        }

    }

}
