// Stand-in for com.lb.library.permission.AppSettingsDialogHolderActivity (in-house library, not served): shows the
// dialog of the last AppSettingsDialog built and finishes when it closes, so the caller gets its activity result.
package com.lb.library.permission;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class AppSettingsDialogHolderActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppSettingsDialog settingsDialog = AppSettingsDialog.pending;
        AppSettingsDialog.pending = null;
        Dialog dialog = settingsDialog == null ? null : settingsDialog.dialog;
        if (dialog == null) {
            finish();
            return;
        }
        dialog.setOnDismissListener(d -> finish());
        dialog.show();
    }
}
