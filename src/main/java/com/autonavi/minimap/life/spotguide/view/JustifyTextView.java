/*
 * Draws TextView text fully justified by painting it in onDraw itself, without calling
 * super.onDraw, using the line breaks the TextView layout has already computed. Each line that has
 * text, does not end in a newline and is not the final line is drawn one character at a time, with
 * the spare width split evenly between the characters. All other lines are drawn as they are. An
 * optional leading double-space tag and a two-ideographic-space indent are drawn unstretched
 * before the justified part.
 */
package com.autonavi.minimap.life.spotguide.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class JustifyTextView extends TextView {
   /**
    * Measured width, captured on each draw; justified lines are stretched to this full width.
    */
   private int viewWidth;
   /**
    * Baseline of the line being drawn; it is reset at the start of every draw.
    */
   private int textY = 0;

   public JustifyTextView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   @Override
   protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
      super.onLayout(changed, left, top, right, bottom);
   }

   /** Draws each line justified by spreading the spare width between characters, except paragraph ends and the last line. */
   @Override
   protected void onDraw(Canvas canvas) {
      TextPaint paint = this.getPaint();
      paint.setColor(this.getCurrentTextColor());
      paint.drawableState = this.getDrawableState();
      this.viewWidth = this.getMeasuredWidth();
      String text = this.getText().toString();
      this.textY = 0;
      // The first baseline sits one text size below the top, and each later line moves down by
      // getLineHeight.
      this.textY = (int)((float)this.textY + this.getTextSize());
      Layout layout = this.getLayout();
      if (layout != null) {
         int lines = layout.getLineCount();

         for(int i = 0; i < lines; ++i) {
            int lstart = layout.getLineStart(i);
            int lend = layout.getLineEnd(i);
            String line = text.substring(lstart, lend);
            float width = StaticLayout.getDesiredWidth(text, lstart, lend, this.getPaint());
            // True when the line has text and does not end in '\n'. Empty lines give false and are
            // drawn plainly.
            boolean isLastLine = line != null && line.length() != 0 ? line.charAt(line.length() - 1) != '\n' : false;
            if (isLastLine && i < lines - 1) {
               float x = 0.0F;
               // A line longer than three characters that starts with two spaces first draws two
               // spaces at x 0, then drops its first three characters before justifying the rest.
               boolean isTagStart = line.length() > 3 && line.charAt(0) == ' ' && line.charAt(1) == ' ';
               if (isTagStart) {
                  String tagString = "  ";
                  canvas.drawText(tagString, 0.0F, (float)this.textY, this.getPaint());
                  x += StaticLayout.getDesiredWidth(tagString, this.getPaint());
                  line = line.substring(3);
               }

               int j = 0;
               // Leading two ideographic spaces are drawn as an unstretched indent
               if (line.length() > 2 && line.charAt(0) == 12288 && line.charAt(1) == 12288) {
                  String indent = line.substring(0, 2);
                  float width2 = StaticLayout.getDesiredWidth(indent, this.getPaint());
                  canvas.drawText(indent, x, (float)this.textY, this.getPaint());
                  x += width2;
                  j = 2;
               }

               // The spare width is the view width minus the natural width of the whole line,
               // divided by the remaining length minus one. Example: view width 300, natural width
               // 280 and 11 characters give 20 / 10 = 2 extra pixels after each character.
               float d = (float)this.viewWidth - width;
               float word_i = d / (float)(line.length() - 1);

               for(int k = j; k < line.length(); ++k) {
                  String c = String.valueOf(line.charAt(k));
                  float cw = StaticLayout.getDesiredWidth(c, this.getPaint());
                  canvas.drawText(c, x, (float)this.textY, this.getPaint());
                  x += cw + word_i;
               }
            } else {
               canvas.drawText(line, 0.0F, (float)this.textY, paint);
            }

            this.textY = this.textY + this.getLineHeight();
         }
      }

   }
}
