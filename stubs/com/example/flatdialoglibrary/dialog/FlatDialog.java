// Stand-in for the FlatDialog library (not served here): a dialog built in code with a coloured
// background, a title, a subtitle and one button.
package com.example.flatdialoglibrary.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FlatDialog extends Dialog {
    private final LinearLayout layout;
    private final TextView title;
    private final TextView subtitle;
    private final Button firstButton;

    public FlatDialog(Context context) {
        super(context);
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(48, 48, 48, 48);
        title = new TextView(context);
        title.setTextSize(22);
        title.setTextColor(Color.WHITE);
        subtitle = new TextView(context);
        subtitle.setTextColor(Color.WHITE);
        firstButton = new Button(context);
        layout.addView(title);
        layout.addView(subtitle);
        layout.addView(firstButton);
        setContentView(layout);
    }

    public FlatDialog setBackgroundColor(int color) {
        layout.setBackgroundColor(color);
        return this;
    }

    public FlatDialog setTitle(String text) {
        title.setText(text);
        return this;
    }

    public FlatDialog setSubtitle(String text) {
        subtitle.setText(text);
        return this;
    }

    public FlatDialog setFirstButtonColor(int color) {
        firstButton.setBackgroundColor(color);
        return this;
    }

    public FlatDialog setFirstButtonTextColor(int color) {
        firstButton.setTextColor(color);
        return this;
    }

    public FlatDialog setFirstButtonText(String text) {
        firstButton.setText(text);
        return this;
    }

    public FlatDialog withFirstButtonListner(View.OnClickListener listener) {
        firstButton.setOnClickListener(listener);
        return this;
    }
}
