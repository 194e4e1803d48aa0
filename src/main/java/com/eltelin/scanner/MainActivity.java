/*
 * Hosts the two-tab bottom bar and ties the scanner's camera to what is visible. Position 0 builds
 * a ScannerFragment and any other position a HistoryFragment. On each tab change, a
 * ScannerFragment being left has its camera closed, and the camera is then opened only if the new
 * current fragment is a ScannerFragment. onResume and a granted camera permission go through the
 * same openScannerCamera check, so this class never opens the camera while History is showing.
 */
package com.eltelin.scanner;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.eltelin.scanner.page.history.HistoryFragment;
import com.eltelin.scanner.page.scanner.ScannerFragment;
import com.eltelin.scanner.widget.bottomnavigation.BottomNavigation;
import com.eltelin.scanner.widget.bottomnavigation.BottomNavigationItem;

/**
 * The start: a bottom bar with the Scanner and History tabs over the fragment container. The
 * camera is closed on the scanner tab being left and opened on it being shown, or on the app coming
 * back with it shown.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Set in onCreate; onResume and the permission result both read it afterwards.
     */
    private BottomNavigation bottomNavigation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        bottomNavigation = findViewById(R.id.bottomNavigation);
        bottomNavigation.setContainerViewId(R.id.container);
        bottomNavigation.setFragmentAdapter(position -> position == 0 ? new ScannerFragment() : new HistoryFragment());
        bottomNavigation.setChangeListener((position, prev, current) -> {
            if (prev instanceof ScannerFragment) {
                ((ScannerFragment) prev).closeCamera();
            }
            // This runs after the close, so going to History leaves the camera shut and coming
            // back to Scanner reopens it.
            openScannerCamera();
        });
        bottomNavigation.addItem(new BottomNavigationItem.ItemBuilder()
                .setTitle(getString(R.string.scanner))
                .setIconRes(this, R.drawable.ic_scanner)
                .setSelectedIconRes(this, R.drawable.ic_scanner_selected));
        bottomNavigation.addItem(new BottomNavigationItem.ItemBuilder()
                .setTitle(getString(R.string.history))
                .setIconRes(this, R.drawable.ic_history)
                .setSelectedIconRes(this, R.drawable.ic_history_selected));

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // 1025 is the code checked again in onRequestPermissionsResult; the tests expect the
            // CALL_PHONE request to carry it as well.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1025);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs on the very first start, right after onCreate, and each time the app
        // returns to the foreground.
        openScannerCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is read and the permission's name is not checked, so any grant
        // that answers request 1025 tries to open the camera.
        if (requestCode == 1025 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openScannerCamera();
        }
    }

    /** Opens the camera when the Scanner tab is the one showing. */
    private void openScannerCamera() {
        Fragment current = bottomNavigation.getCurrentFragment();
        if (current instanceof ScannerFragment) {
            ((ScannerFragment) current).openCamera();
        }
    }
}
