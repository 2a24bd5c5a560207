package com.pridalio.android.gamebase.serverpush.kickout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.pridalio.android.gamebase.base.log.Logger;

/**
 * Shows the kickout popup and reports back to KickoutEventHandler under the stamp passed in the
 * launch Intent.
 */
public class KickoutAlertActivity extends Activity {
    private AlertDialog dialog;
    private String stamp;

    /**
     * Notify callback to {@link KickoutEventHandler}.
     */
    private void notifyCallback() {
    	// The callback is static and stays null until a KickoutEventHandler has been constructed;
    	// in that case nothing is reported.
    	KickoutEventHandler.KickoutCallback callback = KickoutEventHandler.getCallback();
        if (callback != null) {
            callback.onKickout(stamp);
        }
    }

    /**
     * Method call when event that user clicked a button of dialog.
     * @param dialog	AlertDialog which was clicked the button
     * @param which 	Which button was clicked
     */
    private void onDialogButtonClick(final DialogInterface dialog, final int which) {
        // Dismiss dialog. Then, kickout event will be resolved.
        dialog.dismiss();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Parse title and message string from Intent.
        Intent intent = getIntent();
        String title = intent.getStringExtra("alertTitle");
        String message = intent.getStringExtra("alertMessage");
        String confirmButtonTitle = intent.getStringExtra("alertButtonText");
        // The stamp is the key of the pending event in the handler and is handed back unchanged
        // when the activity is destroyed.
        stamp = intent.getStringExtra("stamp");

        // Build AlertDialog.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        // Not cancelable, so a touch outside the dialog cannot dismiss it. The positive button,
        // which finishes the activity, is the only way out.
        dialogBuilder.setTitle(title).setMessage(message).setCancelable(false).setPositiveButton(confirmButtonTitle, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onDialogButtonClick(dialog, which);
			}
		});
        dialog = dialogBuilder.create();

        // Show AlertDialog.
        dialog.show();
    }

    /**
     * Left empty so the back key cannot close the popup without the button.
     */
    @Override
    public void onBackPressed() {
        // Disable back button.
    }

    @Override
    protected void onDestroy() {
        Logger.d("KickoutAlertActivity", "Kickout Alert Activity is destroyed.");

        /*
         * Destroy sequence
         * (1) Dismiss dialog if created.
         * (2) Notify callback to SDK.
         */
        if (dialog != null) {
            dialog.dismiss();
        }
        // Reporting happens here rather than in the click handler, so the pending event is
        // resolved on any path that destroys the activity.
        notifyCallback();
        super.onDestroy();
    }
}
