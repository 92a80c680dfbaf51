/*
 * A dialog that inflates the cxw_exitdialog layout, finding the layout and buttons by name through
 * AppConfig.resourceId, and passes clicks on its exit and cancel buttons to the
 * Exitdialoglistener. The listener tells the two buttons apart by the clicked view. The dialog
 * never dismisses itself, so the listener decides what each button does.
 */
package com.welmerio.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.welmerio.config.AppConfig;

/**
 * @ClassName: Exitdialog
 * @Description: 退出游戏对话框
 */
public class Exitdialog extends Dialog implements View.OnClickListener {

    private Context context;
    private Exitdialoglistener listener;

    public interface Exitdialoglistener {
        void onClick(View v);
    }

    public Exitdialog(Context context, int theme, Exitdialoglistener listener) {
        super(context, theme);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppConfig.resourceId(context, "cxw_exitdialog", "layout"));
        Button exit = (Button) findViewById(AppConfig.resourceId(context, "dialog_exit", "id"));
        Button cancel = (Button) findViewById(AppConfig.resourceId(context, "dialog_cancel", "id"));
        exit.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The same handler serves both buttons, so the listener must compare the view's id to tell
        // exit from cancel.
        listener.onClick(v);
    }
}
