// Stand-in for the Linphone SDK (a VoIP engine that no registry here serves), written from LinphoneCore's calls:
// a sound output of the phone.
package org.linphone.core;

public class AudioDevice {

    public enum Type {
        Unknown(0), Earpiece(2), Speaker(3);

        private final int value;

        Type(int value) {
            this.value = value;
        }

        public int toInt() {
            return value;
        }
    }

    private final Type type;

    AudioDevice(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
