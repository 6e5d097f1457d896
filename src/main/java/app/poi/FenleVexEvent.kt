package app.poi

import app.core.AppEvent

public sealed class FenleVexEvent : AppEvent() {

    /**
     * A user poi is selected
     */
    public data class Select(val uniqueId: String) : FenleVexEvent()

    /**
     * Carries no id and signals that no user POI is selected.
     */
    public object DeselectFenleVexEvent : FenleVexEvent()

}
