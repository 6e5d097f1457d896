/*
 * Groups three fixed int constants under one final, uninstantiable class.
 */
package androidx.fragment;

public final class R$id
{
    public static final int fragment_container_view_tag = 2131362201;
    public static final int special_effects_controller_view_tag = 2131362594;
    public static final int visible_removing_fragment_view_tag = 2131362804;
    
    /**
     * Private, so only the static constants are used.
     */
    private R$id() {
    }
}
