/*
 * Callbacks a login or registration task uses to report each outcome: server replies carry a
 * success flag and a message, plus failure and cancellation.
 */
package eu.meldarex.materainvisibile;

public interface LoginAsyncListener
{
	void ValidationReceived(Boolean result, String message);
	void ConfirmSent(Boolean result, String message);
	void RegistrationSent(Boolean result, String email, String token, String message);
	void FBRegistrationSent(Boolean result, String email, String message);
	void Error(String message);
	void Cancelled();
}
