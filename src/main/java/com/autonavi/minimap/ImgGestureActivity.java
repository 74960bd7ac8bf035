/*
 * Full-screen viewer that pages horizontally through images passed in the launching intent. Each
 * page is backed by an ImageGestureItem that holds its view, matrix and bitmap. onCreate parses
 * the "images" extra into titles and URLs, picks the start page, adds one pager view per image,
 * and loads only the start page and its direct neighbours. The screen-switch listener reports edge
 * positions from the current item's matrix. On a page change it keeps images loaded within one
 * page of the current index and drops those further away. A rotation rescales that same window of
 * pages.
 */
package com.autonavi.minimap;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.widget.ImageHorizontalPager;
import com.autonavi.plugin.app.PluginFragmentActivity;

import java.util.ArrayList;

import unnamed.ImageGestureItem;

public class ImgGestureActivity extends PluginFragmentActivity {
    private ImageHorizontalPager pager;
    private ArrayList<String> imageUrls;

    /**
     * Shared by onCreate, the switch listener and onConfigurationChanged; it indexes imageItems
     * directly, so it has to stay within 0 to imageCount - 1.
     */
    private int currentIndex = 0;
    private int imageCount = 0;
    private ImageGestureItem[] imageItems = null;

    private Bitmap bitmap;

    private final ImageHorizontalPager.OnScreenSwitchListener screenSwitchListener = new ImageHorizontalPager.OnScreenSwitchListener() {

        // The first page always answers false, because there is no page to its left to swipe into.
        @Override
        public final boolean isImageLeftIn() {
            // true if the image's left edge lies right of the screen's left edge
            // matrixValues[2] is the x translation of the image matrix
            return ImgGestureActivity.this.currentIndex == 0 ? false : ImgGestureActivity.this.imageItems[ImgGestureActivity.this.currentIndex].matrixValues[2] > 0.0F;
        }

        @Override
        public final boolean isImageRightIn() {
            // true if the image's right edge lies left of the screen's right edge
            ImageGestureItem item = ImgGestureActivity.this.imageItems[ImgGestureActivity.this.currentIndex];
            // The right edge is the x translation plus scaleX (matrixValues[0]) times the image
            // width. For example, with translation -100, scale 2 and width 400 the edge is at 700,
            // which is less than a 720 screen, so the result is true. The last page always answers
            // false.
            boolean isImgRightIn = ImgGestureActivity.this.currentIndex == ImgGestureActivity.this.imageCount - 1 ? false
                    : item.matrixValues[2] + item.matrixValues[0] * item.imageWidth < item.screenWidth;
            return isImgRightIn;
        }

        @Override
        public final void onScreenSwitched(int index) {
            // The same index means the swipe settled back on the current page; the image is then
            // moved horizontally so that no gap is left on one side.
            if (ImgGestureActivity.this.currentIndex == index) {
                try {
                    ImageGestureItem item = imageItems[currentIndex];
                    item.endAnimation();

                    item.stopGesture();


                    // Left edge inside the screen with the right edge past it. For example, with
                    // screen 720, left 100 and scaled width 800, 900 > 720; the width is not below
                    // the screen, so the image moves by -100 and its left edge lands at 0.
                    if (item.imageLeft > 0 && item.imageLeft + item.imageScaledWidth > item.screenWidth) {
                        if (item.imageScaledWidth < item.screenWidth) {
                            // align right edge with the right of the screen
                            item.matrix.postTranslate(item.screenWidth - item.imageLeft - item.imageScaledWidth, 0);
                        } else {
                            // set left edge to left of the screen
                            item.matrix.postTranslate(0 - item.imageLeft, 0);
                        }
                        item.imageView.setImageMatrix(item.matrix);
                    } else if (item.imageLeft < 0 && item.imageLeft + item.imageScaledWidth < item.screenWidth) {
                        if (item.imageScaledWidth < item.screenWidth) {
                            // set left edge to left of the screen
                            item.matrix.postTranslate(0 - item.imageLeft, 0);
                        } else {
                            // set right edge to right of the screen
                            item.matrix.postTranslate(item.screenWidth - item.imageLeft - item.imageScaledWidth, 0);
                        }
                        item.imageView.setImageMatrix(item.matrix);
                    }
                } catch (Exception e) {
                    CatchExceptionUtil.normalPrintStackTrace(e);
                }
            } else {
                ImgGestureActivity.this.currentIndex = index;

                // release resource if applicable
                boolean isGC = false;
                // Pages within one of the new index are loaded and the rest are cleared. For
                // example, at index 3 of 6, pages 2, 3 and 4 load while 0, 1 and 5 release their
                // bitmaps.
                for (int i = 0; i < imageCount; i++) {
                    if (i <= currentIndex - 2 || i >= currentIndex + 2) { // 当前页面前后一页仍然保持大图
                        ImageGestureItem item = imageItems[i];
                        item.imageView.setImageBitmap(null);
                        if (item.bitmap != null) {
                            item.bitmap = null;
                            isGC = true;
                        }
                    } else {
                        ImageGestureItem item = imageItems[i];
                        item.loadImage(imageUrls.get(i));
                    }
                }
                // A collection is requested only when at least one bitmap reference was actually
                // dropped in this pass.
                if (isGC) {
                    System.gc();
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.imageview_gesture);

        String[] serializables = (String[]) this.getIntent().getSerializableExtra("images");

        final ArrayList<String> titles = new ArrayList<String>();
        imageUrls = new ArrayList<String>();

        currentIndex = 0;
        int tempindex = 0;
        for (String entry : serializables) {
            // Each entry reads "title$url": the title is the text before the first '$' and the URL
            // is everything after it.
            int idx = entry.indexOf("$");
            String title = entry.substring(0, idx);
            String url = entry.substring(idx + 1);

            // Empty URLs are skipped without advancing tempindex, so page indices line up with
            // imageUrls and titles.
            if (url == null || url.equals(""))
                continue;

            // A URL containing "#010" after its first character marks the start page. If several
            // match, the last one wins; if none match, the start page stays 0.
            if (url.indexOf("#010") > 0) {
                currentIndex = tempindex;
            }
            titles.add(title);
            imageUrls.add(url);
            tempindex++;
        }

        imageCount = imageUrls.size();
        imageItems = new ImageGestureItem[imageCount];

        pager = (ImageHorizontalPager) findViewById(R.id.horizontalPager);
        pager.setOnScreenSwitchListener(screenSwitchListener);

        for (int i = 0; i < imageCount; i++) {
            imageItems[i] = new ImageGestureItem(this);
            ImageGestureItem item = imageItems[i];
            View view = item.activity.getLayoutInflater().inflate(R.layout.imageview_layout, null);
            item.imageView = (ImageView) view.findViewById(R.id.imageView);
            pager.addView(view);
            // Uses the same one-page window as the listener. Pages outside it get an empty view
            // until the user pages near them.
            if (currentIndex == i) {
                imageItems[i].loadImage(imageUrls.get(i));
            } else if (i <= currentIndex - 2 || i >= currentIndex + 2) {
                continue;
            } else {
                imageItems[i].loadImage(imageUrls.get(i));
            }
        }

        // Called after every page view is added, so the chosen index already exists in the pager.
        pager.setCurrentScreen(currentIndex, false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 切换横竖屏后重新处理当前及相邻的图片
        for (int i = currentIndex - 1; i < currentIndex + 2; i++) {
            // Visits currentIndex - 1 through currentIndex + 1, skipping -1 and indices past the
            // last page.
            if (i != -1 && i <= imageCount - 1) {
                imageItems[i].recalculateScale();
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Recycled and cleared when the window detaches, so the bitmap is not released twice.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
