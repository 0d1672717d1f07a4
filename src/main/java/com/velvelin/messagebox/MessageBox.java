/*
 * Shows non-cancelable native alert dialogs over Unity's current activity and reports which button
 * was pressed to a named Unity object's method. The reply is a string built from a button prefix
 * and the caller's id. A shared static counter, raised on each show and lowered on each button
 * press, limits how many dialogs can be open at once.
 */
package com.velvelin.messagebox;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.ContextThemeWrapper;

import com.unity3d.player.UnityPlayer;

public class MessageBox {
    /**
     * Counts dialogs shown but not yet answered; only the button handlers lower it.
     */
    static int showCount = 0;

    public static void ShowMessage(final String gameObjectName, final String methodName, final int id, final String title,final String message,final String positiveButton){
        // At ten or more pending dialogs the request is dropped with no callback to Unity.
        if(10<= showCount){
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(UnityPlayer.currentActivity, GetTheme()));

        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showCount--;
                // Null target names skip the reply but still free the counter slot.
                if(null != gameObjectName && null != methodName){
                    // The reply is "0" followed by the id, e.g. id 7 gives "07"; the negative
                    // button uses "1", giving "17".
                    String strId = "0" +Integer.toString(id);
                    UnityPlayer.UnitySendMessage(gameObjectName, methodName,strId);
                }
            }
        });

        // Without this, back or outside taps would close the dialog without any button callback,
        // leaving the counter raised and Unity unanswered.
        builder.setCancelable(false);
        builder.show();
        showCount++;
    }

    public static void ShowAssertMessage(final String gameObjectName, final String methodName, final int id, final String title,final String message,final String positiveButton,final String NegativeButton){
        if(10<= showCount){
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(UnityPlayer.currentActivity, GetTheme()));

        builder.setTitle(title);
        builder.setMessage(message);

        builder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showCount--;
                if(null != gameObjectName && null != methodName){
                    String strId = "0" +Integer.toString(id);
                    UnityPlayer.UnitySendMessage(gameObjectName, methodName,strId);
                }
            }
        });


        builder.setNegativeButton(NegativeButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showCount--;
                if(null != gameObjectName && null != methodName){
                    String strId = "1" +Integer.toString(id);
                    UnityPlayer.UnitySendMessage(gameObjectName, methodName,strId);
                }
            }
        });



        builder.setCancelable(false);
        builder.show();
        showCount++;
    }


    private static int GetTheme(){
        return Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT ? android.R.style.Theme_Material_Light_Dialog : android.R.style.Theme_Holo_Dialog;
    }
}
