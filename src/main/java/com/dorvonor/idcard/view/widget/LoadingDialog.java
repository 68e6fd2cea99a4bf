/*
 * A progress dialog that cannot be cancelled and shows one line of text, inflated from
 * layout_loading_info, inside a padded LinearLayout. The message is copied into its view only in
 * onCreate, so setMessage has to be called before the first show.
 */
package com.dorvonor.idcard.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvonor.idcard.R;

public class LoadingDialog extends Dialog {
    private String mMessage = "";

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout parent = new LinearLayout(getContext());
        // This padding is 20 raw pixels, not dip.
        parent.setPadding(20, 20, 20, 20);

        // The view is inflated with a null root, so the wrap-content params passed to addView
        // below decide its size.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_loading_info, null);
        TextView loadInfo = (TextView) view.findViewById(R.id.loading_info);
        loadInfo.setText(mMessage);

        parent.addView(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        setContentView(parent);
    }

    public LoadingDialog setMessage(String pMsg) {
        mMessage = pMsg;

        return this;
    }
}
