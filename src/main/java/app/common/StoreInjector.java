/*
 * Assigns the given view model directly to the fragment's viewModel field, with no checks of its
 * own.
 */
package app.common;

import androidx.lifecycle.ViewModel;

public final class StoreInjector<T extends ViewModel> {
   public static <T extends ViewModel> void setStore(ViewModelFragment<T> fragment, T viewModel) {
      fragment.viewModel = viewModel;
   }
}
