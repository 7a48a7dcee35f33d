// Stand-in for the Linphone SDK (a VoIP engine that no registry here serves), written from LinphoneCore's calls:
// the media encryption of a call.
package org.linphone.core;

public enum MediaEncryption {
    /**
     * The SDK also has SRTP, ZRTP and DTLS.
     */
    None
}
