package core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import app.core.AppInitializer;
import app.core.AppState;
import cn.pedant.SweetAlert.SweetAlertDialog;
import session.PreferenceStore;

/**
 * The screens' dialogs (a message, a message whose button opens a screen, a yes/no question whose yes opens
 * a screen; the boolean picks the success or the error style) and the idle-session timer: every screen of a
 * logged-in user restarts it on resume and on user interaction; when the session time saved at log-in
 * passes without interaction, the user is logged out to the home screen.
 */
public class DialogHelper {

    /** The home screen with the log-in, named here so this helper does not depend on it. */
    static final String HOME_SCREEN = "com.zenneto.plannet.offline.homeandothers.EBLSKYActivity";

    private static Handler idleHandler;
    private static Runnable idleLogout;

    // ---------------------------------------------------------------- message

    public void showAlert(Context context, String title, String message, boolean success) {
        alert(context, title, message, success).show();
    }

    public void showDialog(Context context, String title, String message, boolean success) { showAlert(context, title, message, success); }
    public void showMessage(Context context, String title, String message, boolean success) { showAlert(context, title, message, success); }
    public void showMessageDialog(Context context, String title, String message, boolean success) { showAlert(context, title, message, success); }
    public void showError(Context context, String title, String message, boolean success) { showAlert(context, title, message, success); }
    public void showErrorDialog(Context context, String title, String message, boolean success) { showAlert(context, title, message, success); }
    public void showAlertDialog(Context context, String title, String message, boolean success) { showAlert(context, title, message, success); }
    public void show(Context context, String title, String message, boolean success) { showAlert(context, title, message, success); }

    /** A message with the given button text. */
    public void showAlertWithButton(Context context, String title, String message, String button, boolean success) {
        alert(context, title, message, success).setConfirmText(button).show();
    }

    public void showDialog(Context context, String title, String message, String button, boolean success) { showAlertWithButton(context, title, message, button, success); }

    // ---------------------------------------------------------------- message, then open a screen

    /** A message whose button opens the target screen (e.g. "Logout" to the home screen). */
    public void showAlertAndNavigate(Context context, String title, String message, String button, boolean success, Class<?> target) {
        SweetAlertDialog dialog = alert(context, title, message, success)
                .setConfirmText(button)
                .setConfirmClickListener(openOnConfirm(context, target));
        dialog.setCancelable(false);
        dialog.show();
    }

    public void showAlert(Context context, String title, String message, String button, boolean success, Class<?> target) { showAlertAndNavigate(context, title, message, button, success, target); }
    public void showDialog(Context context, String title, String message, String button, boolean success, Class<?> target) { showAlertAndNavigate(context, title, message, button, success, target); }
    public void showAlertDialog(Context context, String title, String message, String button, boolean success, Class<?> target) { showAlertAndNavigate(context, title, message, button, success, target); }
    public void showAlertAndLogout(Context context, String title, String message, String button, boolean success, Class<?> target) { showAlertAndNavigate(context, title, message, button, success, target); }
    public void showAlertAndOpen(Context context, String title, String message, String button, boolean success, Class<?> target) { showAlertAndNavigate(context, title, message, button, success, target); }
    public void showAlertWithAction(Context context, String title, String message, String button, boolean success, Class<?> target) { showAlertAndNavigate(context, title, message, button, success, target); }
    public void showAlertWithRedirect(Context context, String title, String message, String button, boolean success, Class<?> target) { showAlertAndNavigate(context, title, message, button, success, target); }
    public void showActionAlert(Context context, String title, String message, String button, boolean success, Class<?> target) { showAlertAndNavigate(context, title, message, button, success, target); }
    public void showActionDialog(Context context, String title, String message, String button, boolean success, Class<?> target) { showAlertAndNavigate(context, title, message, button, success, target); }
    public void showAndNavigate(Context context, String title, String message, String button, boolean success, Class<?> target) { showAlertAndNavigate(context, title, message, button, success, target); }
    public void showAndNavigateLogout(Context context, String title, String message, String button, boolean success, Class<?> target) { showAlertAndNavigate(context, title, message, button, success, target); }
    public void showAndOpen(Context context, String title, String message, String button, boolean success, Class<?> target) { showAlertAndNavigate(context, title, message, button, success, target); }
    public void showAndRedirect(Context context, String title, String message, String button, boolean success, Class<?> target) { showAlertAndNavigate(context, title, message, button, success, target); }
    public void showAttentionDialog(Context context, String title, String message, String button, boolean success, Class<?> target) { showAlertAndNavigate(context, title, message, button, success, target); }
    public void showConfirmDialog(Context context, String title, String message, String button, boolean success, Class<?> target) { showAlertAndNavigate(context, title, message, button, success, target); }
    public void showLogoutAlert(Context context, String title, String message, String button, boolean success, Class<?> target) { showAlertAndNavigate(context, title, message, button, success, target); }
    public void showLogoutDialog(Context context, String title, String message, String button, boolean success, Class<?> target) { showAlertAndNavigate(context, title, message, button, success, target); }
    public void showLogoutMessage(Context context, String title, String message, String button, boolean success, Class<?> target) { showAlertAndNavigate(context, title, message, button, success, target); }
    public void showMessageWithRedirect(Context context, String title, String message, String button, boolean success, Class<?> target) { showAlertAndNavigate(context, title, message, button, success, target); }
    public void showNavigateDialog(Context context, String title, String message, String button, boolean success, Class<?> target) { showAlertAndNavigate(context, title, message, button, success, target); }
    public void showRedirectAlert(Context context, String title, String message, String button, boolean success, Class<?> target) { showAlertAndNavigate(context, title, message, button, success, target); }
    public void showRedirectDialog(Context context, String title, String message, String button, boolean success, Class<?> target) { showAlertAndNavigate(context, title, message, button, success, target); }
    public void showResult(Context context, String title, String message, String button, boolean success, Class<?> target) { showAlertAndNavigate(context, title, message, button, success, target); }
    public void showResultDialog(Context context, String title, String message, String button, boolean success, Class<?> target) { showAlertAndNavigate(context, title, message, button, success, target); }
    public void showSessionAlert(Context context, String title, String message, String button, boolean success, Class<?> target) { showAlertAndNavigate(context, title, message, button, success, target); }
    public void showSuccess(Context context, String title, String message, String button, boolean success, Class<?> target) { showAlertAndNavigate(context, title, message, button, success, target); }
    public void showSuccessAlert(Context context, String title, String message, String button, boolean success, Class<?> target) { showAlertAndNavigate(context, title, message, button, success, target); }
    public void showWarning(Context context, String title, String message, String button, boolean success, Class<?> target) { showAlertAndNavigate(context, title, message, button, success, target); }
    public void showWithRedirect(Context context, String title, String message, String button, boolean success, Class<?> target) { showAlertAndNavigate(context, title, message, button, success, target); }

    // ---------------------------------------------------------------- question, yes opens a screen

    /** A yes/no question: yes opens the target screen, no closes the dialog. */
    public void showConfirmAndNavigate(Context context, String title, String message, String yes, String no, boolean success, Class<?> target) {
        alert(context, title, message, success)
                .setConfirmText(yes)
                .setCancelText(no)
                .setConfirmClickListener(openOnConfirm(context, target))
                .show();
    }

    public void showConfirm(Context context, String title, String message, String yes, String no, boolean success, Class<?> target) { showConfirmAndNavigate(context, title, message, yes, no, success, target); }
    public void showConfirmDialog(Context context, String title, String message, String yes, String no, boolean success, Class<?> target) { showConfirmAndNavigate(context, title, message, yes, no, success, target); }
    public void showChoiceDialog(Context context, String title, String message, String yes, String no, boolean success, Class<?> target) { showConfirmAndNavigate(context, title, message, yes, no, success, target); }
    public void showActionAlert(Context context, String title, String message, String yes, String no, boolean success, Class<?> target) { showConfirmAndNavigate(context, title, message, yes, no, success, target); }

    // ---------------------------------------------------------------- idle-session timer

    /** Restarts the idle timer with the session time (in seconds) saved at log-in. */
    public void refreshSession(Context context) {
        final Context app = context.getApplicationContext();
        stopIdleTimer();
        long seconds = savedSessionSeconds(app);
        if (seconds <= 0) {
            return;
        }
        idleHandler = new Handler(Looper.getMainLooper());
        idleLogout = new Runnable() {
            @Override
            public void run() {
                logOut(app);
            }
        };
        idleHandler.postDelayed(idleLogout, seconds * 1000);
    }

    public void refreshSessionTimer(Context context) { refreshSession(context); }
    public void refreshTimeout(Context context) { refreshSession(context); }
    public void refresh(Context context) { refreshSession(context); }
    public void resetSessionTimer(Context context) { refreshSession(context); }
    public void resetSessionTimeout(Context context) { refreshSession(context); }
    public void resetIdleTimer(Context context) { refreshSession(context); }
    public void resetInactivityTimer(Context context) { refreshSession(context); }
    public void resetTimeout(Context context) { refreshSession(context); }
    public void resetTimer(Context context) { refreshSession(context); }
    public void restartTimer(Context context) { refreshSession(context); }
    public void checkIdle(Context context) { refreshSession(context); }
    public void checkSession(Context context) { refreshSession(context); }
    public void notifyInteraction(Context context) { refreshSession(context); }
    public void onInteraction(Context context) { refreshSession(context); }
    public void onUserActivity(Context context) { refreshSession(context); }
    public void registerInteraction(Context context) { refreshSession(context); }
    public void attach(Context context) { refreshSession(context); }
    public void touch(Context context) { refreshSession(context); }

    /**
     * EBLSKYActivity's log-in saves the time as "sessionDuration" in the PreferenceStore,
     * LoginBankingActivity's as "sessionTime" in a preferences file named after itself.
     */
    private static long savedSessionSeconds(Context app) {
        String time = new PreferenceStore(app).getString("sessionDuration");
        if (time.isEmpty()) {
            time = app.getSharedPreferences("LoginBankingActivity", Context.MODE_PRIVATE).getString("sessionTime", "");
        }
        try {
            return Long.parseLong(time.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Stops the idle timer (the session has ended another way). */
    static void stopIdleTimer() {
        if (idleHandler != null) {
            idleHandler.removeCallbacks(idleLogout);
        }
    }

    /** Ends the session of a logged-in user, closes the open banking screens and opens the home screen. */
    private static void logOut(Context app) {
        AppState state = AppState.getInstance();
        if (state.getAccountList().isEmpty()) {
            return;
        }
        state.clearAll();
        AppInitializer.finishAll();
        Intent home = new Intent().setClassName(app, HOME_SCREEN);
        home.putExtra("loginModule", "01");
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        app.startActivity(home);
    }

    // ----------------------------------------------------------------

    private static SweetAlertDialog alert(Context context, String title, String message, boolean success) {
        return new SweetAlertDialog(context, success ? SweetAlertDialog.SUCCESS_TYPE : SweetAlertDialog.ERROR_TYPE)
                .setTitleText(title)
                .setContentText(message);
    }

    /** The confirm button's action: close the dialog and open the target screen. */
    private static SweetAlertDialog.OnSweetClickListener openOnConfirm(final Context context, final Class<?> target) {
        return new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
                open(context, target);
            }
        };
    }

    private static void open(Context context, Class<?> target) {
        Intent intent = new Intent(context, target);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).finish();
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
