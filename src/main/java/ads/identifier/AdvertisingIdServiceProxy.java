/*
 * Maps each service method to a Binder transaction code, 1 for the ID and 2 for the tracking flag.
 * Each method builds a request through the base class, sends it, reads one value from the reply
 * and recycles the reply itself.
 */
package ads.identifier;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdvertisingIdServiceProxy extends AdvertisingIdProxyBase implements AdvertisingIdService
{
    AdvertisingIdServiceProxy(final IBinder binder) {
        super(binder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override
    public final boolean isLimitAdTrackingEnabled(final boolean b) throws RemoteException {
        final Parcel obtainRequestParcel = this.obtainRequestParcel();
        // Always sends true, whatever the argument.
        ParcelBooleans.write(obtainRequestParcel, true);
        final Parcel obtainAndRead = this.transactAndRead(2, obtainRequestParcel);
        final boolean read = ParcelBooleans.read(obtainAndRead);
        // The reply is recycled after its single value is read, because transactAndRead hands
        // ownership to this method.
        obtainAndRead.recycle();
        return read;
    }

    @Override
    public final String getAdId() throws RemoteException {
        // No arguments are written, so the request carries only the interface token.
        final Parcel obtainAndRead = this.transactAndRead(1, this.obtainRequestParcel());
        final String string = obtainAndRead.readString();
        obtainAndRead.recycle();
        return string;
    }
}
