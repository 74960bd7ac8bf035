/*
 * Feeds a list of ImageViews to a ViewPager, adding a page's view when it is instantiated and
 * removing it when destroyed. The view itself is the page object, matched by identity in
 * isViewFromObject. State saving and the update callbacks do nothing.
 */
package unnamed;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public final class ImagePagerAdapter extends PagerAdapter {
	
	private List<ImageView> images;

	public ImagePagerAdapter(final List<ImageView> images) {
		super();
		this.images = images;
	}

	@Override
	public final int getCount() {
		return images.size();
	}

	@Override
	public final Object instantiateItem(View container, int position) {
		// Wraps any position onto the list, e.g. position 7 with 3 images gives image 1; an empty
		// list makes the modulo throw ArithmeticException.
		position = position % images.size();
		if (container instanceof ViewPager) {
			((ViewPager) container).addView(images.get(position));
		}
		return images.get(position);
	}

	@Override
	public final void destroyItem(View container, int position, Object object) {
		if (container instanceof ViewPager) {
			((ViewPager) container).removeView((View) object);
		}
	}

	@Override
	public final boolean isViewFromObject(final View view, final Object object) {
		return view == object;
	}

	@Override
	public final void finishUpdate(final View container) {
	}

	@Override
	public final void restoreState(final Parcelable state, final ClassLoader loader) {

	}

	@Override
	public final Parcelable saveState() {
		return null;
	}

	@Override
	public final void startUpdate(final View container) {

	}
}
