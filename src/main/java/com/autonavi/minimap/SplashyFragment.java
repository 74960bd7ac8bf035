package com.autonavi.minimap;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.minimap.custom.R;

import unnamed.SplashResponse;

/**
 * One page of the user guide (UserGuideActivity): the layout, picture (a resource or a
 * downloaded file) and background colour that SplashyFragmentPagerAdapter2 puts in its
 * arguments. The LAST page's start button and the skip text leave the guide; the USERGUID page
 * shows the splash that the server handed in (showSplash).
 */
public class SplashyFragment extends Fragment implements View.OnClickListener {

    public enum PAGE_TYPE {
        DEFAULT(0), LAST(1), USERGUID(2);

        private final int value;

        PAGE_TYPE(int value) {
            this.value = value;
        }

        public final int value() {
            return value;
        }
    }

    /** Set once a user-guide page was made, so the guide gets at most one. */
    private static boolean userGuideAdded;

    public SplashResponse splashData;
    public String action;
    public TextView textView;
    public View defaultView;
    private ImageView imageView;
    private View skipView;
    private int skipVisibility = View.VISIBLE;

    public static boolean canShowUserGuide() {
        return !userGuideAdded;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(args.getInt("resId"), container, false);
        if (!TextUtils.isEmpty(args.getString("bgColor"))) {
            try {
                view.setBackgroundColor(Color.parseColor(args.getString("bgColor")));
            } catch (IllegalArgumentException e) {
                // not a colour: the layout's background stays
            }
        }
        imageView = (ImageView) view.findViewById(R.id.splash_image);
        textView = (TextView) view.findViewById(R.id.splash_text);
        defaultView = view.findViewById(R.id.splash_default);
        skipView = view.findViewById(R.id.splash_skip);
        Button start = (Button) view.findViewById(R.id.splash_start);
        if (imageView != null) {
            if (args.getInt("photoId") != 0) {
                imageView.setImageResource(args.getInt("photoId"));
            } else if (!TextUtils.isEmpty(args.getString("photoPath"))) {
                imageView.setImageBitmap(BitmapFactory.decodeFile(args.getString("photoPath")));
            }
        }
        if (start != null) {
            if (args.getInt("start_btn_bg") != 0) {
                start.setBackgroundResource(args.getInt("start_btn_bg"));
            }
            start.setOnClickListener(this);
        }
        if (skipView != null) {
            skipView.setOnClickListener(this);
            skipView.setVisibility(args.getBoolean("hide_experience") ? View.GONE : skipVisibility);
        }
        if (args.getInt("pageType") == PAGE_TYPE.USERGUID.value()) {
            userGuideAdded = true;
            view.setOnClickListener(this);
        }
        if (splashData != null) {
            showSplash(splashData);
        }
        return view;
    }

    /** Shows the skip text (0), or keeps it out (4, 8). */
    public final void applyVisibility(int visibility) {
        skipVisibility = visibility;
        if (skipView != null && !getArguments().getBoolean("hide_experience")) {
            skipView.setVisibility(visibility);
        }
    }

    /** Puts the splash's text and picture on this page in place of the default view. */
    public final void showSplash(SplashResponse data) {
        splashData = data;
        if (data == null || TextUtils.isEmpty(data.imageUrl)) {
            return;
        }
        action = data.action;
        if (textView != null) {
            textView.setText(data.text);
        }
        if (imageView != null) {
            CC.bind(imageView, data.imageUrl);
        }
        if (defaultView != null) {
            defaultView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The USERGUID page opens the splash's action as a scheme in the app; every other click
        // leaves the guide.
        if (v == getView() && !TextUtils.isEmpty(action)) {
            startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(action))
                    .setPackage(getActivity().getPackageName()));
        }
        UserGuideActivity.clearGuideVisible();
        getActivity().finish();
    }
}
