/*
 * Chains a second cinema search onto a top-three cinema query. If the query answers, it searches
 * by movie id and attaches the top-three group to the result. If the query fails, it runs the
 * plain movie-id search. Each follow-up handle is appended to the caller's cancelables list.
 */
package unnamed;

import android.os.Bundle;

import com.autonavi.common.Callback;

import java.util.List;

public final class AroundCinemaListCallback implements Callback<AroundCinemaResponser> {

        final Bundle bundle;
        final Callback callback;
        /**
         * Owned by the caller and shared across requests; it keeps growing after construction as
         * responses arrive.
         */
        final List cancelables;

		public AroundCinemaListCallback(Bundle bundle,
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
