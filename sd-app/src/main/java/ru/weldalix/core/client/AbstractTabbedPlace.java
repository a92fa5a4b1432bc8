/*
 * Base place for screens with tabs: the selected tab is kept in the place parameter "tab", and the
 * place adds no token parts of its own.
 */
package ru.weldalix.core.client;

import java.util.Collections;

import ru.weldalix.core.client.activity.AbstractPlace;

/**
 * Базовые реализация для мест, в которых есть вкладки
 * 
 */
public abstract class AbstractTabbedPlace extends AbstractPlace
{

    public AbstractTabbedPlace()
    {
        super();
    }

    /**
     * Stores the tab name at once; the no-argument constructor leaves it unset.
     */
    public AbstractTabbedPlace(String tab)
    {
        setTab(tab);
    }

    public String getTab()
    {
        return getString("tab");
    }

    public void setTab(String tab)
    {
        put("tab", tab);
    }

    @Override
    protected Iterable<Object> getTokenParts()
    {
        return Collections.emptyList();
    }

}
