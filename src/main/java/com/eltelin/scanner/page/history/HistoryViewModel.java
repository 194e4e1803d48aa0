/*
 * Holds the scan history for the history screen. It loads the history once from QRCodeStore and
 * keeps it in LiveData for observers. New scans are written to the store, then pushed both as a
 * single new item and at the head of the list.
 */
package com.eltelin.scanner.page.history;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;

import com.google.zxing.Result;
import com.eltelin.scanner.model.QRCode;
import com.eltelin.scanner.store.QRCodeStore;

import java.util.ArrayList;
import java.util.List;

public class HistoryViewModel extends AndroidViewModel implements LifecycleObserver {
    private final MutableLiveData<List<QRCode>> listData = new MediatorLiveData<>();
    private final MutableLiveData<QRCode> newItem = new MediatorLiveData<>();

    public HistoryViewModel(Application application) {
        super(application);
        QRCodeStore.getInstance().get(application, listData::setValue);
    }

    public void addRecord(Result result) {
        QRCodeStore.getInstance().add(getApplication(), result, code -> {
            newItem.setValue(code);
            // Needs the list already loaded by the constructor's get callback, because getValue is
            // used without a null check. The same list object is set again after the insert so
            // that observers are notified.
            listData.getValue().add(0, code);
            listData.setValue(listData.getValue());
        });
    }

    public void observeList(LifecycleOwner owner, Observer<List<QRCode>> observer) {
        listData.observe(owner, observer);
    }

    public void observeNewItem(LifecycleOwner owner, Observer<QRCode> observer) {
        newItem.observe(owner, observer);
    }

    public void clearAll() {
        QRCodeStore.getInstance().truncate(getApplication());
        listData.setValue(new ArrayList<>(0));
    }
}
