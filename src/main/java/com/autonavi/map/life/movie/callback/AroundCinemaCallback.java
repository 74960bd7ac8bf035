/*
 * Parses a cinema search response into one parser object built from the key and filter at
 * construction, then hands that object to the wrapped callback. A movie entity set beforehand is
 * copied into the parser at the start of each parse. On error, the parser's description for its
 * error code is shown as a tip before the error is passed on.
 */
package com.autonavi.map.life.movie.callback;

import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.minimap.life.movie.model.AroundCinemaSearchToMapResultData;
import com.autonavi.server.data.life.CinemaGroupEntity;
import com.autonavi.minimap.life.movie.model.MovieEntity;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

import unnamed.AroundCinemaResponser;

/**
 * 影院搜索callback
 *
 */
public class AroundCinemaCallback implements Callback.PrepareCallback<byte[], AroundCinemaResponser>{

	private Callback<AroundCinemaResponser> mCallback;
	/**
	 * The same parser object is returned by every prepare call.
	 */
	private AroundCinemaResponser mParser;
	private MovieEntity mMovieEntity;
	
	public AroundCinemaCallback(String key, CinemaGroupEntity filter, Callback<AroundCinemaResponser> callback){
		mCallback = callback;
		AroundCinemaSearchToMapResultData data = new AroundCinemaSearchToMapResultData(key);
		mParser = new AroundCinemaResponser(key, data, filter);
	}
	
	@Override
	public AroundCinemaResponser prepare(byte[] data) {
		// Copied at each parse, so setMovieEntity must come before prepare to take effect; null if
		// never set.
		mParser.movieEntity = mMovieEntity;
		// Encoding and JSON failures are only logged; the parser is still returned and passed to
		// callback, not error.
		try {
			mParser.parser(data);
		} catch (UnsupportedEncodingException e) {
			CatchExceptionUtil.normalPrintStackTrace(e);
		} catch (JSONException e) {
			CatchExceptionUtil.normalPrintStackTrace(e);
		}
		return mParser;
	}

	public void setMovieEntity(MovieEntity movieEntity) {
		mMovieEntity = movieEntity;
	}
	
	@Override
	public void callback(AroundCinemaResponser parser) {
		if(mCallback != null){
			mCallback.callback(parser);
		}
	}

	@Override
	public void error(Throwable ex, boolean isOnCallback) {
		// Uses the error code left on the parser; an empty description shows no tip.
		String error = mParser.getErrorDesc(mParser.errorCode);
		if (!TextUtils.isEmpty(error)) {
			CC.showTips(error);
		}
		if(mCallback != null){
			mCallback.error(ex, isOnCallback);
		}
	}

}
