/*
 * Forwards barcode detections from the Google Mobile Vision pipeline to the app as
 * ScannedCodeEvent posts on the default EventBus. Only onUpdate does work: it walks every item in
 * the current detections, not just the tracked barcode, and posts each raw value.
 */
package com.component.kinetic.utils;

import android.util.SparseArray;

import com.component.kinetic.event.ScannedCodeEvent;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;
import com.selvitia.utils.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

public class BarcodeTracker extends Tracker<Barcode> {
    private static final String TAG = LogUtils.makeLogTag(BarcodeTrackerFactory.class);

    public static final String PATTERN_SEMICOLON = ";";

    public BarcodeTracker() {

    }

    @Override
    public void onNewItem(int id, Barcode item) {
    }


    @Override
    public void onUpdate(Detector.Detections<Barcode> detections, Barcode barcode) {
        SparseArray<Barcode> barcodes = detections.getDetectedItems();
        for (int i = 0; i < barcodes.size(); i++) {
            Barcode b = barcodes.valueAt(i);
            if (b != null && b.rawValue != null) {
                processDetectedText(b.rawValue);
            }
        }
    }

    private void processDetectedText(String barcodeString) {
        LogUtils.LOGI(TAG, "code detected = " + barcodeString);

        EventBus.getDefault().post(new ScannedCodeEvent(barcodeString));

    }

    @Override
    public void onMissing(Detector.Detections<Barcode> detections) {
    }

    /**
     * Called by the detector to deliver detection results after the detector
     * has been stopped.  Clients should assume that any barcodes not detected
     * at this point can safely be closed.
     */
    @Override
    public void onDone() {

    }
}
