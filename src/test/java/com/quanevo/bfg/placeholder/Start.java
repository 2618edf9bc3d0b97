/*
 * The start command (see README): Robolectric launches GameActivity as Android would, then this
 * class does the native engine's part. It calls the JProxy methods listed in the system property
 * calls, separated by " ; ", each a name and its arguments (the last argument takes the rest of
 * the line; a byte[] argument is read from the file named), and prints each result, the
 * activities it started, the dialog it showed and what was logged. Its name keeps it out of the
 * test run.
 */
package com.quanevo.bfg.placeholder;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Robolectric's getCurrentFocus reports only the view set on its shadow, not the window's.
        shadowOf(activity).setCurrentFocus(activity.getWindow().getDecorView().findFocus());
        printEffects(null);

        for (String srCall : System.getProperty("calls", "").trim().split("\\s+;\\s+")) {
            if (srCall.isEmpty()) {
                continue;
            }
            String[] arrWords = srCall.split("\\s+");
            Method method = null;
            for (Method candidate : JProxy.class.getMethods()) {
                int nParams = candidate.getParameterTypes().length;
                if (candidate.getName().equals(arrWords[0]) && nParams < arrWords.length
                        && (method == null || nParams > method.getParameterTypes().length)) {
                    method = candidate;
                }
            }
            if (method == null) {
                System.out.println(srCall + ": no such JProxy call with these arguments");
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            arrWords = srCall.split("\\s+", types.length + 1);
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                String srWord = arrWords[i + 1];
                args[i] = types[i] == byte[].class ? Files.readAllBytes(Paths.get(srWord))
                        : types[i] == int.class ? (Object) Integer.valueOf(srWord)
                        : types[i] == Boolean.class ? (Object) Boolean.valueOf(srWord) : srWord;
            }
            Dialog lastDialog = ShadowDialog.getLatestDialog();
            Object result = method.invoke(null, args);
            System.out.println("> " + srCall + "\n  result: " + (method.getReturnType() == void.class ? "(void)" : result));
            printEffects(lastDialog);
        }
    }

    private static void printEffects(Dialog lastDialog) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(App.getApp()).getNextStartedActivity()) != null) {
            System.out.println("  started: " + Uri.decode(intent.toUri(0)));
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
            System.out.println("  dialog shown:" + texts(dialog.getWindow().getDecorView()));
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println("  log " + item.tag + ": " + item.msg + (item.throwable != null ? " " + item.throwable : ""));
        }
        ShadowLog.clear();
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().length() > 0 ? " [" + ((TextView) view).getText() + "]" : "";
        }
        String srTexts = "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            srTexts += texts(((ViewGroup) view).getChildAt(i));
        }
        return srTexts;
    }
}
