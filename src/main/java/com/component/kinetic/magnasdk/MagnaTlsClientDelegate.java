/*
 * Declares no methods; MagnaSocket implements it.
 */
package com.component.kinetic.magnasdk;

public interface MagnaTlsClientDelegate {
}
