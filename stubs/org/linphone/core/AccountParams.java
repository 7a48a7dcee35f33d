// Stand-in for the Linphone SDK (a VoIP engine that no registry here serves), written from LinphoneCore's calls:
// what an account registers, and where.
package org.linphone.core;

public class AccountParams {

    Address identity;
    Address server;
    boolean registerEnabled;

    public void setIdentityAddress(Address identity) {
        this.identity = identity;
    }

    public void setServerAddress(Address server) {
        this.server = server;
    }

    public void setRegisterEnabled(boolean registerEnabled) {
        this.registerEnabled = registerEnabled;
    }
}
