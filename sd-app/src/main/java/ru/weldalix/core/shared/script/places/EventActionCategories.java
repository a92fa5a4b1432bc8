package ru.weldalix.core.shared.script.places;

/**
 * Категории скриптов действий по событиям
 *
 */
public enum EventActionCategories implements ScriptCategory
{
    /**
     * The title keys use these names, so renaming a constant also needs new message keys.
     */
    EVENTACTION_SCRIPT,                   // Скрипты при действии 
    EVENTACTION_NOTIFICATION_CUSTOMIZATION, // Настройка уведомлений при действии
    EVENTACTION_CONDITION;                  // Условие запуска при действии

    @Override
    public String getTitleCode()
    {
        return "ScriptModulesMessages.EventActionCategories." + name() + ".title";
    }

    @Override
    public boolean isCatalogCategory()
    {
        // Every event action category shows in the catalog.
        return true;
    }
}
