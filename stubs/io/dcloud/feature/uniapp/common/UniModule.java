// Stand-in for the uni-app SDK (the host runtime, which no registry here serves): the base of a native module.
package io.dcloud.feature.uniapp.common;

import io.dcloud.feature.uniapp.UniSDKInstance;

public class UniModule {
    /** Set by the host when it creates the module. */
    public UniSDKInstance mUniSDKInstance;
}
