/*
 * Callbacks through which MagnaIO reports socket state, errors, raw received data, per-call status
 * and topic variables; each batch of variable reads comes between magnaBeginUpdateVars and
 * magnaEndUpdateVars.
 */
package com.component.kinetic.magnasdk;

public interface MagnaIODelegate {

    void magnaBeginUpdateVars();

    void magnaDidChangeState(MagnaEnum.SocketState new_state);

    void magnaDidConnectToHost(String host);

    void magnaDidReceiveDeliveryReceipt(int callid);

    void magnaDidError(String err_msg);

    void magnaDidReceiveData(byte[] data, int size);

    void magnaTickTimer();

    /**
     * One call can report Ack, then DeliveryReceipt, then OK; Timeout and Fail are the other
     * statuses.
     */
    void magnaNotifyCallStatus(MagnaEnum.CallStatus status, int callid);

    void magnaDidSubscribeToTopic(MagnaVar.Topic topic_id);

    void magnaDidReadVarString(String k, String v);

    void magnaDidReadVarNumber(String k, double num);

    void magnaEndUpdateVars();

}
