package com.component.zirconia.models;

import com.component.mev.models.MevDeviceFirmware;

/**
 * Header of a bundled Zirconia firmware file: version, device type (1 MZCU, 2 FCU, 3 sensor) and
 * image checksum. The same record as the MEV firmware header.
 */
public class ZirconiaDeviceFirmware extends MevDeviceFirmware {
}
