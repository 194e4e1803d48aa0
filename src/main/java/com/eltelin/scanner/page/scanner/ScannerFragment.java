/*
 * Hosts a continuous barcode scanner: each decode goes to the shared HistoryViewModel, and each
 * new record that model publishes is shown in a ResultDialog. Scanning pauses after every decode
 * in barcodeResult and resumes when the dialog for that record is dismissed, so one code leads to
 * one dialog. onPause closes the camera and switches the torch off. While the fragment is
 * attached, it registers a callback with ActionRegistry that requests a runtime permission through
 * the host activity.
 */
package com.eltelin.scanner.page.scanner;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CompoundBarcodeView;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;
import com.eltelin.scanner.R;
import com.eltelin.scanner.action.ActionRegistry;
import com.eltelin.scanner.action.Callback;
import com.eltelin.scanner.model.QRCode;
import com.eltelin.scanner.page.history.HistoryViewModel;
import com.eltelin.scanner.widget.ResultDialog;

import java.util.Arrays;
import java.util.List;

@Keep
public class ScannerFragment extends Fragment implements View.OnClickListener, BarcodeCallback {

    private CompoundBarcodeView compoundBarcodeView;
    private ImageButton btnLight;

    /**
     * Mirrors the torch state last sent to the barcode view; setTorch compares against it to skip
     * repeated calls and to pick the button icon.
     */
    private boolean isTorch = false;
    private HistoryViewModel historyViewModel;
    /**
     * The dialog currently on screen, or null; it is replaced for each new record.
     */
    private ResultDialog resultDialog;

    /**
     * Runs for each record the view model publishes, and null values are ignored. Any open dialog
     * is dismissed first, so only one result is shown at a time. Dismissing the new dialog reopens
     * the camera that barcodeResult paused.
     */
    private final Observer<QRCode> observer = qrCode -> {
        if (qrCode == null) {
            return;
        }

        if (resultDialog != null) {
            resultDialog.dismiss();
        }

        resultDialog = new ResultDialog(getContext());
        resultDialog.create();
        resultDialog.showResult(qrCode);
        resultDialog.setOnDismissListener(dialog -> {
            resultDialog = null;
            openCamera();
        });

        resultDialog.show();
    };

    /**
     * Asks the host activity for the one permission named by ActionRegistry; getActivity is only
     * valid while attached, which is why registration follows onAttach and onDetach.
     */
    private final Callback<String> permissionCallback = permission -> ActivityCompat.requestPermissions(getActivity(), new String[]{permission}, 1025);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Scoped to the activity, so this fragment shares one HistoryViewModel instance with other
        // fragments of the same activity.
        historyViewModel = ViewModelProviders.of(getActivity()).get(HistoryViewModel.class);
        // Observation is tied to this fragment's lifecycle, so records only reach the observer
        // while the fragment is active.
        historyViewModel.observeNewItem(this, observer);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_screen, container, false);

        compoundBarcodeView = view.findViewById(R.id.scanner);
        // Limits decoding to these formats; a format left out here is never reported to
        // barcodeResult.
        BarcodeFormat[] formats = new BarcodeFormat[]{BarcodeFormat.AZTEC, BarcodeFormat.CODABAR, BarcodeFormat.CODE_39,
                BarcodeFormat.CODE_93, BarcodeFormat.DATA_MATRIX, BarcodeFormat.EAN_8, BarcodeFormat.EAN_13,
                BarcodeFormat.ITF, BarcodeFormat.MAXICODE, BarcodeFormat.PDF_417, BarcodeFormat.QR_CODE,
                BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
                BarcodeFormat.UPC_EAN_EXTENSION};

        compoundBarcodeView.getBarcodeView().setDecoderFactory(new DefaultDecoderFactory(Arrays.asList(formats)));
        // Continuous mode calls barcodeResult for every decode until the view is paused.
        compoundBarcodeView.decodeContinuous(this);
        openCamera();


        btnLight = view.findViewById(R.id.btnLight);
        btnLight.setOnClickListener(this);
        setTorch(false);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        closeCamera();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered here and cleared in onDetach, so ActionRegistry only holds a callback whose
        // getActivity call can succeed.
        ActionRegistry.setPermissionCallback(permissionCallback);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ActionRegistry.setPermissionCallback(null);
    }

    /**
     * The null check covers calls made before onCreateView has found the view.
     */
    public void openCamera() {
        if (compoundBarcodeView != null) {
            compoundBarcodeView.resume();
        }
    }

    /**
     * The torch is switched off before pausing so it is not left on, and the button icon is reset
     * to match.
     */
    public void closeCamera() {
        if (compoundBarcodeView != null) {
            setTorch(false);
            compoundBarcodeView.pause();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLight:
                setTorch(!isTorch);
                break;
        }
    }

    /**
     * Does nothing when the requested state equals the current one; otherwise the flag, the camera
     * torch and the icon change together.
     */
    private void setTorch(boolean isOn) {
        if (isTorch == isOn) {
            return;
        }

        isTorch = isOn;
        compoundBarcodeView.getBarcodeView().setTorch(isTorch);

        btnLight.setImageResource(isTorch ? R.drawable.ic_light_on : R.drawable.ic_light_off);
    }

    @Override
    public void barcodeResult(BarcodeResult barcodeResult) {
        // history
        historyViewModel.addRecord(barcodeResult.getResult());
        // Pausing after a decode stops the same code from being recorded again and again; the
        // result dialog's dismiss listener resumes scanning.
        compoundBarcodeView.pause();
    }

    /**
     * Candidate points are ignored; only complete results are used.
     */
    @Override
    public void possibleResultPoints(List<ResultPoint> resultPoints) {

    }
}
