/*
 * Scans each batch of text blocks from the camera text recognizer for a run of exactly
 * PAX.CALIMA_ID_LENGTH digits. It posts the first match on the default EventBus as a
 * ScannedCodeEvent, and later blocks in the same batch are not examined.
 */
package com.component.svara.utils;

import android.util.SparseArray;

import com.component.svara.events.ScannedCodeEvent;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.text.TextBlock;

import org.greenrobot.eventbus.EventBus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Posts the first serial number (PAX.CALIMA_ID_LENGTH digits) found in the recognised text.
 */
public class OcrDetectorProcessor implements Detector.Processor<TextBlock> {

    /**
     * The lookbehind and lookahead reject a digit on either side, so a longer run of digits gives
     * no match taken from inside it.
     */
    private static final Pattern SERIAL_NUMBER = Pattern.compile("(?<!\\d)\\d{" + PAX.CALIMA_ID_LENGTH + "}(?!\\d)");

    @Override
    public void receiveDetections(Detector.Detections<TextBlock> detections) {
        SparseArray<TextBlock> items = detections.getDetectedItems();
        for (int i = 0; i < items.size(); i++) {
            TextBlock item = items.valueAt(i);
            if (item != null && item.getValue() != null) {
                // Spaces are removed first, so a number printed in groups such as "12 34" is read
                // as one run of digits.
                Matcher matcher = SERIAL_NUMBER.matcher(item.getValue().replace(" ", ""));
                if (matcher.find()) {
                    EventBus.getDefault().post(new ScannedCodeEvent(matcher.group()));
                    return;
                }
            }
        }
    }

    @Override
    public void release() {
    }
}
