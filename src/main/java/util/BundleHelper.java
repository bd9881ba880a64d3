package util;

import android.os.Bundle;

public class BundleHelper {

    public static Bundle createStringBundle(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }
}
