/*
 * Runs a favorites sync for a logged-in account behind a cancelable progress dialog, then acts on
 * the result. The dialog field is shared by sync, the result callbacks and the cancel listener.
 * Any path that ends the sync calls dismissProgress, which clears the field. On a successful
 * result with duplicates a confirmation page opens; on success without them the save manager
 * refetches; a failed or null result, an error or a cancel only closes the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.widget.ProgressDlg;
import com.autonavi.minimap.custom.R;

public final class SaveSync implements Syncable {

    private ProgressDlg progressDialog;
    public NodeFragment fragment;

    public SaveSync(NodeFragment nodeFragment) {
        fragment = nodeFragment;
    }

    @Override
    public final void sync() {

        // Without a login nothing happens: no dialog is shown and no request is sent.
        if (!CC.getAccount().isLogin()) {
            return;
        }

        if (progressDialog == null) {
            ProgressDlg progressDlg = new ProgressDlg(fragment.getActivity());
            progressDialog = progressDlg;
            progressDlg.setCancelable(true);
        }
        // A dialog that is still showing is dismissed before show(), so the single instance is
        // redisplayed rather than stacked.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog.show();
        progressDialog.setMessage(CC.getApplication().getString(R.string.syncing));

        // The returned wrapper carries the request's cancelable handle in its value field, which
        // the cancel listener below reads.
        final Wrapper wrapper = FavoriteSyncManager.getInstance(FavoriteManager.get().getUserId()).sync(new Callback<FavoriteSyncResult>() {
            @Override
            public void callback(FavoriteSyncResult favoriteSyncResult) {
                dismissProgress(SaveSync.this);
                if (favoriteSyncResult != null && favoriteSyncResult.success) {
                    // A non-empty duplicates list is handed to the confirmation fragment, and the
                    // refetch is skipped.
                    if (favoriteSyncResult.duplicates != null && favoriteSyncResult.duplicates.size() > 0) {
                        NodeFragmentBundle nodeFragmentBundle = new NodeFragmentBundle("plugin.minimap.save.duplicateconfirm", "com.autonavi.minimap.custom");
                        nodeFragmentBundle.putObject("key_duplicate_points", favoriteSyncResult.duplicates);
                        fragment.startFragment(nodeFragmentBundle);
                    } else {
                        fragment.getMapContainer().getMapManager().getSaveManager().fetch();
                    }
                }
            }

            @Override
            public void error(Throwable th, boolean z) {
                dismissProgress(SaveSync.this);
            }
        });
        // Cancelling the dialog also cancels the pending sync request
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public final void onCancel(DialogInterface dialogInterface) {
                SaveSync.dismissProgress(SaveSync.this);
                // If the wrapper or its value is null, cancelling only closes the dialog.
                if (wrapper != null && wrapper.value != null) {
                    ((Callback.Cancelable) wrapper.value).cancel();
                }
            }
        });

    }

    /**
     * Static helper that takes the instance. Nulling the field makes the next sync build a new
     * dialog, and repeated calls do nothing.
     */
    public static void dismissProgress(SaveSync saveSync) {
        if (saveSync.progressDialog != null) {
            saveSync.progressDialog.dismiss();
            saveSync.progressDialog = null;
        }
    }

}
