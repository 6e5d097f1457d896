package storeproduct;

import java.util.Collections;
import java.util.List;

/**
 * Room DAO of the `StoreProduct` table; it needs no type converters.
 */
public final class RoomStoreProductDao implements StoreProductDao {
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
