/*
 * Adapts a plain platform Dialog to AppCompat by handing content, view lookup, titles, window
 * features, menus and lifecycle steps to an AppCompatDelegate, which it creates lazily with itself
 * as both host and callback. The constructor resolves the theme, gives it to the delegate and runs
 * the delegate's first onCreate. The dialog's own onCreate then installs the view factory before
 * the platform onCreate and calls the delegate again. Key events go through KeyEventDispatcher,
 * which falls back to the platform Dialog dispatch through a small component.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.ActionMode;

import androidx.appcompat.R;
import androidx.appcompat.app.AppCompatCallback;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.view.KeyEventDispatcher;

public class DelegatingDialog extends Dialog implements AppCompatCallback {

    /**
     * Created on first use by getDelegate, and every member reaches it only through that method,
     * so no caller sees it null.
     */
    private AppCompatDelegate delegate;

    /**
     * Gives KeyEventDispatcher a route back to Dialog's own dispatchKeyEvent; pointing it at the
     * overridden method would re-enter this dispatcher without end.
     */
    private final KeyEventDispatcher.Component keyDispatcher = new KeyEventDispatcher.Component() {
        @Override
        public boolean superDispatchKeyEvent(KeyEvent event) {
            return DelegatingDialog.this.superDispatchKeyEvent(event);
        }
    };

    public DelegatingDialog(Context context, int themeResId) {
        // A themeResId of 0 means the dialogTheme attribute of the context's theme is used; the
        // same resolution is repeated for the delegate on the next line.
        super(context, resolveDialogTheme(context, themeResId));
        AppCompatDelegate delegate = getDelegate();
        delegate.setTheme(resolveDialogTheme(context, themeResId));
        delegate.onCreate(null);
    }

    private static int resolveDialogTheme(Context context, int themeResId) {
        if (themeResId == 0) {
            TypedValue outValue = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.dialogTheme, outValue, true);
            return outValue.resourceId;
        }
        return themeResId;
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().addContentView(view, params);
    }

    public AppCompatDelegate getDelegate() {
        if (delegate == null) {
            delegate = AppCompatDelegate.create(this, this);
        }
        return delegate;
    }

    @Override
    public void onSupportActionModeStarted(ActionMode actionMode) {
    }

    @Override
    public void onSupportActionModeFinished(ActionMode actionMode) {
    }

    @Override
    public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
        return null;
    }

    boolean superDispatchKeyEvent(KeyEvent keyEvent) {
        return super.dispatchKeyEvent(keyEvent);
    }

    /**
     * Routes window feature requests to the delegate rather than straight to the platform window.
     */
    public boolean requestFeature(int featureId) {
        return getDelegate().requestWindowFeature(featureId);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        getDelegate().onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        return KeyEventDispatcher.dispatchKeyEvent(this.keyDispatcher, getWindow().getDecorView(), this, keyEvent);
    }

    @Override
    public <T extends View> T findViewById(int id) {
        // The cast is unchecked, so a caller expecting the wrong view type gets a
        // ClassCastException where the result is assigned.
        return (T) getDelegate().findViewById(id);
    }

    @Override
    public void invalidateOptionsMenu() {
        getDelegate().invalidateOptionsMenu();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        getDelegate().installViewFactory();
        super.onCreate(bundle);
        getDelegate().onCreate(bundle);
    }

    @Override
    protected void onStop() {
        super.onStop();
        getDelegate().onStop();
    }

    @Override
    public void setContentView(int layoutResId) {
        getDelegate().setContentView(layoutResId);
    }

    @Override
    public void setTitle(CharSequence charSequence) {
        super.setTitle(charSequence);
        getDelegate().setTitle(charSequence);
    }

    @Override
    public void setContentView(View view) {
        getDelegate().setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().setContentView(view, params);
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        getDelegate().setTitle(getContext().getString(titleId));
    }
}
