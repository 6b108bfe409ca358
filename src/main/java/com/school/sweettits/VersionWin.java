/*
 * A full-screen dialog styled with Theme_welcom that inflates the launch layout and plays the
 * loading GIF through Glide. Its window is stretched to match the parent in both directions and
 * anchored to the top.
 */
package com.school.sweettits;

import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class VersionWin extends Dialog {
    private final View contentView;

    public VersionWin(MainActivity context) {



        super(context, R.style.Theme_welcom);
        contentView = LayoutInflater.from(context).inflate(R.layout.activity_launch, null);
        setContentView(contentView);
        // findViewById finds the image only because setContentView has already run.
        ImageView iv_loading = findViewById(R.id.iv_loading);
        Glide.with(contentView).asGif().load(R.drawable.loading).into(iv_loading);


        // getWindow can return null, so the size and gravity are applied only when a window
        // exists.
        final Window window = getWindow();
        if (window != null) {
            final WindowManager.LayoutParams attrs = window.getAttributes();
            attrs.width = ViewGroup.LayoutParams.MATCH_PARENT;
            attrs.height = ViewGroup.LayoutParams.MATCH_PARENT;
            attrs.gravity = Gravity.TOP;
            window.setAttributes(attrs);
        }
    }
}
