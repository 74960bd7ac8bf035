/*
 * Microphone button with three animations: a rotating image while loading, and, while listening, a
 * fading pulse on the outer circle and a volume-driven breathing scale on the inner circle.
 * startListening and stopListening start and clear the two listening animations;
 * showListeningAnimation and hideListeningAnimation handle the rotation. setVolume writes a target
 * into the shared BreathInterpolator, which the breathing animation reads on each frame to rise
 * towards that level and fall back. Clicks on the mic image are passed to the listener given to
 * setOnClickListener, with this view as the source.
 */
package com.autonavi.map.search.voice.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.autonavi.minimap.custom.R;

/**
 * 语音图标动画组件
 * */
public class VoiceMicAnimateView extends RelativeLayout implements
		View.OnClickListener {

	private View rootView;
	private ImageView micImage;
	private ImageView listeningImage;
	private ImageView outerCircle;
	private ImageView innerCircle;

	private OnClickListener clickListener;

	private Animation rotateAnimation;
	private AnimationSet pulseAnimation;
	private Animation breathAnimation;
	private BreathInterpolator breathInterpolator;

	public VoiceMicAnimateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.voice_mic_animate_view, this);
		rootView = this;

		micImage = (ImageView) findViewById(R.id.mic_img);
		micImage.setOnClickListener(this);
		listeningImage = (ImageView) findViewById(R.id.listening_img);
		outerCircle = (ImageView) findViewById(R.id.outer_circle);
		innerCircle = (ImageView) findViewById(R.id.inner_circle);

		// One full counter-clockwise turn about the centre every 2 seconds, repeating forever.
		rotateAnimation = new RotateAnimation(0, -360, Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

		rotateAnimation.setDuration(2000);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setInterpolator(new LinearInterpolator());

		final float maxScale = 3f;
		// The pulse grows to three times its size while fading from opaque to transparent, 700 ms
		// per cycle.
		final Animation scaleAnimation = new ScaleAnimation(1, maxScale, 1,
				maxScale, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);

		scaleAnimation.setDuration(700);
		scaleAnimation.setRepeatCount(Animation.INFINITE);

		final Animation alphaAnimation = new AlphaAnimation(1, 0);

		alphaAnimation.setDuration(700);
		alphaAnimation.setRepeatCount(Animation.INFINITE);

		pulseAnimation = new AnimationSet(true);
		pulseAnimation.addAnimation(scaleAnimation);
		pulseAnimation.addAnimation(alphaAnimation);
		pulseAnimation.setInterpolator(new DecelerateInterpolator());

		// The scale is 0.95 + 1.05 × the interpolator's output, which can fall below 0. For
		// example, the resting value -0.4 gives 0.53, and the top target 0.7 gives about 1.69.
		breathAnimation = new ScaleAnimation(0.95f, 2, 0.95f, 2,ScaleAnimation.RELATIVE_TO_SELF, 0.5f,ScaleAnimation.RELATIVE_TO_SELF, 0.5f);

		breathAnimation.setDuration(500);
		breathAnimation.setRepeatCount(Animation.INFINITE);
		breathInterpolator = new BreathInterpolator();
		breathAnimation.setInterpolator(breathInterpolator);

		final TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.voice_style);

		// Index 0 of voice_style is an optional bottom margin. When it is non-zero, the mic is
		// centred in the parent and raised by that margin.
		final float micBottomMargin = a.getDimension(0, 0);
		if (micBottomMargin != 0) {
			final LayoutParams params = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.bottomMargin = (int) micBottomMargin;
			params.setMargins(0, 0, 0, (int) micBottomMargin);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			micImage.setLayoutParams(params);
		}

		a.recycle();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops every animation when the view is detached, so none keeps running on a removed
		// view.
		stopListening();
		hideListeningAnimation();
		super.onDetachedFromWindow();
	}

	@Override
	public void setClickable(final boolean clickable) {
		super.setClickable(clickable);
		// The inner image is what receives clicks, so clickability is passed on to it.
		micImage.setClickable(clickable);
	}

	@Override
	public void setOnClickListener(final OnClickListener l) {
		// The listener is stored rather than set on this layout, so only clicks on the mic image
		// reach it.
		clickListener = l;
	}

	@Override
	public void onClick(final View v) {
		final int id = v.getId();
		if (id == R.id.mic_img) {
			if (clickListener != null) {
				// The container is passed as the clicked view, not the inner image.
				clickListener.onClick(rootView);
			}
		}
	}

	/**
	 * 开始语音动画
	 * */
	public final void startListening() {
		// The animations are reset and the interpolator is cleared before restarting, so each
		// session begins from the resting state.
		pulseAnimation.reset();
		outerCircle.setVisibility(View.VISIBLE);
		outerCircle.startAnimation(pulseAnimation);
		breathInterpolator.reset();
		breathAnimation.reset();
		innerCircle.setVisibility(View.VISIBLE);
		innerCircle.startAnimation(breathAnimation);
		micImage.setImageResource(R.drawable.voice_mic_big_listening);
	}

	/**
	 * 停止语音动画
	 * */
	public final void stopListening() {
		pulseAnimation.cancel();
		outerCircle.clearAnimation();
		outerCircle.setVisibility(View.GONE);
		breathAnimation.cancel();
		innerCircle.clearAnimation();
		innerCircle.setVisibility(View.GONE);
		micImage.setImageResource(R.drawable.voice_mic);
	}

	/**
	 * 设置音量形状控制参数
	 * 
	 * @param volume
	 *            音量
	 * */
	public final void setVolume(final int volume) {
		final BreathInterpolator interpolator = breathInterpolator;
		if (volume != 0) {
			// Volume is divided by 30 and capped at 0.7. For example, 15 gives 0.5, and 30 or more
			// gives 0.7. A volume of zero is ignored.
			final float level = (float) Math.min(volume / 30.0F, 0.7);
			// 只在音量高于当前值且变化足够大时更新目标
			if (!(level < interpolator.value)
					&& !(Math.abs(level - interpolator.target) < 0.05)) {
				interpolator.target = level;
				// elapsed is set to where the current value lies on the rise from -0.4 to the new
				// target, so the curve continues without a jump. For example, value 0.1 and target
				// 0.6 give (0.1+0.4)/(0.6+0.4) = 0.5.
				interpolator.elapsed = (interpolator.value - -0.4F)
						/ (interpolator.target - -0.4F);
			}
		}
	}

	/**
	 * 显示Loading动画
	 * */
	public final void showListeningAnimation() {
		// Skipped when the image is already visible, so the rotation is not restarted.
		if (listeningImage.getVisibility() == View.VISIBLE) {
			return;
		}
		listeningImage.setVisibility(View.VISIBLE);
		listeningImage.startAnimation(rotateAnimation);
	}

	/**
	 * 隐藏Loading动画
	 * */
	public final void hideListeningAnimation() {
		listeningImage.setVisibility(View.GONE);
		listeningImage.clearAnimation();
	}

	/**
	 * Turns the repeating 0-to-1 input into its own cycle. elapsed grows with each step (adding 1
	 * when the input wraps), the value rises from startValue to target over 1.0 and falls back
	 * over 0.8, then the cycle restarts with target reset to -0.4.
	 */
	final class BreathInterpolator implements Interpolator {

		private float lastInput;
		float value;
		float target;
		private float startValue;
		float elapsed;

		public BreathInterpolator() {
			reset();
		}

		public final void reset() {
			lastInput = 0;
			// The value starts at -1, below any volume level, so the first non-zero setVolume
			// always passes its check.
			value = -1f;
			elapsed = 0.0f;
			target = -0.4F;
			startValue = -0.4F;
		}

		@Override
		public final float getInterpolation(final float input) {
			if (input >= lastInput) {
				elapsed += input - lastInput;
			} else {
				elapsed += input + 1 - lastInput;
			}

			if (elapsed > 1.8F) {
				// Keeps the overshoot: for example, elapsed 1.9 becomes 0.1 in the next cycle.
				elapsed = elapsed - 1 - 0.8F;

				target = -0.4F;

				if (startValue == -2.0F) {
					return startValue;
				}
			}

			if (elapsed <= 1.0) {
				value = startValue + (target - startValue) * elapsed;
			} else {
				// Fall phase: at elapsed 1.0 the value equals target, and at 1.8 it is back at
				// startValue.
				value = target + (startValue - target) / 0.8F
						* (elapsed - 1);
			}
			lastInput = input;
			return value;
		}
	}
}
