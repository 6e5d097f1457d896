/*
 * Binder interface for reading the advertising ID string and the limit-ad-tracking flag.
 */
package ads.identifier;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdvertisingIdService extends IInterface
{
    String getAdId() throws RemoteException;
    
    boolean isLimitAdTrackingEnabled(final boolean p0) throws RemoteException;
}
