package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist.sections;

import ru.weldalix.core.client.mvp.Presenter;

/**
 * <p>
 * Фабрика для создания контроллера секции таблицы настроек
 * </p>
 * 
 */
public interface AdvlistSettingsListSectionPresenterFactory
{
    /**
     * Builds a section controller bound to the given context.
     */
    Presenter create(AdvlistSettingsListSectionContext context);
}
