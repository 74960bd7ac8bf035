/*
 * Runs one POI keyword search for a fragment and routes its answer. Online replies pass through
 * prepare, which parses the bytes and attaches the current URL wrapper, and then reach callback.
 * Offline searches wrap that same callback in a SearchCallback. Every outcome first dismisses the
 * progress dialog, the one piece of state that showProgressDialog and all result paths share. Set
 * the keyword and dialog title before the answer arrives, because callback reads them for the
 * toast and for the result page's bundle.
 */
package com.autonavi.map.search.controller;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.autonavi.common.Callback;
import com.autonavi.common.model.POI;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.search.callback.SearchCallback;
import com.autonavi.map.search.fragment.SearchCallbackResultFragment;
import com.autonavi.minimap.widget.ProgressDlg;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.search.callback.ISearchCallback;
import com.autonavi.minimap.search.callback.ISearchCallbackUIController;
import com.autonavi.minimap.search.inner.ISearchCompleteListener;
import com.autonavi.minimap.search.model.IPoiSearchResultData;
import com.autonavi.minimap.search.model.SearchCallbackUrlWrapper;
import com.autonavi.minimap.search.model.SearchType;
import com.autonavi.server.AosPoiSearchParser;

import java.util.ArrayList;

import unnamed.PoiSearchHandler;

/**
 * Runs the search of SearchCallbackFragment: one POI goes straight back to the listener, several
 * open SearchCallbackResultFragment (request 2) for the user to choose, a word suggestion
 * searches again with that word, and nothing found shows a toast.
 */
public class SearchCallbackUIController implements ISearchCallbackUIController, Callback.PrepareCallback<byte[], AosPoiSearchParser> {
    private final NodeFragment mFragment;
    private final ISearchCompleteListener mListener;
    /**
     * Can be replaced later; prepare and callback read whichever wrapper is set when they run.
     */
    private SearchCallbackUrlWrapper mUrlWrapper;
    private String mKeyword;
    private String mDialogTitle;
    private ProgressDlg mProgressDlg;

    public SearchCallbackUIController(NodeFragment fragment, SearchCallbackUrlWrapper urlWrapper, ISearchCompleteListener listener) {
        this.mFragment = fragment;
        this.mUrlWrapper = urlWrapper;
        this.mListener = listener;
    }

    public void setKeyword(String keyword) {
        this.mKeyword = keyword;
    }

    public void setDialogTitle(String dialogTitle) {
        this.mDialogTitle = dialogTitle;
    }

    public void setUrlWrapper(SearchCallbackUrlWrapper urlWrapper) {
        this.mUrlWrapper = urlWrapper;
    }

    /** Cancelling the dialog cancels the request, when there is one. */
    public void showProgressDialog(final Callback.Cancelable cancelable, String keyword) {
        // Without an activity no dialog is shown, so the request cannot be cancelled from here.
        if (mFragment.getActivity() == null) {
            return;
        }
        // Closes any earlier dialog first, so the field always points at the single open one.
        dismissProgressDialog();
        // For keyword café the message is the searching string followed by "café" in quotes; an
        // empty keyword adds nothing.
        mProgressDlg = new ProgressDlg(mFragment.getActivity(), mFragment.getString(R.string.searching) + (TextUtils.isEmpty(keyword) ? "" : "\"" + keyword + "\""), "");
        mProgressDlg.setCancelable(true);
        mProgressDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (cancelable != null) {
                    cancelable.cancel();
                }
            }
        });
        mProgressDlg.show();
    }

    /** Searches the offline POI data; the answer comes back to callback like an online one. */
    public void dealOfflineSearchPoi(String keyword, boolean offline) {
        // The offline callback returns true after forwarding. Its error path only closes the
        // dialog and, unlike error(Throwable), shows no toast.
        SearchCallback searchCallback = new SearchCallback(mUrlWrapper, keyword, null, SearchType.SearchFor.DEFAULT, null, new ISearchCallback() {
            @Override
            public boolean callback(AosPoiSearchParser aosPoiSearchParser) {
                SearchCallbackUIController.this.callback(aosPoiSearchParser);
                return true;
            }

            @Override
            public void error(int errorCode, String message) {
                dismissProgressDialog();
            }
        });
        new PoiSearchHandler().search(searchCallback, !offline);
    }

    @Override
    public AosPoiSearchParser prepare(byte[] data) {
        AosPoiSearchParser parser = new AosPoiSearchParser();
        parser.parser(data);
        // Called after parsing, so the parser carries the wrapper when it is bundled as
        // "search_parser".
        parser.setRequest(mUrlWrapper);
        return parser;
    }

    @Override
    public void callback(AosPoiSearchParser parser) {
        dismissProgressDialog();
        IPoiSearchResultData result = parser != null ? parser.getResult() : null;
        // && binds tighter than ||. The toast shows when there is no result, or when errorCode is
        // not 1 and the result is neither offline navigation nor non-empty. With errorCode 1 and
        // no POIs the code falls through to the suggestion branch.
        if (result == null || parser.errorCode != 1 && !result.isM_bOfflineNavi() && result.getPoiResults().isEmpty()) {
            ToastHelper.showLongToast(mFragment.getString(R.string.ic_net_error_noresult, mKeyword));
            return;
        }
        // Setting the keyword here means the parser handed to the result page carries it too.
        result.setSearchKeyword(mKeyword);
        ArrayList<POI> pois = result.getPoiResults();
        if (pois.size() == 1) {
            mListener.onPoiSelected(pois.get(0));
        } else if (pois.size() > 1) {
            NodeFragmentBundle bundle = new NodeFragmentBundle();
            bundle.putObject("search_url", mUrlWrapper);
            bundle.putString("dialog_title", mDialogTitle);
            bundle.putObject("search_parser", parser);
            // The choice comes back to mFragment under request code 2.
            mFragment.startFragmentForResult(SearchCallbackResultFragment.class, bundle, 2);
        } else if (!result.getWordSuggestion().isEmpty()) {
            // Only the first suggested word is searched.
            mListener.onSearchKeyword(result.getWordSuggestion().get(0));
        } else {
            ToastHelper.showLongToast(mFragment.getString(R.string.ic_net_error_noresult, mKeyword));
        }
    }

    @Override
    public void error(Throwable ex, boolean isOnCallback) {
        // Network or parse failures show the general tip, not the no-result message.
        dismissProgressDialog();
        ToastHelper.showLongToast(mFragment.getString(R.string.ic_net_error_tipinfo));
    }

    /**
     * Clears the field even when the dialog was not showing, so the next show starts fresh.
     */
    private void dismissProgressDialog() {
        if (mProgressDlg != null && mProgressDlg.isShowing()) {
            mProgressDlg.dismiss();
        }
        mProgressDlg = null;
    }
}
