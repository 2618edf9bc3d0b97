/*
 * Dialog fragment that asks the player to rate the app, using the rate_dialog layout with three
 * buttons. Each time the dialog is built, it increments rate_count in GameActivity's shared
 * preferences. The button handlers read that count to send a first-time rating event when it is 1
 * and a regular rating event otherwise. The don't-ask button also increments never_rate_dialog,
 * and every button cancels the dialog afterward.
 */
package com.quanevo.bfg.placeholder.UI;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.quanevo.bfg.placeholder.AppAnalytics.Events.RatingEvent;
import com.quanevo.bfg.placeholder.AppAnalytics.Events.RatingFirstTimeEvent;
import com.quanevo.bfg.placeholder.GameActivity;
import com.quanevo.cc11.ext.R;

public class RateAppDialog extends DialogFragment {

    /**
     * The framework needs this empty public constructor to recreate the fragment, for example
     * after a configuration change.
     */
    public RateAppDialog(){

    }

    @Override
    public int getTheme() {
        return R.style.MyAnimation_Window;

    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final GameActivity activity = GameActivity.getGameActivity();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.rate_dialog, null);
        builder.setView(dialogView);

        TextView tvDialogTitle = dialogView.findViewById(R.id.rate_dialogText);
        tvDialogTitle.setText(R.string.rate_my_app_dialog_title_label);

        // The count is raised when the dialog is built, before any click, so sendRateEvent reads 1
        // on the first showing. Building the dialog again after recreation also counts. apply
        // stores the value asynchronously.
        int iRateCount = GameActivity.m_SharedPreferences.getInt("rate_count", 0) + 1;
        SharedPreferences.Editor edit = GameActivity.m_SharedPreferences.edit();
        edit.putInt("rate_count", iRateCount);
        edit.apply();

        Button rate_app_btn_ok = dialogView.findViewById(R.id.rate_dialog_btn_ok);
        Button rate_app_btn_cancel = dialogView.findViewById(R.id.rate_dialog_btn_cancel);
        Button rate_app_btn_dont_ask = dialogView.findViewById(R.id.rate_dialog_btn_dont_ask);

        rate_app_btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRateEvent(RatingEvent.EVENT_PARAM_RATE_YES);
                activity.rateApp();
                getDialog().cancel();
            }
        });

        rate_app_btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRateEvent(RatingEvent.EVENT_PARAM_RATE_NO);
                getDialog().cancel();
            }
        });

        rate_app_btn_dont_ask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRateEvent(RatingEvent.EVENT_PARAM_RATE_NEVER);
                // commit writes synchronously, unlike apply above, so the new count is saved
                // before the dialog closes.
                int iRateNeverCount = GameActivity.m_SharedPreferences.getInt("never_rate_dialog", 0) + 1;
                SharedPreferences.Editor edit = GameActivity.m_SharedPreferences.edit();
                edit.putInt("never_rate_dialog", iRateNeverCount);
                edit.commit();
                getDialog().cancel();
            }
        });

        return builder.create();
    }

    private void sendRateEvent(String paramValue){
        // On the first showing rate_count is 1, so a click sends RatingFirstTimeEvent. On the
        // second showing the value is 2, so RatingEvent is sent.
        int iRateCount = GameActivity.m_SharedPreferences.getInt("rate_count", 0);
        if (iRateCount == 1){
            new RatingFirstTimeEvent(paramValue).sendEvent();
        } else {
            new RatingEvent(paramValue).sendEvent();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WindowManager.LayoutParams wlp = getDialog().getWindow().getAttributes();
        wlp.windowAnimations = R.style.MyAnimation_Window;
    }
}
