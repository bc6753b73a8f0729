/*
 * Configures the PSK TLS client that MagnaSocket uses for its handshake. It offers only two PSK
 * AES-CBC-SHA suites, AES-256 first, and asks the server for a 2^9 = 512-byte maximum fragment
 * length, the same size as MagnaSocket's read buffer and write pieces. The key exchange uses the
 * identity from the credentials passed to the constructor.
 */
package com.component.kinetic.magnasdk;

import java.io.IOException;
import java.util.Hashtable;

import org.spongycastle.crypto.tls.CipherSuite;
import org.spongycastle.crypto.tls.MaxFragmentLength;
import org.spongycastle.crypto.tls.PSKTlsClient;
import org.spongycastle.crypto.tls.TlsExtensionsUtils;
import org.spongycastle.crypto.tls.TlsKeyExchange;
import org.spongycastle.crypto.tls.TlsPSKKeyExchange;

public class MagnaTlsClient extends PSKTlsClient
{
    MagnaTlsClient(MagnaPskCredentials credentials)
    {
        super(credentials);
    }
    
    @Override
    public int[] getCipherSuites()
    {
        return new int[]{ 
        		CipherSuite.TLS_PSK_WITH_AES_256_CBC_SHA, 
        		CipherSuite.TLS_PSK_WITH_AES_128_CBC_SHA};
    }
    
    @Override
    public Hashtable getClientExtensions() throws IOException
    {
        // Passing null yields a fresh table, so only the max-fragment-length extension is sent.
        Hashtable client_extensions = TlsExtensionsUtils.ensureExtensionsInitialised(null);
        TlsExtensionsUtils.addMaxFragmentLengthExtension(client_extensions, MaxFragmentLength.pow2_9);
        return client_extensions;
    }
    
    @Override
    protected TlsKeyExchange createPSKKeyExchange(int kx)
    {
        return new TlsPSKKeyExchange(kx, null, pskIdentity, null, null, null, null, null);
    }     
}
