// Stand-in for the Linphone SDK (a VoIP engine that no registry here serves), written from LinphoneCore's calls:
// the parameters of an outgoing call.
package org.linphone.core;

public class CallParams {

    MediaEncryption mediaEncryption;

    public void setMediaEncryption(MediaEncryption mediaEncryption) {
        this.mediaEncryption = mediaEncryption;
    }
}
