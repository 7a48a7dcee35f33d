package io.dcloud.uniplugin;

import android.os.Build;

public class RomUtil {

    public static boolean isMiui() {
        return isManufacturer("Xiaomi");
    }

    public static boolean isEmui() {
        return isManufacturer("HUAWEI");
    }

    public static boolean isOppo() {
        return isManufacturer("OPPO");
    }

    /**
     * Ignores case, so "xiaomi" matches too; a null manufacturer gives false.
     */
    private static boolean isManufacturer(String name) {
        return name.equalsIgnoreCase(Build.MANUFACTURER);
    }
}
