package storeproduct;

/**
 * DAO type of the `StoreProduct` table. No caller reads or writes that table yet, so it declares
 * no queries.
 */
public interface StoreProductDao {
}
