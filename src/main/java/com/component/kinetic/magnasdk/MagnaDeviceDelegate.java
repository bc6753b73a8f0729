/*
 * Callbacks for a single device connection, covering errors, received data, state changes,
 * variable updates, timers and delivery or timestamp events.
 */
package com.component.kinetic.magnasdk;

public interface MagnaDeviceDelegate {
    public void magnaDidError(String errorMsg);
    public void magnaDidReceiveData(byte dataArray[] , int varType);

    public void magnaDidChangeState(MagnaEnum.SocketState newState);

    public void magnaDidVarsChange();
    public void magnaDidVarsChangeEE();
    public void magnaTickTimer();

    public void magnaUpdateBoostDisplay();

    public void magnaDidReceiveDeliveryReceipt(int numOfBytes);
    public void magnaDidSynchronizeTimestamp();

    public void magnaDidConnectToHost(String address);
};
