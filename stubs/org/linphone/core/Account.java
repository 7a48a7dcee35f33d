// Stand-in for the Linphone SDK (a VoIP engine that no registry here serves), written from LinphoneCore's calls:
// a SIP account of a Core.
package org.linphone.core;

public class Account {

    final AccountParams params;

    Account(AccountParams params) {
        this.params = params;
    }
}
