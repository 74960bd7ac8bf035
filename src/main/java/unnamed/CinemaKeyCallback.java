/*
 * Chains a keyed cinema search onto a top-three cinema query. When the query answers, it searches
 * under storeKey with poiid cleared, attaches the top-three group to the result and forwards it.
 * When the query fails, it runs the same keyed search without a top-three group. Each follow-up
 * Cancelable is appended to the caller's list.
 */
package unnamed;

import android.os.Bundle;

import com.autonavi.common.Callback;

import java.util.List;

public final class CinemaKeyCallback implements Callback<AroundCinemaResponser> {
        final Bundle bundle;
        final Callback callback;
        final List cancelables;
        final String storeKey;

		public CinemaKeyCallback(String storeKey, Bundle bundle,
				com.autonavi.common.Callback callback, List cancelables) {
			super();
            this.storeKey = storeKey;
			this.bundle = bundle;
            this.callback = callback;
            this.cancelables = cancelables;
		}

		@Override
        public final void callback(final AroundCinemaResponser aroundCinemaResponser) {
            // This clears poiid in the bundle the caller passed in, so the change stays in that
            // bundle after this call.
            bundle.putString("poiid", null);
            Callback.Cancelable cancelable = MovieCinemaLoader.requestCinemasByKey(storeKey, bundle,
                    new Callback<CinemaSearchResponser>() {

						@Override
						public void callback(CinemaSearchResponser data) {
							MovieCinemaLoader.bindTop3Cinema(data, aroundCinemaResponser);
                            // A null callback is allowed; results and errors are then dropped.
                            if (callback != null) {
                                callback.callback(data);
                            }
						}

						@Override
						public void error(Throwable e, boolean isCallbackError) {
							if (callback != null) {
	                            callback.error(e, isCallbackError);
	                        }
						}
                    	
                    });
            this.cancelables.add(cancelable);
        }

        @Override
        public final void error(Throwable ex, boolean isCallbackError) {
            // The fallback search uses the same key and bundle, but its result carries no
            // top-three group.
            Callback.Cancelable cancelable = MovieCinemaLoader.requestCinemasByKeyClearingPoi(storeKey, bundle, callback);
            this.cancelables.add(cancelable);
        }
        
    }
