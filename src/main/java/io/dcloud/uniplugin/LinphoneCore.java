package io.dcloud.uniplugin;

import android.content.Context;

import org.linphone.core.Account;
import org.linphone.core.AccountParams;
import org.linphone.core.Address;
import org.linphone.core.AudioDevice;
import org.linphone.core.AuthInfo;
import org.linphone.core.Call;
import org.linphone.core.CallParams;
import org.linphone.core.Core;
import org.linphone.core.CoreListener;
import org.linphone.core.CoreListenerStub;
import org.linphone.core.Factory;
import org.linphone.core.MediaEncryption;
import org.linphone.core.RegistrationState;
import org.linphone.core.TransportType;

public class LinphoneCore {

    public interface LinphoneListener {
        void onRegisterState(int state);
        void onCallState(int state);
    }

    public static String TAG = "linphone";
    private static LinphoneCore _instance;
    private Core core;
    private LinphoneListener mLinphoneListener;
    private String username;
    private String password;
    private String domain;
    private CoreListener coreListener = new CoreListenerStub() {
        @Override
        public void onAccountRegistrationStateChanged(Core core, Account account, RegistrationState state, String message) {
            if (mLinphoneListener != null){
                mLinphoneListener.onRegisterState(state.toInt());
            }
        }

        @Override
        public void onCallStateChanged(Core core, Call call, Call.State state, String message) {
            if (mLinphoneListener != null){
                mLinphoneListener.onCallState(state.toInt());
            }
        }
    };

    public static LinphoneCore getInstance(){
        if(_instance==null){
            synchronized (LinphoneCore.class){
                if (_instance == null){
                    _instance = new LinphoneCore();
                }
            }
        }
        return _instance;
    }

    public void start(Context context) {

        // 内核只创建一次
        if (core != null)
            return;

        Factory factory = Factory.instance();
        factory.setDebugMode(false, "Linphone");

        // 建立内核
        core = factory.createCore(null, null, context);
    }

    public void addCallback(LinphoneListener linphoneListener) {
        this.mLinphoneListener = linphoneListener;
    }

    public void login(String username, String password, String host){

        if (core == null)
            throw new RuntimeException("You should call start() first !");

        this.username = username;
        this.password = password;
        this.domain = host;

        // 创建认证信息
        AuthInfo authInfo = Factory.instance().createAuthInfo(
                username,
                null,
                password,
                null,
                null,
                host,
                null);

        AccountParams accountParams = core.createAccountParams();
        Address identity = Factory.instance().createAddress("sip:"+username+"@"+host);
        accountParams.setIdentityAddress(identity);
        Address address = Factory.instance().createAddress("sip:"+host);
        if (address != null) {
            address.setTransport(TransportType.Udp);
        }
        accountParams.setServerAddress(address);
        accountParams.setRegisterEnabled(true);

        Account account = core.createAccount(accountParams);

        // 将认证信息加入core
        core.addAuthInfo(authInfo);

        core.addAccount(account);
        core.setDefaultAccount(account);

        // 添加core监听
        core.addListener(coreListener);

        core.start();
    }

    public void outgoingCall(String number){

        if (domain == null)
            throw new RuntimeException("You should call login() first !");

        Address remoteAddress = Factory.instance().createAddress("sip:"+number+"@"+domain);
        if (remoteAddress == null){
            throw new RuntimeException();
        }

        final CallParams params = core.createCallParams(null);
        if (params == null){
            throw new RuntimeException();
        }
        params.setMediaEncryption(MediaEncryption.None);
        core.inviteAddressWithParams(remoteAddress, params);
    }

    public void hangUp() {
        if (core.getCallsNb() == 0) {
            return;
        }

        Call call = core.getCurrentCall();
        if (call == null) {
            // No current call, fall back to the first one
            call = core.getCalls()[0];
        }

        if (call == null) {
            return;
        }

        call.terminate();
    }

    public void acceptCall(){
        Call call = core.getCurrentCall();
        if (call != null) {
            call.accept();
        }
    }

    public void toggleSpeaker() {
        Call call = core.getCurrentCall();
        if (call == null) {
            return;
        }

        AudioDevice audioDevice = call.getOutputAudioDevice();
        if (audioDevice == null) {
            return;
        }
        boolean isSpeakerCurrentlyUsed = audioDevice.getType() == AudioDevice.Type.Speaker;

        AudioDevice.Type typeToUse = isSpeakerCurrentlyUsed ? AudioDevice.Type.Earpiece : AudioDevice.Type.Speaker;
        AudioDevice[] devices = core.getAudioDevices();
        for (AudioDevice ad : devices) {
            // We only want to change the audio device used for this call
            if (ad.getType() == typeToUse) {
                call.setOutputAudioDevice(ad);
                break;
            }
        }
    }

    public Integer getAudioDeviceType(){
        Call call = core.getCurrentCall();
        if (call == null) {
            return AudioDevice.Type.Unknown.toInt();
        }

        AudioDevice audioDevice = call.getOutputAudioDevice();
        if (audioDevice == null) {
            return AudioDevice.Type.Unknown.toInt();
        }

        return audioDevice.getType().toInt();
    }
}
