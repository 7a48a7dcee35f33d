// Stand-in for the Linphone SDK (a VoIP engine that no registry here serves), written from LinphoneCore's calls:
// one side of a call; its peer is the other side, in the callee's or the caller's Core.
package org.linphone.core;

public class Call {

    public enum State {
        IncomingReceived(1), OutgoingInit(3), OutgoingProgress(4), OutgoingRinging(5), Connected(7),
        StreamsRunning(8), Error(13), End(14), Released(19);

        private final int value;

        State(int value) {
            this.value = value;
        }

        public int toInt() {
            return value;
        }
    }

    private final Core core;
    private State state;
    private AudioDevice outputAudioDevice;
    Call peer;

    Call(Core core) {
        this.core = core;
        this.outputAudioDevice = core.earpiece;
        core.calls.add(this);
    }

    void setState(State state) {
        this.state = state;
        if (state == State.Released) {
            core.calls.remove(this);
        }
        // Notifies at once, unlike Linphone, which notifies from Core.iterate().
        core.notifyCall(this, state, state.name());
    }

    /** Answers a ringing incoming call: Connected, then StreamsRunning, on both sides. */
    public void accept() {
        if (state != State.IncomingReceived) {
            return;
        }
        for (State next : new State[]{State.Connected, State.StreamsRunning}) {
            setState(next);
            peer.setState(next);
        }
    }

    /** Ends the call: End, then Released, on both sides. */
    public void terminate() {
        for (State next : new State[]{State.End, State.Released}) {
            setState(next);
            if (peer != null) {
                peer.setState(next);
            }
        }
    }

    public AudioDevice getOutputAudioDevice() {
        return outputAudioDevice;
    }

    public void setOutputAudioDevice(AudioDevice audioDevice) {
        this.outputAudioDevice = audioDevice;
    }
}
