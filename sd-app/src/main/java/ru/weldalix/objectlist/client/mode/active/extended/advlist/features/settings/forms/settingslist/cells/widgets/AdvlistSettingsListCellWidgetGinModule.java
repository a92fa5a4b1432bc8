/*
 * Binds the generic title-cell factory interface to its view and edit implementations, using the
 * phantom type PrsView or PrsEdit to choose between them. Both bindings are singletons.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist.cells.widgets;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;

import ru.weldalix.core.shared.phantomtypes.prs.PrsEdit;
import ru.weldalix.core.shared.phantomtypes.prs.PrsView;

/**
 * Класс, определяющий связки между интерфейсами режимной фабрики для ячейки списка и их реализацией
 */
public class AdvlistSettingsListCellWidgetGinModule
        extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        // An anonymous TypeLiteral subclass keeps the type argument, which a plain Class cannot
        // carry because of erasure. This lets PrsEdit and PrsView map to different classes.
        bind(new TypeLiteral<AdvlistSettingsListCellListWidgetFactoryTitle<PrsEdit>>() {})
                .to(AdvlistSettingsListCellWidgetFactoryTitleEditImpl.class)
                .in(Singleton.class);

        bind(new TypeLiteral<AdvlistSettingsListCellListWidgetFactoryTitle<PrsView>>() {})
                .to(AdvlistSettingsListCellWidgetFactoryTitleViewImpl.class)
                .in(Singleton.class);
    }
}
