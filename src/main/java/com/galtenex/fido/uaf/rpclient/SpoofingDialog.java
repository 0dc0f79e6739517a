/*
 * Shows a two-item checklist that turns face-spoofing checks (eye blink and head movement) on or
 * off, with the boxes preset from LocalSharedPreference. Each tap writes the new state straight
 * back to the preference, so a choice is saved the moment it is made.
 */
package com.galtenex.fido.uaf.rpclient;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.galtenex.fido.uaf.rpclient.ui.LocalSharedPreference;

public class SpoofingDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {

        CharSequence[] items = {"Enable eye blink detection", "Enable head movement detection" };
        boolean[] selItems = { LocalSharedPreference.getSpoofingEyeBlinkEnabled(getActivity()),
                LocalSharedPreference.getSpoofingHeadMoveEnabled(getActivity()) };
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
           .setTitle("Face spoofing detection")
           .setMultiChoiceItems(items, selItems, new DialogInterface.OnMultiChoiceClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int row, boolean checked) {
            	   // Row indices follow the order of items, where 0 is eye blink and 1 is head
            	   // movement, so reordering the array needs the same change here.
            	   if (row == 0)            	  
                       LocalSharedPreference.setSpoofingEyeBlinkEnabled(getActivity(), checked);
            	   else if (row == 1)
                       LocalSharedPreference.setSpoofingHeadMoveEnabled(getActivity(), checked);
               }
           })
           .setPositiveButton("OK", new DialogInterface.OnClickListener() {
               // Neither button undoes earlier taps; since each tap was already saved, both
               // buttons only close the dialog.
               @Override
               public void onClick(DialogInterface dialog, int whichButton) {
               }
           })
           .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int whichButton) { /* User clicked Cancel */ }
           })
           .create();
        return dialog;
   }
}
