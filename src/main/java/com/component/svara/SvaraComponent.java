/*
 * Implements VolutionComponent for the Svara brand: it reports brand and device image resource ids
 * and device type 0. It builds a new Bluetooth scanner and a new navigator on every call and names
 * the activity classes used to add devices. Storage comes from the shared SvaraDatabaseStorage
 * instance, using the context held by the business module. This component provides no device
 * status scanner.
 */
package com.component.svara;

import android.app.Activity;

import com.component.svara.activities.AddBluetoothDeviceActivity;
import com.component.svara.api.BluetoothScannerImpl;
import com.selvitia.module.business.VolutionBusinessModule;
import com.selvitia.module.business.interfaces.VolutionComponent;
import com.selvitia.module.business.interfaces.VolutionDatabaseStorage;
import com.selvitia.module.business.interfaces.VolutionNavigator;
import com.selvitia.module.business.models.SvaraDatabaseStorage;
import com.selvitia.module.business.models.VolutionDevice;
import com.selvitia.module.business.scanner.global.Scanner;
import com.selvitia.module.business.scanner.status.DeviceStatusScanner;
import com.selvitia.wrapper.activity.SelectMomentoActivity;

public class SvaraComponent implements VolutionComponent {

	@Override
	public int getBrandNameResource() {
		return R.string.svara_manufacturer;
	}

	@Override
	public int getImageResource() {
		return R.drawable.fan_main;
	}

	@Override
	public int getImageResourceForMom() { return R.drawable.momento_icon; }

	@Override
	public int getImageResourceForSky() { return R.drawable.sky_icon; }

	@Override
	public int getImageResourceForZirconiaFCU() { return R.drawable.ic_mev_fan; }

	@Override
	public int getImageResourceForZirconia() { return R.drawable.ic_zirconia_mzcu; }

	@Override
	public int getImageResourceForMev() { return R.drawable.ic_mev_device; }

	@Override
	public Scanner getScanner() {
		// Each call creates a separate scanner, so callers do not share scanner state.
		return new BluetoothScannerImpl();
	}

	@Override
	public VolutionNavigator getVolutionNavigator() {
		return new SvaraNavigationHandler();
	}

	@Override
	public Class<? extends Activity> getAddDeviceActivity() {
		return AddBluetoothDeviceActivity.class;
	}

	@Override
	public Class<? extends Activity> getAddDeviceActivityForMomentoSelection() {
		// This activity comes from the wrapper package, not from this component's own activities
		// package.
		return SelectMomentoActivity.class;
	}

	@Override
	public int getDeviceType() {
		return 0;
	}

	@Override
	public VolutionDatabaseStorage<? extends VolutionDevice> getVolutionDatabaseStorage() {
		// Storage is fetched through its singleton accessor with the business module's context,
		// not with a context from the caller.
		return SvaraDatabaseStorage.getInstance(VolutionBusinessModule.getInstance().getContext());
	}

	@Override
	public DeviceStatusScanner getDeviceStatusScanner() {
		// Callers receive null here and must handle having no status scanner for this component.
		return null;
	}
}
