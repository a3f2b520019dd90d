// Stand-in for com.lb.library.permission.AppSettingsDialog (in-house library, not served): unlike
// pub.devrel:easypermissions' dialog it takes the app's own dialog (setDialog); build() makes it the one that
// AppSettingsDialogHolderActivity shows next.
package com.lb.library.permission;

import android.app.Activity;
import android.app.Dialog;

public class AppSettingsDialog {
    static AppSettingsDialog pending;
    final Dialog dialog;
    final int requestCode;

    private AppSettingsDialog(Dialog dialog, int requestCode) {
        this.dialog = dialog;
        this.requestCode = requestCode;
    }

    public static class Builder {
        private Dialog dialog;
        private int requestCode;

        public Builder(Activity activity) {
        }

        public Builder setDialog(Dialog dialog) {
            this.dialog = dialog;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public AppSettingsDialog build() {
            AppSettingsDialog settingsDialog = new AppSettingsDialog(dialog, requestCode);
            pending = settingsDialog;
            return settingsDialog;
        }
    }
}
