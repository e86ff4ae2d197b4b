/*
 * A dialog whose only content is one button. Tapping it opens the store page of the running app
 * with source "rate", then closes the dialog.
 */
package com.lantavel.themestudio.common.material;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.android.common.inbuymodule.SuggestApkUtils;
import com.lantavel.themestudio.common.R;

/**
 * Asks the user to rate the app; its button opens this app's store page.
 */
public class RateDialog extends Dialog {

    public RateDialog(final Context context, int theme) {
        super(context, theme);
        setTitle(R.string.rate_title);
        Button rate = new Button(context);
        rate.setText(R.string.rate_now);
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pkg = context.getPackageName();
                // The app is both the target and the referrer source, so the store id and
                // utm_source are the same package.
                SuggestApkUtils.goToInstallApk(context, pkg, pkg, "rate");
                dismiss();
            }
        });
        setContentView(rate);
    }
}
