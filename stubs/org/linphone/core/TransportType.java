// Stand-in for the Linphone SDK (a VoIP engine that no registry here serves), written from LinphoneCore's calls:
// the SIP transport.
package org.linphone.core;

public enum TransportType {
    /**
     * The SDK also has Tcp, Tls, Dtls.
     */
    Udp
}
