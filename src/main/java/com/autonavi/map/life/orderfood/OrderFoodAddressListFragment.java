/*
 * Shows the saved shipping addresses in a list, lets the user pick one, and can switch the rows
 * into an edit mode with per-row edit and delete buttons. The title bar's confirm button is reused
 * as the edit/complete toggle, and a footer row holds the add button. Addresses come from the
 * shared AddressManager: a worker thread loads them, and then an AddressAdapter is bound on the UI
 * thread. Edits and additions open OrderFoodEditAddressFragment for a result. Deletions go
 * straight to the manager's store and refresh its list.
 */
package com.autonavi.map.life.orderfood;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.life.orderfood.model.ShippingAddress;
import com.autonavi.minimap.custom.R;

import java.util.List;

import unnamed.AddressManager;
import unnamed.AddressStore;
import unnamed.AlertDialogBuilder;
import unnamed.CinemaListHost;

public class OrderFoodAddressListFragment extends OrderFoodBaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, CinemaListHost.NaviEventListener {
    /**
     * The adapter stays null until the background load finishes, so any handler that runs earlier
     * must check it, as the edit toggle in onClick does.
     */
    ListView listView = null;
    Button editButton = null;
    AddressAdapter adapter = null;
    private Button addButton;

    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated without a parent, so the root layout's own layout parameters are not applied.
        return inflater.inflate(R.layout.order_food_address_list, null);
    }

    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        ((TextView) view.findViewById(R.id.title_text_name)).setText(getResources().getString(
                R.string.order_food_address_manage_title));
        view.findViewById(R.id.title_btn_left).setOnClickListener(this);
        // The shared title-bar confirm button serves as the edit/complete toggle on this screen;
        // visibility 0 is View.VISIBLE.
        this.editButton = (Button) view.findViewById(R.id.doconfirmmappoint);
        this.editButton.setBackgroundResource(R.drawable.common_white_btn_selector);
        this.editButton.setText(R.string.order_food_edit);
        this.editButton.setOnClickListener(this);
        this.editButton.setVisibility(0);
        // The footer holding the add button is inflated on its own and attached below the last
        // address row.
        View inflate = ((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(
                R.layout.layout_address_sure, null, false);
        this.addButton = (Button) inflate.findViewById(R.id.btn_add);
        this.addButton.setOnClickListener(this);
        this.listView = (ListView) view.findViewById(R.id.list_order_food_address);
        // The footer is added before any adapter is set, which older platform versions require for
        // ListView footers.
        this.listView.addFooterView(inflate);
        this.listView.setOnItemClickListener(this);
        // prepare() runs on the calling UI thread before the worker thread calls load(), so that
        // order is kept each time the view is created.
        final AddressManager manager = AddressManager.getInstance();
        manager.prepare();
        // Load the addresses off the UI thread, then bind the adapter on the UI thread
        new Thread(new Runnable() {
            public final void run() {
                manager.load();
                android.app.Activity activity = OrderFoodAddressListFragment.this.getActivity();
                // getActivity() is null once the fragment has been detached; the loaded result is
                // then dropped instead of being bound to a dead view.
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    public final void run() {
                        // A new adapter is built on each load over the manager's current list, and
                        // the edit button is enabled only when there is at least one address to
                        // edit.
                        OrderFoodAddressListFragment.this.adapter = new AddressAdapter(manager.getAddresses(),
                                OrderFoodAddressListFragment.this.getContext());
                        OrderFoodAddressListFragment.this.listView
                                .setAdapter(OrderFoodAddressListFragment.this.adapter);
                        if (OrderFoodAddressListFragment.this.adapter.getCount() == 0) {
                            OrderFoodAddressListFragment.this.editButton.setEnabled(false);
                        } else {
                            OrderFoodAddressListFragment.this.editButton.setEnabled(true);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Handles the back arrow, the edit/complete toggle and the footer add button; the toggle does
     * nothing until the adapter exists.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_btn_left) {
            finishFragment();
        } else if (id == R.id.doconfirmmappoint && this.adapter != null) {
            // The label is chosen from the mode before toggling: leaving edit mode shows the edit
            // label, and entering it shows the complete label.
            this.editButton.setText(this.adapter.editMode ? R.string.order_food_edit : R.string.order_food_complete);
            this.adapter.toggleEditMode();
        } else if (id == R.id.btn_add) {
            // Request code 1002 marks the add flow; onFragmentResult turns edit mode off when it
            // comes back OK.
            startFragmentForResult(OrderFoodEditAddressFragment.class, 1002);
        }
    }

    @Override
    protected final boolean usesAddressCache() {
        return true;
    }

    @Override
    public final void onAddressesLoaded(List<ShippingAddress> list) {
        this.adapter.addresses = list;
        this.adapter.toggleEditMode();
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The row position is passed straight to the manager as the selection index. The footer
        // row, past the last address, selects nothing.
        if (position >= this.adapter.getCount()) {
            return;
        }
        AddressManager.getInstance().select(position);
        finishFragment();
    }

    /**
     * When the fragment is shown again with a new bundle, it leaves edit mode and resets the
     * toggle label.
     */
    protected void onNewNodeFragmentBundle(NodeFragmentBundle nodeFragmentBundle) {
        super.onNewNodeFragmentBundle(nodeFragmentBundle);
        this.editButton.setText(R.string.order_food_edit);
        this.adapter.setEditMode(false);
    }

    /**
     * Request 1001 comes from a row's edit button and only resets the label; 1002 comes from the
     * add button and also turns edit mode off. Results other than OK change nothing.
     */
    public void onFragmentResult(Class<? extends NodeFragment> cls, int i, ResultType resultType,
            NodeFragmentBundle nodeFragmentBundle) {
        super.onFragmentResult(cls, i, resultType, nodeFragmentBundle);
        if (resultType == ResultType.OK) {
            if (i == 1001) {
                this.editButton.setText(R.string.order_food_edit);
            } else if (i == 1002) {
                this.editButton.setText(R.string.order_food_edit);
                this.adapter.setEditMode(false);
            }
        }
    }

    /**
     * Caches the views of one address row so recycled rows skip the findViewById lookups; the byte
     * constructor only delegates to the private one.
     */
    static final class AddressViewHolder {
        public TextView addressView;
        public View deleteButton;
        public View editButton;
        public RelativeLayout editLayout;
        ImageView defaultImage;
        public TextView mobileView;
        public TextView nameView;

        private AddressViewHolder() {
        }

        AddressViewHolder(byte b) {
            this();
        }
    }

    /**
     * editMode and addresses are package-visible and are also written directly by the fragment;
     * such writes show on screen only after notifyDataSetChanged runs.
     */
    final class AddressAdapter extends BaseAdapter {
        boolean editMode;
        List<ShippingAddress> addresses;
        private Context context;

        /**
         * Keeps the given list by reference; getCount and getView need it to be non-null.
         */
        public AddressAdapter(List<ShippingAddress> list, Context context) {
            this.addresses = null;
            this.context = null;
            this.editMode = false;
            this.addresses = list;
            this.context = context;
        }

        /**
         * notifyDataSetChanged makes the visible rows rebind, which is how the edit layouts appear
         * or disappear.
         */
        public final void setEditMode(boolean editMode) {
            this.editMode = editMode;
            notifyDataSetChanged();
        }

        public final void toggleEditMode() {
            setEditMode(!this.editMode);
        }

        public final int getCount() {
            return this.addresses.size();
        }

        public final Object getItem(int position) {
            return this.addresses.get(position);
        }

        /**
         * Row ids are plain positions, so they shift when an earlier address is removed.
         */
        public final long getItemId(int position) {
            return (long) position;
        }

        /**
         * When a row is recycled it reuses the holder stored as the view's tag; otherwise it
         * inflates a new row and fills a new holder.
         */
        public final View getView(int position, View view, ViewGroup parent) {
            AddressViewHolder addressViewHolder;
            if (view == null) {
                view = ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(
                        R.layout.order_food_address_item, parent, false);
                AddressViewHolder newHolder = new AddressViewHolder((byte) 0);
                view.setTag(newHolder);
                newHolder.nameView = (TextView) view.findViewById(R.id.txt_accept_name);
                newHolder.mobileView = (TextView) view.findViewById(R.id.txt_accept_mobile);
                newHolder.addressView = (TextView) view.findViewById(R.id.txt_accept_address);
                newHolder.editButton = view.findViewById(R.id.btn_address_edit);
                newHolder.deleteButton = view.findViewById(R.id.btn_address_delete);
                newHolder.editLayout = (RelativeLayout) view.findViewById(R.id.layout_address_edit);
                newHolder.defaultImage = (ImageView) view.findViewById(R.id.img_defalut);
                addressViewHolder = newHolder;
            } else {
                addressViewHolder = (AddressViewHolder) view.getTag();
            }
            addressViewHolder.nameView.setText(this.addresses.get(position).name);
            addressViewHolder.mobileView.setText(this.addresses.get(position).mobile);
            addressViewHolder.addressView.setText(this.addresses.get(position).address);
            // Visibility 4 (INVISIBLE) keeps the default marker's space in the layout, unlike 8
            // (GONE), which the edit layout below uses.
            if (this.addresses.get(position).isDefault) {
                addressViewHolder.defaultImage.setVisibility(0);
            } else {
                addressViewHolder.defaultImage.setVisibility(4);
            }
            if (this.editMode) {
                addressViewHolder.editLayout.setVisibility(0);
            } else {
                addressViewHolder.editLayout.setVisibility(8);
            }
            // A fresh listener is bound each time the row is drawn in edit mode, so a recycled
            // row's buttons act on its current position and not on the position it was first built
            // for.
            if (addressViewHolder.editLayout.getVisibility() == 0) {
                AddressItemClickListener addressItemClickListener = new AddressItemClickListener(this, position);
                addressViewHolder.editButton.setOnClickListener(addressItemClickListener);
                addressViewHolder.deleteButton.setOnClickListener(addressItemClickListener);
            }
            return view;
        }
    }

    /**
     * Handles one list position's edit and delete buttons; onClick reads the fragment's adapter
     * field.
     */
    final class AddressItemClickListener implements View.OnClickListener {
        private AddressAdapter adapter = null;
        private final int position;

        public AddressItemClickListener(AddressAdapter addressAdapter, int position) {
            this.adapter = addressAdapter;
            this.position = position;
        }

        public final void onClick(View view) {
            int id = view.getId();
            if (id == R.id.btn_address_delete) {
                // Deletion is refused while one address or none remains, so at least one address
                // is kept.
                if (OrderFoodAddressListFragment.this.adapter.getCount() <= 1) {
                    CC.showTips(OrderFoodAddressListFragment.this.getResources().getString(
                            R.string.retain_address));
                    return;
                }
                // Nothing is removed until the user confirms in this dialog.
                new AlertDialogBuilder(OrderFoodAddressListFragment.this
                        .getActivity())
                        .setTitle(
                                OrderFoodAddressListFragment.this.getResources().getString(
                                        R.string.delete_friend))
                        .setMessage(
                                OrderFoodAddressListFragment.this.getResources().getString(
                                        R.string.delete_address))
                        .setPositiveButton(
                                OrderFoodAddressListFragment.this.getResources().getString(
                                        R.string.Ok), new DialogInterface.OnClickListener() {
                                    public final void onClick(DialogInterface dialogInterface, int which) {
                                        // The row's position indexes the adapter list. The address
                                        // is read before removal so that its default flag can
                                        // still be checked afterwards.
                                        AddressAdapter addressAdapter = OrderFoodAddressListFragment.this.adapter;
                                        int index = AddressItemClickListener.this.position;
                                        if (addressAdapter.addresses != null) {
                                            ShippingAddress shippingAddress = addressAdapter.addresses.get(index);
                                            AddressManager manager = AddressManager.getInstance();
                                            ShippingAddress shippingAddress2 = addressAdapter.addresses.get(index);
                                            if (manager.store != null) {
                                                AddressStore store = manager.store;
                                                if (shippingAddress2 != null) {
                                                    // Remove the stored record that matches the address
                                                    int size = store.storage.entries.size();
                                                    for (int j = 0; j < size; j++) {
                                                        // Records are matched by key. The first match is
                                                        // removed, the store is saved, and the scan stops;
                                                        // if remove or save throws, the error is logged and
                                                        // the scan goes on.
                                                        if (AddressStore.keyOf(store.storage.get(j))
                                                                .equals(shippingAddress2.getKey())) {
                                                            try {
                                                                store.storage.remove(j);
                                                                store.storage.save();
                                                                break;
                                                            } catch (Exception e) {
                                                                CatchExceptionUtil.normalPrintStackTrace(e);
                                                            }
                                                        }
                                                    }
                                                }
                                                // The manager's list is rebuilt from the store and
                                                // passed to the manager's listeners.
                                                manager.addresses = manager.store.getAll();
                                                manager.notifyListeners(manager.addresses);
                                            }
                                            // When the deleted address was the default, selection
                                            // moves to index 0 of the refreshed list.
                                            if (shippingAddress.isDefault) {
                                                AddressManager.getInstance().select(0);
                                            }
                                        }
                                        // Edit mode is left after confirming, even when the store
                                        // was absent and nothing was removed.
                                        OrderFoodAddressListFragment.this.adapter.setEditMode(false);
                                        OrderFoodAddressListFragment.this.editButton
                                                .setText(R.string.order_food_edit);
                                    }
                                })
                        .setNegativeButton(OrderFoodAddressListFragment.this.getResources().getString(
                                R.string.Cancel), new DialogInterface.OnClickListener() {
                            // Cancel has no action of its own.
                            public final void onClick(DialogInterface dialogInterface, int which) {
                            }
                        }).create().show();
            } else if (id == R.id.btn_address_edit) {
                // The edit screen reads is_edit and index from this bundle to load the address at
                // this position; request 1001 comes back through onFragmentResult.
                NodeFragmentBundle nodeFragmentBundle = new NodeFragmentBundle();
                nodeFragmentBundle.putBoolean("is_edit", true);
                nodeFragmentBundle.putInt("index", this.position);
                OrderFoodAddressListFragment.this.startFragmentForResult(
                        OrderFoodEditAddressFragment.class, nodeFragmentBundle, 1001);
            }
        }
    }
}
