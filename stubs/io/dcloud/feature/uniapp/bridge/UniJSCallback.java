// Stand-in for the uni-app SDK (the host runtime, which no registry here serves): hands a payload back to the JS page.
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {
    /** Hands the payload to the page; the callback is then spent. */
    void invoke(Object data);

    /** Hands the payload to the page; the callback stays usable. */
    void invokeAndKeepAlive(Object data);
}
