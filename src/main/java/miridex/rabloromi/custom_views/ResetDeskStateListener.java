/*
 * Receives the request sent when the user confirms the reset dialog.
 */
package miridex.rabloromi.custom_views;

public interface ResetDeskStateListener {
    public void onUserAskForResetDeskState();
}
