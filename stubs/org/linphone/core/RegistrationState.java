// Stand-in for the Linphone SDK (a VoIP engine that no registry here serves), written from LinphoneCore's calls:
// an account's registration state, numbered as the SDK documents.
package org.linphone.core;

public enum RegistrationState {
    /**
     * Lacks the SDK's None(0) and Cleared(3).
     */
    Progress(1), Ok(2), Failed(4);

    private final int value;

    RegistrationState(int value) {
        this.value = value;
    }

    public int toInt() {
        return value;
    }
}
