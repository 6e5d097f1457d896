package app.common;

import androidx.lifecycle.d0_2;

public final class StoreInjector<T extends d0_2> {
   public static <T extends d0_2> void setStore(ViewModelFragment<T> fragment, T viewModel) {
      // Writes straight into the fragment's field and overwrites any earlier value. The type
      // parameter ties the value to the fragment's declared type.
      fragment.viewModel = viewModel;
   }
}
