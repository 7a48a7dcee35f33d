// Stand-in for the Linphone SDK (a VoIP engine that no registry here serves), written from LinphoneCore's calls:
// makes Cores, addresses and credentials. No network: Cores of one process reach each other through Core's registrar.
package org.linphone.core;

import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Factory {

    private static final Factory INSTANCE = new Factory();
    private static final Pattern SIP_URI = Pattern.compile("sip:(?:([^@:]+)@)?([^@:]+)(?::\\d+)?");

    public static Factory instance() {
        return INSTANCE;
    }

    public void setDebugMode(boolean enable, String tag) {
    }

    public Core createCore(String configPath, String factoryConfigPath, Context context) {
        return new Core();
    }

    /**
     * Keeps only username; the SDK also stores passwd, realm and domain.
     */
    public AuthInfo createAuthInfo(String username, String userid, String passwd, String ha1, String realm,
                                   String domain, String algorithm) {
        return new AuthInfo(username);
    }

    /** Parses sip:user@host or sip:host (a :port may follow); null when it can't. */
    public Address createAddress(String address) {
        Matcher m = SIP_URI.matcher(address);
        return m.matches() ? new Address(m.group(1), m.group(2)) : null;
    }
}
