/*
 * Base for client-side Binder proxies. obtainRequestParcel starts a request tagged with the
 * interface token, the subclass writes its arguments, and transactAndRead sends the request
 * through the wrapped IBinder and returns the reply. transactAndRead always recycles the request,
 * and the caller owns the returned reply and must recycle it.
 */
package ads.identifier;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class AdvertisingIdProxyBase implements IInterface
{
    private final IBinder binder;
    private final String descriptor;

    protected final Parcel obtainRequestParcel() {
        final Parcel obtain = Parcel.obtain();
        obtain.writeInterfaceToken(this.descriptor);
        return obtain;
    }

    protected final Parcel transactAndRead(final int code, final Parcel parcel) throws RemoteException {
        final Parcel obtain = Parcel.obtain();
        try {
            // Flags 0 make this a blocking two-way call, so the reply is filled before transact
            // returns.
            this.binder.transact(code, parcel, obtain, 0);
            // readException rethrows any exception the remote side wrote into the reply, so a
            // caller only ever receives a reply that holds a normal result.
            obtain.readException();
        }
        catch (RemoteException | RuntimeException e) {
            // On failure the reply is recycled here, because the caller never gets a reference to
            // it.
            obtain.recycle();
            throw e;
        }
        finally {
            parcel.recycle();
        }
        return obtain;
    }

    protected AdvertisingIdProxyBase(final IBinder binder, final String descriptor) {
        this.binder = binder;
        // The descriptor argument is ignored; the service descriptor is fixed.
        this.descriptor = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }
}
