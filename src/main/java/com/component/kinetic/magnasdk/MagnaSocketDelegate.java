/*
 * Callbacks through which MagnaSocket reports state changes, received bytes and error strings to
 * its owner.
 */
package com.component.kinetic.magnasdk;

public interface MagnaSocketDelegate {

	public void magnaDidConnectToHost(String host); 
	public void magnaDidError(String err_str);
	public void magnaDidChangeState(MagnaEnum.SocketState state);
	public void magnaDidReceiveData(byte[] buffer, int bytes_transferred);
	
}
