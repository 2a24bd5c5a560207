/*
 * Defines a one-way binder callback that carries a PackageStats result and a success flag between
 * processes. asInterface returns the local Stub when the binder is in this process, or wraps a
 * remote binder in Proxy. Proxy writes the token, the flag-prefixed stats and an int for
 * succeeded. Stub's onTransact reads them back in the same order and calls onPackageStats, so both
 * sides must keep that layout.
 */
package packagestats;

import android.content.pm.PackageStats;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/*
 * Binder interface for receiving package stats data for a package.
 */
public interface PackageStatsObserver extends IInterface {
    /**
     * Callback invoked with the result of a package stats calculation.
     *
     * @param pStats PackageStats for the application.
     * @param succeeded indicates success or failure for package statistics
     *        calculation request.
     * @throws RemoteException
     */
    void onPackageStats(PackageStats pStats, boolean succeeded) throws RemoteException;
    /** Local-side IPC implementation stub class. */
    @SuppressWarnings("all")
    abstract class Stub extends Binder implements PackageStatsObserver{
        /** Interface descriptor. */
        public static final String DESCRIPTOR = "android.content.pm.IPackageStatsObserver";
        /** Construct the stub at attach it to the interface. */
        public Stub() {
            // Registering the descriptor lets queryLocalInterface find this object, so asInterface
            // skips the proxy within the same process.
            attachInterface(this, DESCRIPTOR);
        }
        /**
         * Cast an IBinder object into an android.content.pm.IPackageStatsObserver interface,
         * generating a proxy if needed.
         */
        public static PackageStatsObserver asInterface(IBinder obj) {
            if ((obj==null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof check rejects a local object registered under this descriptor but of
            // another type.
            if (((iin!=null)&&(iin instanceof PackageStatsObserver))) {
                return ((PackageStatsObserver)iin);
            }
            return new Proxy(obj);
        }
        @Override public IBinder asBinder() {
            return this;
        }
        @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            // Only user call codes carry the token that Proxy writes; system codes such as
            // INTERFACE_TRANSACTION arrive without one.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(descriptor);
            }
            switch (code) {
                case IBinder.INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_onPackageStats: {
                    android.content.pm.PackageStats _arg0;
                    // Arguments are read in the order Proxy wrote them, and any nonzero int counts
                    // as true. Nothing is written to the reply because the call is one-way.
                    _arg0 = ParcelHelper.readParcelable(data, android.content.pm.PackageStats.CREATOR);
                    boolean _arg1;
                    _arg1 = (0 != data.readInt());
                    this.onPackageStats(_arg0, _arg1);
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }
        /**
         * This is the only call code, so Stub and Proxy must agree on this offset.
         */
        static final int TRANSACTION_onPackageStats = (IBinder.FIRST_CALL_TRANSACTION + 0);

        private static class Proxy implements PackageStatsObserver {
            private IBinder remote;
            Proxy(android.os.IBinder remote) {
                this.remote = remote;
            }
            @Override public IBinder asBinder() {
                return remote;
            }
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
            @Override public void onPackageStats(android.content.pm.PackageStats pStats, boolean succeeded) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    ParcelHelper.writeParcelable(data, pStats, 0);
                    data.writeInt(((succeeded)?(1):(0)));
                    // With FLAG_ONEWAY, transact does not wait for the remote method, which is why
                    // the reply parcel is null.
                    remote.transact(Stub.TRANSACTION_onPackageStats, data, null, android.os.IBinder.FLAG_ONEWAY);
                }
                finally {
                    // The pooled parcel is recycled even when transact throws.
                    data.recycle();
                }
            }
        }
    }
    /** Reads and writes nullable Parcelables prefixed with a presence flag. */
    class ParcelHelper {
        /**
         * Reads the presence int first; zero means the value was null, and nothing more is
         * consumed.
         */
        private static <T> T readParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
            T result = null;
            if (0 != parcel.readInt()) {
                result = creator.createFromParcel(parcel);
            }
            return result;
        }
        /**
         * Writes 1 followed by the object's fields, or only 0 when the value is null.
         */
        private static <T extends Parcelable>void writeParcelable(Parcel parcel, T value, int flags) {
            if (null != value) {
                parcel.writeInt(1);
                value.writeToParcel(parcel, flags);
            }
            else {
                parcel.writeInt(0);
            }
        }
    }
    /**
     * This no-op implementation returns null from asBinder, so it has no binder to send across
     * processes.
     */
    @SuppressWarnings("all")
    class DefaultPackageStatsObserver implements PackageStatsObserver {
        @Override public void onPackageStats(android.content.pm.PackageStats pStats, boolean succeeded) throws RemoteException {
        }
        @Override public IBinder asBinder() {
            return null;
        }
    }
}
