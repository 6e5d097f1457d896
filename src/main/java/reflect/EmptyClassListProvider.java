/*
 * Supplies a shared, immutable empty list of classes from a static method.
 */
package reflect;

import java.util.Collections;
import java.util.List;

public final class EmptyClassListProvider implements ClassListProvider {
   public static List<Class<?>> emptyClassList() {
      return Collections.emptyList();
   }
}
