/*
 * Declares readiness, creation and lookup of a public key for implementers.
 */
package app.security2;

import java.security.PublicKey;

public interface KeyProvider {
    boolean isReady();
    PublicKey createPublicKey();
    PublicKey getPublicKey();
}
