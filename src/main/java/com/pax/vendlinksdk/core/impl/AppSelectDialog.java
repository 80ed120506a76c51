/*
 * Shows a single-choice dialog listing candidate payment apps and reports which one the user
 * tapped, or that the dialog was cancelled. The dialog is built and shown on the UI thread through
 * UnifiedSdk.runOnUiThread, and the created dialog is kept so that dismissal and countdown title
 * updates can reach it later.
 */
package com.pax.vendlinksdk.core.impl;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;

import com.pax.vendlinksdk.UnifiedSdk;
import com.pax.vendlinksdk.core.entity.AppInfo;
import com.pax.vendlinksdk.core.interfaces.MultiSelect;

import java.util.List;

public final class AppSelectDialog extends MultiSelect {

    /**
     * Null until the posted show runnable runs; disMiss and updateCountDownTimer both check it
     * before use.
     */
    AlertDialog dialog ;

    @Override
    public final void show(final Context context, final List<AppInfo> list, final onInteraction interaction){

        int length = list.size();
        // Labels keep the same order as the list, so a tapped position maps straight back to the
        // AppInfo at that index.
        final String[] labels = new String[length];
        for (int i = 0; i < length; i++) {
            AppInfo info = list.get(i);
            labels[i] = info.getLabel();
        }

        UnifiedSdk.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // Passing -1 as the checked item means no app is preselected.
                builder.setTitle("Please Select Payment App")
                        .setSingleChoiceItems(labels, -1, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int position) {

                                // With no interaction a tap neither reports anything nor dismisses
                                // the dialog.
                                if (interaction == null) {
                                    return;
                                }

                                AppInfo info =list.get(position);
                                interaction.onSelect(info);
                                dialog.dismiss();
                            }
                        })
                        .setCancelable(true)
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                interaction.onCancel();
                            }
                        });

                dialog = builder.create();
                // show without taking focus first, then let the dialog become focusable
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                dialog.show();
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        });


    }

    @Override
    public final void disMiss() {
        UnifiedSdk.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(dialog!=null&&dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    public final void updateCountDownTimer(final long seconds) {
        // This only updates the title of a dialog that is showing; for example, 30 gives "Please
        // Select Payment App(30s)".
        if(dialog!=null&&dialog.isShowing()){
                dialog.setTitle(String.format("Please Select Payment App(%ss)",seconds));
        }
    }
}
