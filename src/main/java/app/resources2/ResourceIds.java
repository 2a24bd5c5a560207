package app.resources2;

import com.pridalio.android.gamebase.R;

/**
 * Holder for a resource id.
 */
public final class ResourceIds {
    private ResourceIds() {
    }

    /**
     * Holds a mutable resource id.
     */
    public final static class ResourceIdHolder {
        /**
         * Not final, so callers can change it; readers see the current value.
         */
        public static int resourceId = R.string.com_cynovio_android_application_key;

        private ResourceIdHolder() {
        }
    }
}
