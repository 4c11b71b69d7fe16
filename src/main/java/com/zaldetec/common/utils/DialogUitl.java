/*
 * Two dialog helpers. showSimpleTipDialog shows a titled message with an OK button that only
 * dismisses. Builder collects text, flags and a SimpleCallback2, then build() makes an AlertDialog
 * without showing it, so the caller must call show() on the result.
 */
package com.zaldetec.common.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;

public class DialogUitl {

    public static void showSimpleTipDialog(Context context, String title, String content) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(content)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    public static class Builder {
        private final Context mContext;
        private String mContent;
        private String mCancelString;
        private String mConfrimString;
        /**
         * Defaults to false, so unless setCancelable(true) is called, the back key and outside
         * taps do not close the dialog.
         */
        private boolean mCancelable;
        /**
         * Also false by default, which makes build() clear the dim behind the dialog.
         */
        private boolean mBackgroundDimEnabled;
        private SimpleCallback2 mClickCallback;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setContent(String content) {
            mContent = content;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setBackgroundDimEnabled(boolean backgroundDimEnabled) {
            mBackgroundDimEnabled = backgroundDimEnabled;
            return this;
        }

        public Builder setCancelString(String cancelString) {
            mCancelString = cancelString;
            return this;
        }

        public Builder setConfrimString(String confrimString) {
            mConfrimString = confrimString;
            return this;
        }

        public Builder setClickCallback(SimpleCallback2 clickCallback) {
            mClickCallback = clickCallback;
            return this;
        }

        /**
         * Both buttons dismiss the dialog after their callback runs, as AlertDialog buttons do; a
         * click callback must be set before either button is tapped.
         */
        public Dialog build() {
            AlertDialog dialog = new AlertDialog.Builder(mContext).setMessage(mContent).setCancelable(mCancelable)
                    .setNegativeButton(mCancelString, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            mClickCallback.onCancelClick();
                        }
                    })
                    .setPositiveButton(mConfrimString, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            // The confirm callback receives this dialog and the content text that
                            // was given to setContent.
                            mClickCallback.onConfirmClick((Dialog) d, mContent);
                        }
                    })
                    .create();
            if (!mBackgroundDimEnabled) {
                // getWindow() is available once create() has run, so the flag can be cleared
                // before the dialog is shown.
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            return dialog;
        }
    }

    public interface SimpleCallback2 {
        void onCancelClick();

        void onConfirmClick(Dialog dialog, String content);
    }
}
