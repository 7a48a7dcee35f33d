// Stand-in for the Linphone SDK (a VoIP engine that no registry here serves), written from LinphoneCore's calls:
// one phone. Its registrar maps user@domain to the Core registered there, so Cores of one process call each other.
package org.linphone.core;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Core {

    /**
     * Plays the SIP server: shared by all Cores of the process and never emptied, so registrations
     * outlive tests.
     */
    private static final Map<String, Core> REGISTRAR = new ConcurrentHashMap<>();

    private final Set<CoreListener> listeners = new LinkedHashSet<>();
    private final List<AuthInfo> authInfos = new ArrayList<>();
    private final List<Account> accounts = new ArrayList<>();
    final List<Call> calls = new ArrayList<>();
    final AudioDevice earpiece = new AudioDevice(AudioDevice.Type.Earpiece);
    private final AudioDevice speaker = new AudioDevice(AudioDevice.Type.Speaker);
    private Account defaultAccount;

    Core() {
    }

    public AccountParams createAccountParams() {
        return new AccountParams();
    }

    public Account createAccount(AccountParams params) {
        return new Account(params);
    }

    public void addAuthInfo(AuthInfo authInfo) {
        authInfos.add(authInfo);
    }

    public void addAccount(Account account) {
        accounts.add(account);
    }

    public void setDefaultAccount(Account account) {
        defaultAccount = account;
    }

    public void addListener(CoreListener listener) {
        listeners.add(listener);
    }

    /** Registers the default account: Progress, then Ok when its identity, server and credentials are there, else Failed. */
    public void start() {
        Account account = defaultAccount;
        if (account == null || !account.params.registerEnabled) {
            return;
        }
        notifyRegistration(account, RegistrationState.Progress, "Registration in progress");
        Address identity = account.params.identity;
        // Only the username is checked and no server is contacted, unlike Linphone, which
        // registers with the SIP server.
        if (identity != null && account.params.server != null && hasAuthInfo(identity.username)) {
            REGISTRAR.put(identity.toString(), this);
            notifyRegistration(account, RegistrationState.Ok, "Registration successful");
        } else {
            notifyRegistration(account, RegistrationState.Failed, "Registration failed");
        }
    }

    private boolean hasAuthInfo(String username) {
        for (AuthInfo authInfo : authInfos) {
            if (authInfo.username != null && authInfo.username.equals(username)) {
                return true;
            }
        }
        return false;
    }

    private void notifyRegistration(Account account, RegistrationState state, String message) {
        for (CoreListener listener : new ArrayList<>(listeners)) {
            listener.onAccountRegistrationStateChanged(this, account, state, message);
        }
    }

    void notifyCall(Call call, Call.State state, String message) {
        for (CoreListener listener : new ArrayList<>(listeners)) {
            listener.onCallStateChanged(this, call, state, message);
        }
    }

    public CallParams createCallParams(Call call) {
        return new CallParams();
    }

    /** Calls the Core registered at the callee's user@domain; the caller's call rings there, or fails when none is. */
    public Call inviteAddressWithParams(Address address, CallParams params) {
        Call call = new Call(this);
        call.setState(Call.State.OutgoingInit);
        call.setState(Call.State.OutgoingProgress);
        Core callee = REGISTRAR.get(address.toString());
        if (callee == null) {
            call.setState(Call.State.Error);
            call.setState(Call.State.Released);
            return call;
        }
        Call incoming = new Call(callee);
        call.peer = incoming;
        incoming.peer = call;
        incoming.setState(Call.State.IncomingReceived);
        call.setState(Call.State.OutgoingRinging);
        return call;
    }

    public int getCallsNb() {
        return calls.size();
    }

    public Call[] getCalls() {
        return calls.toArray(new Call[0]);
    }

    /** The newest call still in this Core, or null. */
    public Call getCurrentCall() {
        return calls.isEmpty() ? null : calls.get(calls.size() - 1);
    }

    public AudioDevice[] getAudioDevices() {
        return new AudioDevice[]{earpiece, speaker};
    }
}
