/*
 * Shared base for the order-food screens. It registers with AddressManager when a subclass opts in
 * through usesAddressCache, unregisters on destroy, and holds the progress dialog that subclasses
 * show.
 */
package com.autonavi.map.life.orderfood;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.life.orderfood.model.ShippingAddress;
import com.autonavi.minimap.widget.ProgressDlg;

import java.util.List;

import unnamed.AddressManager;

public abstract class OrderFoodBaseFragment extends NodeFragment implements AddressManager.Listener {
    private boolean registered = false;
    ProgressDlg progressDialog = null;

    public void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);
        // The answer is kept so that onDestroy unregisters only what was registered.
        this.registered = usesAddressCache();
        if (this.registered) {
            AddressManager.getInstance().register(this);
        }
    }

    public void onDestroy() {
        super.onDestroy();
        if (this.registered) {
            AddressManager manager = AddressManager.getInstance();
            if (manager.listeners != null && manager.listeners.containsValue(this)) {
                // The entry is removed by the runtime class name string.
                manager.listeners.remove(getClass().toString());
            }
        }
    }

    public void destroyProgressDialog() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            // Nulled so that the next progress request builds a new dialog.
            this.progressDialog = null;
        }
    }

    @Override
    public void onAddressesLoaded(List<ShippingAddress> list) {
    }

    protected abstract boolean usesAddressCache();
}
