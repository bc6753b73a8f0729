/*
 * Supplies a fixed PSK identity and key to a Spongy Castle TLS PSK handshake; identity hints from
 * the server are only logged and never change what is sent.
 */
package com.component.kinetic.magnasdk;

import org.spongycastle.crypto.tls.TlsPSKIdentity;

// PSK identity and key used in the TLS handshake.

public class MagnaPskCredentials implements TlsPSKIdentity {

    String identity_;
    String psk_;

    public MagnaPskCredentials(String identity, String psk) {
        identity_ = identity;
        psk_ = psk;
    }

    @Override
    public void skipIdentityHint() {
        DebugLog.log("skipIdentityHint");
    }

    @Override
    public void notifyIdentityHint(byte[] psk_identity_hint) {
        DebugLog.log("notifyIdentityHint");
    }

    @Override
    public byte[] getPSKIdentity() {
        // getBytes() uses the platform default charset, so the identity and key bytes for
        // non-ASCII text depend on it.
        return identity_.getBytes();
    }

    @Override
    public byte[] getPSK() {
        return psk_.getBytes();
    }
}
