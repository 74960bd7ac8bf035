/*
 * Renders a traffic-condition bar for a route's focused path into an ImageView on an AsyncTask.
 * load puts a placeholder drawable that weakly references its task into the view. onPostExecute
 * sets the bitmap only if that placeholder still names the same task, so a newer load on the same
 * view wins. createTrafficBar builds segments from TMC bar items fetched from the AutoNaviEngine
 * singleton, and if it produces none it uses the path's location-code results. Each traffic item
 * becomes a solid segment sized by its share of the path length, and mergeBitmaps joins the
 * segments into one bitmap.
 */
package com.autonavi.minimap.drive.inter.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.utils.ResUtil;
import com.autonavi.minimap.drive.inner.IAsyncTrafficBarLoader;
import com.autonavi.minimap.drive.model.ICarRouteResult;
import com.autonavi.minimap.drive.model.LocationCodeResult;
import com.autonavi.minimap.drive.model.NavigationPath;
import com.autonavi.minimap.drive.model.SegLocationCodeStatus;
import com.autonavi.minimap.route.car.navi.navidata.TmcColor;
import com.autonavi.minimap.route.car.navi.tools.AutoNaviEngine;
import com.autonavi.tbt.TmcBarItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

import unnamed.RouteChoiceUtil;

public class AsyncTrafficBarLoaderImpl implements IAsyncTrafficBarLoader {
    /**
     * Bar size in pixels, converted once in the constructor from 280 dp and 6 dp; every segment
     * width is scaled against barWidth.
     */
    private final int barWidth;
    private final int barHeight;

    /**
     * Placeholder with no bitmap that marks which task owns an ImageView; the reference is weak,
     * so the drawable does not keep the task object reachable.
     */
    static final class TrafficBarDrawable extends BitmapDrawable {
        final WeakReference<TrafficBarLoadTask> taskRef;

        public TrafficBarDrawable(TrafficBarLoadTask bitmapDownloaderTask) {
            super((Bitmap) null);
            this.taskRef = new WeakReference<>(bitmapDownloaderTask);
        }
    }

    public AsyncTrafficBarLoaderImpl(Context context) {
        this.barWidth = ResUtil.dipToPixel(context, 280);
        this.barHeight = ResUtil.dipToPixel(context, 6);
    }

    /**
     * The placeholder is set before execute, so onPostExecute can check ownership later; a second
     * load on the same view replaces the placeholder, and the first task's bitmap is then dropped.
     */
    @Override
    public void load(ICarRouteResult routeResult, ImageView view) {
        TrafficBarLoadTask task = new TrafficBarLoadTask(view, routeResult);
        view.setImageDrawable(new TrafficBarDrawable(task));
        // The parameter array is ignored; doInBackground works only from the fields captured in
        // the constructor.
        task.execute(new NavigationPath[0]);
    }

    final class TrafficBarLoadTask extends AsyncTask<NavigationPath, Object, Bitmap> {
        private final ArrayList<Bitmap> bitmaps = new ArrayList();
        /**
         * Running sum of the widths of all segments created so far; the padding steps read it to
         * top the bar up to barWidth.
         */
        private int drawnWidth = 0;
        /**
         * Held for the whole of createTrafficBar and released in its finally block.
         */
        private final ReentrantLock lock = new ReentrantLock();
        /**
         * The focused path is read once at construction and supplies both the TMC path length and
         * the fallback location-code data.
         */
        private final NavigationPath navPath;
        private ICarRouteResult routeResult;
        /**
         * Weak, so a view that is gone when the task finishes is not kept alive; onPostExecute
         * then finds null and does nothing.
         */
        private final WeakReference<ImageView> viewRef;

        public TrafficBarLoadTask(ImageView imageView, ICarRouteResult routeResult) {
            this.viewRef = new WeakReference<>(imageView);
            this.routeResult = routeResult;
            this.navPath = routeResult.getFocusNavigationPath();
        }

        /**
         * Runs off the UI thread; a null result, which any failure produces, is ignored by
         * onPostExecute.
         */
        protected final Bitmap doInBackground(NavigationPath... navigationPathArr) {
            return createTrafficBar();
        }

        /**
         * Runs on the UI thread. The bitmap is applied only when the task was not cancelled, the
         * view still exists and its drawable is this task's placeholder; otherwise the bitmap is
         * discarded.
         */
        protected final void onPostExecute(Bitmap bitmap) {
            Bitmap result = null;
            super.onPostExecute(bitmap);

            try {
                if (!isCancelled()) {
                    result = bitmap;
                }

                if (result != null) {
                    if (viewRef != null) {
                        ImageView imageView = (ImageView) viewRef.get();
                        TrafficBarLoadTask currentTask = null;
                        if (imageView != null) {
                            Drawable drawable = imageView.getDrawable();
                            if (drawable instanceof TrafficBarDrawable) {
                                currentTask = ((TrafficBarDrawable) drawable).taskRef.get();
                            }
                        }
                        // only the task still bound to the view may set its bitmap
                        if (this == currentTask) {
                            imageView.setImageBitmap(result);
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
        }

        /**
         * Builds the bar from TMC items when the engine has them, otherwise from location-code
         * statuses. Any exception, including an empty segment list reaching mergeBitmaps, is
         * logged and turns into a null result.
         */
        private Bitmap createTrafficBar() {
            try {
                this.lock.lock();
                if (routeResult != null) {
                    String focusMethod = routeResult.getMethod();
                    // The route method string yields the strategy and the vehicle extension used
                    // to select the TMC data.
                    int m_Strategy = RouteChoiceUtil.getStrategy(focusMethod);
                    int vehicleExt = RouteChoiceUtil.getVehicleExt(focusMethod);
                    int fullLength = this.navPath.mPathlength;
                    if (!AutoNaviEngine.getInstance().isTmcBarUnavailable()) {
                        TmcBarItem[] tmcData = AutoNaviEngine.getInstance().getTmcBarItems(m_Strategy, vehicleExt,
                                routeResult.getBackUpTbtData(), routeResult.getFocusRouteIndex(), fullLength,
                                routeResult.getToPOI());

                        // A positive path length guards the division below; a null array or a zero
                        // length falls through to the location-code data.
                        if (tmcData != null && fullLength > 0) {
                            ArrayList<Bitmap> segmentBitmaps = new ArrayList();
                            Bitmap mergedBitmap = null;
                            if (tmcData != null) {
                                int segLength;
                                int widthItem;
                                TmcColor status;
                                int currWidth;
                                int lastIndex = tmcData.length - 1;
                                int hasDrawWidth = 0;
                                for (int i = 0; i <= lastIndex; i++) {
                                    segLength = tmcData[i].m_Length;
                                    hasDrawWidth += segLength;

                                    // Width is proportional to the item's share of the path. With
                                    // barWidth 280 and fullLength 5000, a 1000-unit item gives 56
                                    // px, and a 10-unit item truncates to 0 and is raised to 1 px
                                    // so it stays visible.
                                    widthItem = (barWidth * segLength) / fullLength;
                                    if (widthItem <= 0) {
                                        widthItem = 1;
                                    }
                                    // Status codes 0 to 4 map to UNKNOWN, UNBLOCK, SLOW, BLOCK and
                                    // GRIDLOCKED; any other code is drawn as UNKNOWN.
                                    switch (tmcData[i].m_Status) {
                                        case 0:
                                            status = TmcColor.UNKNOWN;
                                            break;
                                        case 1:
                                            status = TmcColor.UNBLOCK;
                                            break;
                                        case 2:
                                            status = TmcColor.SLOW;
                                            break;
                                        case 3:
                                            status = TmcColor.BLOCK;
                                            break;
                                        case 4:
                                            status = TmcColor.GRIDLOCKED;
                                            break;
                                        default:
                                            status = TmcColor.UNKNOWN;
                                            break;
                                    }

                                    segmentBitmaps.add(createColorSegment(widthItem, barHeight, status));
                                }
                                // If the items cover less than the whole path, the rest is drawn
                                // as UNBLOCK: items totalling 4500 of 5000 leave 500, which is 28
                                // px at barWidth 280.
                                if (hasDrawWidth < fullLength) {
                                    segLength = fullLength - hasDrawWidth;

                                    currWidth = (segLength * barWidth) / fullLength;
                                    if (currWidth <= 0) {
                                        currWidth = 1;
                                    }
                                    segmentBitmaps.add(createColorSegment(currWidth, barHeight, TmcColor.UNBLOCK));
                                }
                                // Integer truncation can leave the summed widths short of
                                // barWidth, and the gap is filled with UNBLOCK; for example, 278
                                // px drawn adds a 2 px segment.
                                if (drawnWidth < barWidth) {
                                    segLength = barWidth - drawnWidth;

                                    currWidth = segLength;
                                    if (segLength <= 0) {
                                        currWidth = 1;
                                    }
                                    segmentBitmaps.add(createColorSegment(currWidth, barHeight, TmcColor.UNBLOCK));
                                }

                                mergedBitmap = mergeBitmaps(segmentBitmaps);
                            }
                            if (mergedBitmap != null) {
                                return mergedBitmap;
                            }
                        }
                    }
                }
                // Reached when the route result is null, TMC is unavailable, or no TMC items came
                // back.
                LocationCodeResult locationResult = this.navPath.location_code_result;
                ArrayList<Bitmap> segmentBitmaps = new ArrayList();

                int fullLength = navPath.mPathlength;
                // A zero-length path gives no bar; this return also keeps the divisions below from
                // dividing by zero.
                if (fullLength == 0) {
                    return null;
                }
                HashMap<String, SegLocationCodeStatus> segLocationResult = locationResult.res_hash;
                int segmentCount = segLocationResult.size();
                int currLength = 0;

                // Segments are looked up by the string keys "0" up to size minus 1, and absent
                // keys are skipped.
                for (int i = 0; i < segmentCount; i++) {
                    SegLocationCodeStatus segStatus = segLocationResult.get(String.valueOf(i));
                    if (segStatus != null) {
                        int[] states = segStatus.m_State;
                        int[] lengths = segStatus.m_Length;

                        // Each segment's state and length arrays are read from the last index down
                        // to 0, so its statuses are appended in reverse array order; lengths must
                        // have at least as many entries as states.
                        int index = states.length - 1;
                        while (index >= 0) {
                            int statusLength = lengths[index];
                            int status = states[index];
                            currLength += statusLength;

                            // Uses the same proportional width, 1 px minimum and status mapping as
                            // the TMC branch.
                            int currWidth = (statusLength * barWidth) / fullLength;
                            if (currWidth <= 0) {
                                currWidth = 1;
                            }

                            TmcColor statusItem;
                            switch (status) {
                                case 0:
                                    statusItem = TmcColor.UNKNOWN;
                                    break;
                                case 1:
                                    statusItem = TmcColor.UNBLOCK;
                                    break;
                                case 2:
                                    statusItem = TmcColor.SLOW;
                                    break;
                                case 3:
                                    statusItem = TmcColor.BLOCK;
                                    break;
                                case 4:
                                    statusItem = TmcColor.GRIDLOCKED;
                                    break;
                                default:
                                    statusItem = TmcColor.UNKNOWN;
                                    break;
                            }
                            segmentBitmaps.add(createColorSegment(currWidth, barHeight, statusItem));
                            index--;
                        }
                    }
                }
                // Uncovered path length is drawn as UNBLOCK, and any width still short of barWidth
                // is then padded, as in the TMC branch.
                if (currLength < fullLength) {
                    segmentCount = fullLength - currLength;

                    currLength = (segmentCount * barWidth) / fullLength;
                    if (currLength <= 0) {
                        currLength = 1;
                    }
                    segmentBitmaps.add(createColorSegment(currLength, barHeight, TmcColor.UNBLOCK));
                }
                if (drawnWidth < barWidth) {
                    segmentCount = barWidth - drawnWidth;

                    currLength = segmentCount;
                    if (segmentCount <= 0) {
                        currLength = 1;
                    }
                    segmentBitmaps.add(createColorSegment(currLength, barHeight, TmcColor.UNBLOCK));
                }
                return mergeBitmaps(segmentBitmaps);
            } catch (Exception e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            } finally {
                this.lock.unlock();
            }
            return null;
        }

        /**
         * Draws the segments left to right on a canvas at least barWidth wide and recycles each one after
         * drawing. The height comes from the first entry, so an empty list throws, and
         * createTrafficBar turns that into null.
         */
        private Bitmap mergeBitmaps(ArrayList<Bitmap> bitmaps) {
            Bitmap targetBitmap;
            int offset = 0;
            int barHeight = bitmaps.get(0).getHeight();
            int totalWidth = 0;
            for (Bitmap segment : bitmaps) {
                if (segment != null) {
                    totalWidth += segment.getWidth();
                }
            }
            // The canvas is at least barWidth wide, so a short total width leaves undrawn space at
            // the right.
            targetBitmap = Bitmap.createBitmap(Math.max(barWidth, totalWidth), barHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(targetBitmap);

            int i;
            int lastIndex = bitmaps.size() - 1;
            for (i = 0; i <= lastIndex; i++) {
                Bitmap bitmap = bitmaps.get(i);
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, (float) offset, 0.0f, null);

                    offset += bitmap.getWidth();
                    bitmap.recycle();
                }
            }
            i = offset;

            // Each segment is at least 1 px, so many short items can add up to more than barWidth.
            // The canvas is widened to hold them all, and the bar is then scaled to 90% of barWidth,
            // for example 280 to 252 px.
            if (i > barWidth) {
                return Bitmap.createScaledBitmap(targetBitmap, (int) (((double) barWidth) * 0.9), targetBitmap.getHeight(), true);
            }
            return targetBitmap;
        }

        /**
         * Every created segment adds its width to drawnWidth, which the padding steps rely on; the
         * fill is fully opaque, using the status color's RGB.
         */
        private Bitmap createColorSegment(int width, int height, TmcColor status) {
            this.drawnWidth += width;

            Bitmap segmentBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            new Canvas(segmentBitmap).drawARGB(255, status.R(), status.G(), status.B());
            return segmentBitmap;
        }
    }
}
