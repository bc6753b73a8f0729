/*
 * Holds the device and detector that one client works with, and implements both delegate
 * interfaces with empty callbacks. Each subclass overrides only the events it reacts to. The
 * device and detector must be set before onConnected, which is the abstract entry point where a
 * subclass starts its work. onDisconnected defaults to doing nothing.
 */
package com.component.kinetic.api;

import com.component.kinetic.magnasdk.MagnaDetector;
import com.component.kinetic.magnasdk.MagnaDetectorDelegate;
import com.component.kinetic.magnasdk.MagnaDevice;
import com.component.kinetic.magnasdk.MagnaDeviceDelegate;
import com.component.kinetic.magnasdk.MagnaEnum;

abstract class MagnaSdkClient implements MagnaDetectorDelegate, MagnaDeviceDelegate {
    private MagnaDevice magnaDevice;
    private MagnaDetector magnaDetector;

    MagnaDevice getMagnaDevice() {
        return magnaDevice;
    }

    void setMagnaDevice(MagnaDevice magnaDevice) {
        this.magnaDevice = magnaDevice;
    }

    MagnaDetector getMagnaDetector() {
        return magnaDetector;
    }

    void setMagnaDetector(MagnaDetector magnaDetector) {
        this.magnaDetector = magnaDetector;
    }

    /**
     * Called once the service is available. Subclasses use getMagnaDevice and getMagnaDetector
     * here, so both must already be set.
     */
    abstract void onConnected();

    /**
     * Default: a disconnect has no effect unless a subclass overrides this.
     */
    void onDisconnected() {

    }

    /**
     * The empty implementations below let the delegates receive every event without any effect,
     * unless a subclass overrides them.
     */
    @Override
    public void magnaDidChangeState(MagnaEnum.SocketState socketState) {

    }

    @Override
    public void magnaDevicesDidChange() {

    }

    @Override
    public void magnaDetectorError(String error) {

    }

    @Override
    public void magnaDidVarsChange() {

    }

    @Override
    public void magnaDidVarsChangeEE() {

    }

    @Override
    public void magnaDidSynchronizeTimestamp() {

    }

    @Override
    public void magnaDidConnectToHost(String s) {

    }

    @Override
    public void magnaTickTimer() {

    }

    @Override
    public void magnaDidError(String error) {

    }

    @Override
    public void magnaDidReceiveData(byte[] arrayToSend, int port) {

    }

    @Override
    public void magnaDidReceiveDeliveryReceipt(int data) {

    }
}
