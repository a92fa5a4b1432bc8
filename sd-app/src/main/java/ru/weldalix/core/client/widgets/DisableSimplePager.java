package ru.weldalix.core.client.widgets;

import com.google.gwt.user.client.ui.HasEnabled;

/** SimplePager с возможностью программного блокирования функционала */
public class DisableSimplePager extends com.google.gwt.user.cellview.client.SimplePager implements HasEnabled
{
    /**
     * Starts enabled. While disabled, every has*Page check returns false, so navigation is
     * blocked.
     */
    private boolean enabled = true;

    /** Функционал будет недоступен и при неактивном состоянии Pager */
    @Override
    public boolean hasNextPage()
    {
        return enabled ? super.hasNextPage() : false;
    }

    /** Функционал будет недоступен и при неактивном состоянии Pager */
    @Override
    public boolean hasNextPages(int pages)
    {
        return enabled ? super.hasNextPages(pages) : false;
    }

    /** Функционал будет недоступен и при неактивном состоянии Pager */
    @Override
    public boolean hasPage(int index)
    {
        return enabled ? super.hasPage(index) : false;
    }

    /** Функционал будет недоступен и при неактивном состоянии Pager */
    @Override
    public boolean hasPreviousPage()
    {
        return enabled ? super.hasPreviousPage() : false;
    }

    /** Функционал будет недоступен и при неактивном состоянии Pager */
    @Override
    public boolean hasPreviousPages(int pages)
    {
        return enabled ? super.hasPreviousPages(pages) : false;
    }

    @Override
    public boolean isEnabled()
    {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
        // Redraws the pager at once so its buttons show the new state.
        onRangeOrRowCountChanged();
    }

    /**
     * Без подключенного списка отображается заглушка
     */
    @Override
    protected String createText()
    {
        // Placeholder text is shown until a display is attached, because super.createText needs
        // one.
        return getDisplay() != null ? super.createText() : "......";
    }
}
