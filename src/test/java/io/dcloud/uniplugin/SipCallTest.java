package io.dcloud.uniplugin;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The plugin's LinphoneCore.getInstance() is one phone and lives on between tests: each test has its own numbers. */
@RunWith(RobolectricTestRunner.class)
public class SipCallTest {

    private static final String DOMAIN = "sip.test";

    private Activity activity;
    private RecordCheck module;
    private UniHost.Page events;
    private final List<Integer> otherCallStates = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        module = UniHost.join(activity);
        // The service starts before the callback is registered; the Page then gathers every event,
        // and the tests tell them apart by code.
        UniHost.call(module, "startService", null);
        events = UniHost.call(module, "registerCallback", null);
    }

    private void call(String method, String options) throws Exception {
        UniHost.call(module, method, JSON.parseObject(options));
    }

    private void login(String number, String domain) throws Exception {
        call("login", "{\"sipPhone\":\"" + number + "\",\"password\":\"pw\",\"ipAddr\":\"" + domain + "\"}");
    }

    /** The data of the events with that code that the page got since the last look. */
    private List<Integer> take(int code) {
        List<Integer> data = new ArrayList<>();
        for (JSONObject event : events.got) {
            if (event.getIntValue("code") == code) {
                data.add(event.getInteger("data"));
            }
        }
        // Clears events of every code, so a later take sees only what came after this one.
        events.got.clear();
        return data;
    }

    private List<Integer> takeOther() {
        List<Integer> data = new ArrayList<>(otherCallStates);
        otherCallStates.clear();
        return data;
    }

    /**
     * A second phone in this process, reached through the shared registrar; its call states go to
     * otherCallStates, not to events.
     */
    private LinphoneCore otherPhone(String number) {
        LinphoneCore phone = new LinphoneCore();
        phone.start(activity);
        phone.addCallback(new LinphoneCore.LinphoneListener() {
            @Override
            public void onRegisterState(int state) {
            }

            @Override
            public void onCallState(int state) {
                otherCallStates.add(state);
            }
        });
        phone.login(number, "pw", DOMAIN);
        return phone;
    }

    private int audioDeviceType() throws Exception {
        return UniHost.call(module, "getAudioDeviceType", null).got.get(0).getIntValue("data");
    }

    @Test
    public void loginRegistersOrFails() throws Exception {
        login("1101", DOMAIN);
        // Registration events (201): 1 then 2 on success, 1 then 4 with an empty domain.
        assertEquals(Arrays.asList(1, 2), take(201));
        login("1102", "");
        assertEquals(Arrays.asList(1, 4), take(201));
    }

    @Test
    public void callToRingsARegisteredNumberOnly() throws Exception {
        login("1201", DOMAIN);
        otherPhone("1202");
        // Drops the registration events so the next take holds only call states.
        take(201);
        call("callTo", "{\"callNumber\":\"1299\"}");
        // An unregistered number: OutgoingInit 3, OutgoingProgress 4, Error 13, Released 19.
        assertEquals(Arrays.asList(3, 4, 13, 19), take(202));
        call("callTo", "{\"callNumber\":\"1202\"}");
        // A registered one rings: 3, 4, OutgoingRinging 5, while the other phone gets
        // IncomingReceived 1.
        assertEquals(Arrays.asList(3, 4, 5), take(202));
        assertEquals(Arrays.asList(1), takeOther());
        // Ends the call so that no call is left in the phone, which lives on into later tests.
        call("hangUp", null);
    }

    @Test
    public void acceptCallConnectsBothPhones() throws Exception {
        login("1301", DOMAIN);
        otherPhone("1302").outgoingCall("1301");
        assertEquals(Arrays.asList(1), take(202));
        call("acceptCall", null);
        // Connected 7 and StreamsRunning 8 on both sides, after the other phone's own outgoing
        // states.
        assertEquals(Arrays.asList(7, 8), take(202));
        assertEquals(Arrays.asList(3, 4, 5, 7, 8), takeOther());
        call("hangUp", null);
    }

    @Test
    public void hangUpEndsTheCallOnBothPhones() throws Exception {
        login("1401", DOMAIN);
        otherPhone("1402");
        call("callTo", "{\"callNumber\":\"1402\"}");
        take(202);
        takeOther();
        call("hangUp", null);
        assertEquals(Arrays.asList(14, 19), take(202));
        assertEquals(Arrays.asList(14, 19), takeOther());
        // No call left: type 0.
        assertEquals(0, audioDeviceType());
    }

    @Test
    public void toggleSpeakerSwitchesTheOutputDevice() throws Exception {
        login("1501", DOMAIN);
        otherPhone("1502");
        assertEquals(0, audioDeviceType());
        call("callTo", "{\"callNumber\":\"1502\"}");
        // During a call the earpiece (2) is the output; each toggle swaps to the speaker (3) and
        // back.
        assertEquals(2, audioDeviceType());
        call("toggleSpeaker", null);
        assertEquals(3, audioDeviceType());
        call("toggleSpeaker", null);
        assertEquals(2, audioDeviceType());
        call("hangUp", null);
    }
}
