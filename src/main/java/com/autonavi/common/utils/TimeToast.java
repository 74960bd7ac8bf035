/*
 * Shows an arbitrary view as a toast-like overlay added directly to the WindowManager. Nothing
 * here removes it except hide or a later show of a different view. makeText or setView stages a
 * view in mNextView, and show and hide post mShow and mHide to a Handler. handleShow swaps the
 * staged view in by removing any current one, then adding the new one with the stored gravity,
 * offsets and margins. mView tracks what is on screen, and mParams is reused across shows.
 */
package com.autonavi.common.utils;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TimeToast {
   /**
    * Bound to the Looper of the thread that constructs the toast, so construct it on a thread that
    * has one; all window changes then run there.
    */
   private final Handler mHandler = new Handler();
   private int mGravity = 17;
   private int mX;
   private int mY;
   private float mHorizontalMargin;
   private float mVerticalMargin;
   private View mView;
   /**
    * Staged view; changes here take effect only at the next show.
    */
   private View mNextView;
   private final WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
   private final Runnable mShow = new Runnable() {
      public void run() {
         TimeToast.this.handleShow();
      }
   };
   private final Runnable mHide = new Runnable() {
      public void run() {
         TimeToast.this.handleHide();
      }
   };
   private WindowManager mWM;

   public static TimeToast makeText(Context context, CharSequence text) {
      TimeToast toast = new TimeToast(context);
      LinearLayout layout = new LinearLayout(context);
      TextView tv = new TextView(context);
      tv.setText(text);
      tv.setTextColor(-1);
      tv.setGravity(Gravity.CENTER);
      layout.setBackgroundColor(Color.argb(191, 0, 0, 0));
      // The text view is sized from the screen width: half of it wide and a tenth of it tall, e.g.
      // 540x108 on a 1080-pixel-wide display.
      layout.addView(tv, context.getResources().getDisplayMetrics().widthPixels / 2, context.getResources().getDisplayMetrics().widthPixels / 10);
      toast.mNextView = layout;
      return toast;
   }

   public TimeToast(Context context) {
      this.init(context);
   }

   public void setView(View view) {
      this.mNextView = view;
   }

   public View getView() {
      return this.mNextView;
   }

   public void setMargin(float horizontalMargin, float verticalMargin) {
      this.mHorizontalMargin = horizontalMargin;
      this.mVerticalMargin = verticalMargin;
   }

   public float getHorizontalMargin() {
      return this.mHorizontalMargin;
   }

   public float getVerticalMargin() {
      return this.mVerticalMargin;
   }

   public void setGravity(int gravity, int xOffset, int yOffset) {
      this.mGravity = gravity;
      this.mX = xOffset;
      this.mY = yOffset;
   }

   public int getGravity() {
      return this.mGravity;
   }

   public int getXOffset() {
      return this.mX;
   }

   public int getYOffset() {
      return this.mY;
   }

   public void show() {
      this.mHandler.post(this.mShow);
   }

   public void hide() {
      this.mHandler.post(this.mHide);
   }

   private void init(Context context) {
      WindowManager.LayoutParams params = this.mParams;
      params.height = -2;
      params.width = -2;
      params.flags = 152;
      params.format = -3;
      params.windowAnimations = 16973828;
      params.type = 2005;
      params.setTitle("Toast");
      // The application context's window service is used, whatever Context was passed.
      this.mWM = (WindowManager)context.getApplicationContext().getSystemService("window");
   }

   private void handleShow() {
      // Showing the same staged view again does nothing; once hide has cleared mView, the next
      // show adds the view again.
      if (this.mView != this.mNextView) {
         // Removes the current overlay so the old one is gone before the new one is added.
         this.handleHide();
         this.mView = this.mNextView;
         int gravity = this.mGravity;
         this.mParams.gravity = gravity;
         // A weight of 1 is set only when the gravity holds every bit of the mask. Weights are
         // never reset, so they carry into later shows.
         if ((gravity & 7) == 7) {
            this.mParams.horizontalWeight = 1.0F;
         }

         if ((gravity & 112) == 112) {
            this.mParams.verticalWeight = 1.0F;
         }

         this.mParams.x = this.mX;
         this.mParams.y = this.mY;
         this.mParams.verticalMargin = this.mVerticalMargin;
         this.mParams.horizontalMargin = this.mHorizontalMargin;
         // A view that already has a parent is removed through this manager before it is added.
         if (this.mView.getParent() != null) {
            this.mWM.removeView(this.mView);
         }

         this.mWM.addView(this.mView, this.mParams);
      }
   }

   private void handleHide() {
      if (this.mView != null) {
         // A view with no parent is only forgotten, not removed.
         if (this.mView.getParent() != null) {
            this.mWM.removeView(this.mView);
         }

         this.mView = null;
      }

   }
}
