/*
 * Shows a payment result text in the cxw_resultdialog layout, finding its views by name through
 * AppConfig.resourceId, and reports a tap on the close button to the ResultListener as the string
 * "close". The text is fixed when the dialog is constructed and placed in the view during
 * onCreate.
 */
package com.welmerio.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welmerio.config.AppConfig;

/**
 * @ClassName: ResultDialog
 * @Description: 支付结果对话框
 */
public class ResultDialog extends Dialog {

    private Context context;
    private String text;
    private ResultListener listener;

    public interface ResultListener {
        void onClick(String v);
    }

    public ResultDialog(Context context, int theme, String text, ResultListener listener) {
        super(context, theme);
        this.context = context;
        this.text = text;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppConfig.resourceId(context, "cxw_resultdialog", "layout"));
        TextView resultText = (TextView) findViewById(AppConfig.resourceId(context, "cxw_result_text", "id"));
        // A null text leaves the TextView empty.
        resultText.setText(text);
        Button close = (Button) findViewById(AppConfig.resourceId(context, "cxw_result_close", "id"));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog does not dismiss itself here, so closing it is up to the listener.
                listener.onClick("close");
            }
        });
    }
}
