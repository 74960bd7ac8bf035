/*
 * Runs a movie-id cinema search after a top-three query finishes. On success it attaches the
 * top-three group, and on failure it searches without one. Each new request's Cancelable goes into
 * the list the caller passed in.
 */
package unnamed;

import android.os.Bundle;

import com.autonavi.common.Callback;

import java.util.List;

public final class CinemaBundleListCallback implements Callback<AroundCinemaResponser> {

        final Bundle bundle;
        final Callback callback;
        /**
         * The caller keeps this list to cancel follow-up requests, which are only added once the
         * top-three query has answered.
         */
        final List cancelables;

		public CinemaBundleListCallback(Bundle bundle,
				com.autonavi.common.Callback callback, List cancelables) {
			super();
			this.bundle = bundle;
            this.callback = callback;
            this.cancelables = cancelables;
		}

		@Override
        public final void callback(final AroundCinemaResponser aroundCinemaResponser) {
            Callback.Cancelable cancelable = MovieCinemaLoader.fetchCinemasWithTop3(bundle, aroundCinemaResponser, callback);
            this.cancelables.add(cancelable);
        }

        @Override
        public final void error(Throwable ex, boolean isCallbackError) {
            Callback.Cancelable cancelable = MovieCinemaLoader.requestByMovieId(bundle, callback);
            this.cancelables.add(cancelable);
        }
        
    }
