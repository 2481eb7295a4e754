package com.fentalix.onlinemusic.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fentalix.onlinemusic.R;

/** A toast with its own layout; the layout's text view (id toast_text) shows the message. */
public class ToastUtil {
    private final Toast toast;

    public ToastUtil(Context context, int layoutId, String message) {
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        TextView text = view.findViewById(R.id.toast_text);
        text.setText(message);
        toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
    }

    public void show() {
        toast.show();
    }
}
