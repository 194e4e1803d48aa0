/*
 * Shows the scan history as a list fed by an activity-scoped HistoryViewModel, with an empty-state
 * text and a delete-all button. Updates arrive through the LiveData observer, which stores the
 * list, sets dividers and passes the list to the adapter. Removals come back through a callback
 * registered with ActionRegistry while the fragment is attached. The fragment's list is the same
 * object the view model holds, so removing an item here also removes it there.
 */
package com.eltelin.scanner.page.history;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltelin.scanner.R;
import com.eltelin.scanner.action.ActionRegistry;
import com.eltelin.scanner.action.Callback;
import com.eltelin.scanner.model.QRCode;
import com.scglab.common.listadapter.FlexAdapter;

import java.util.List;

@Keep
public class HistoryFragment extends Fragment implements View.OnClickListener {
    private FlexAdapter flexAdapter;
    private List<QRCode> list;
    private HistoryViewModel historyViewModel;
    /**
     * The fragment is the LifecycleOwner, so LiveData delivers only once the fragment is started,
     * which is after onCreateView has set flexAdapter and txtNoHistory. checkList runs before
     * setModels so the adapter receives items whose dividers are already set.
     */
    private final Observer<List<QRCode>> observer = list -> {
        HistoryFragment.this.list = list;
        checkList();
        flexAdapter.setModels(HistoryFragment.this.list);
    };

    private View txtNoHistory;
    private final Callback<QRCode> removeCallback = new Callback<QRCode>() {
        @Override
        public void onResult(QRCode item) {
            // Removing from the list first lets checkList move the no-divider flag to the new last
            // item before the adapter drops the row.
            list.remove(item);
            checkList();

            flexAdapter.removeItem(item);
        }
    };
    private final Callback<String> permissionCallback = permission -> ActivityCompat.requestPermissions(getActivity(),
            new String[]{permission}, 1025);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so other fragments of that activity get the same view model and
        // the same list.
        historyViewModel = ViewModelProviders.of(getActivity()).get(HistoryViewModel.class);
        historyViewModel.observeList(this, observer);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_history, container, false);
        if (!getContext().getResources().getBoolean(R.bool.isPhone)) {
            rootView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bottom_bg));
        }
        initList(rootView.findViewById(R.id.recyclerView));

        txtNoHistory = rootView.findViewById(R.id.txtNoHistory);

        rootView.findViewById(R.id.btnDeleteAll).setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set on attach and set to null on detach, so these registrations refer to this fragment
        // only while it is attached.
        ActionRegistry.setRemoveCallback(removeCallback);
        ActionRegistry.setPermissionCallback(permissionCallback);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        //noinspection ConstantConditions
        ActionRegistry.setRemoveCallback(null);
        ActionRegistry.setPermissionCallback(null);
    }

    private void initList(RecyclerView recyclerView) {
        flexAdapter = new FlexAdapter(ActionRegistry.getItems());
        flexAdapter.setOnItemClickEventHandler(ActionRegistry.getClickHandler());

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(flexAdapter);
    }

    private void checkList() {
        if (list == null || list.isEmpty()) {
            txtNoHistory.setVisibility(View.VISIBLE);
        } else {
            txtNoHistory.setVisibility(View.GONE);
            int lastIndex = list.size() - 1;
            // Every item except the last gets a divider. With three items, indices 0 and 1 get one
            // and index 2 does not, and only that last row is refreshed.
            for (int i = 0; i < lastIndex; i++) {
                list.get(i).setHasDivider(true);
            }
            list.get(lastIndex).setHasDivider(false);
            flexAdapter.notifyItemChanged(list.get(lastIndex));
        }
    }

    @Override
    public void onClick(View clickedView) {
        if (clickedView.getId() == R.id.btnDeleteAll) {
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.app_name)
                    .setMessage(R.string.remove_all)
                    .setPositiveButton(R.string.delete, (dialog, which) -> historyViewModel.clearAll())
                    .setNegativeButton(R.string.close, null)
                    .show();
        }
    }
}
