// Stand-in for the Linphone SDK (a VoIP engine that no registry here serves), written from LinphoneCore's calls:
// a SIP address, user@domain.
package org.linphone.core;

public class Address {

    final String username;
    final String domain;
    TransportType transport;

    Address(String username, String domain) {
        this.username = username;
        this.domain = domain;
    }

    public void setTransport(TransportType transport) {
        this.transport = transport;
    }

    @Override
    public String toString() {
        return username + "@" + domain;
    }
}
