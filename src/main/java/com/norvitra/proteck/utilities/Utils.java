/*
 * Static helpers: a connectivity check that LoginActivity and Fragment_InProgress run before
 * starting a task, and a dialog for a class that is not active.
 */
package com.norvitra.proteck.utilities;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.appcompat.app.AlertDialog;

import com.norvitra.proteck.R;

public class Utils {

    public static boolean isConnectedToInternet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null info and so false; a network that exists but is not
        // connected is false too.
        return info != null && info.isConnected();
    }

    /** Tells the student that the class is not active; OK closes the dialog. */
    public static void showClassStatusDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.class_not_active)
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}
