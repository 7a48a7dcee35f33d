// Stand-in for the Linphone SDK (a VoIP engine that no registry here serves), written from LinphoneCore's calls:
// the credentials of one SIP user.
package org.linphone.core;

public class AuthInfo {

    final String username;

    AuthInfo(String username) {
        this.username = username;
    }
}
