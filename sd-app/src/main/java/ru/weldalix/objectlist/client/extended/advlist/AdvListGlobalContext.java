package ru.weldalix.objectlist.client.extended.advlist;

import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.ui.ListEditor;
import ru.weldalix.objectlist.client.ListGlobalContext;
import ru.weldalix.objectlist.client.ObjectListContext;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettingsClient;

/**
 * Глобальный контекст расширенного списка (advlist).<br>
 * Дополнительно хранит контекст панели инструментов списка, текущие настройки списка и модель колонок.
 */
public class AdvListGlobalContext extends ListGlobalContext
{
    /**
     * Stays null until setAdvListContext is called.
     */
    private ObjectListContext advListContext;
    /** Настройки по умолчанию, пока с сервера не пришли настройки списка */
    private AdvlistSettingsClient settings = new AdvlistSettingsClient();
    /**
     * Final and created once. Callers change this model in place rather than replacing it.
     */
    private final ListEditor<Attribute> columnsModel = new ListEditor<>();

    /**
     * Контекст панели инструментов расширенного списка
     */
    @SuppressWarnings("unchecked")
    public <T extends ObjectListContext> T getAdvListContext()
    {
        // The caller picks T and the cast is unchecked, so a wrong T shows up only where the
        // result is used.
        return (T)advListContext;
    }

    /**
     * Модель колонок списка
     */
    public ListEditor<Attribute> getColumnsModel()
    {
        return columnsModel;
    }

    /**
     * Текущие настройки списка
     */
    public AdvlistSettingsClient getSettings()
    {
        return settings;
    }

    public void setAdvListContext(ObjectListContext advListContext)
    {
        this.advListContext = advListContext;
    }

    public void setSettings(AdvlistSettingsClient settings)
    {
        // Replaces the current settings as a whole. A null value is not rejected.
        this.settings = settings;
    }
}
