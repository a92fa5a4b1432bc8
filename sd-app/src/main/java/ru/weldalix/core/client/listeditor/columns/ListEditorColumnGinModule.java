/*
 * Registers an assisted-inject factory that produces the list editor's columns. Each implement
 * call binds one named return type to a concrete class. The title column returns IsColumn<String,
 * String>, while the move-down, move-up and delete columns return IsColumn<String, ImageResource>.
 * The names come from ListEditorColumnCode and match the @Named values on
 * ListEditorColumnFactoryInj, so each factory method resolves to its class.
 */
package ru.weldalix.core.client.listeditor.columns;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.gwt.resources.client.ImageResource;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Names;

import ru.weldalix.core.client.listeditor.columns.ListEditorColumnFactory.ListEditorColumnCode;
import ru.weldalix.core.client.widgets.columns.IsColumn;

/** Модуль конфигурации колонок редактора списка */
public class ListEditorColumnGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        // Anonymous TypeLiteral subclasses keep the generic return types, which a plain class
        // literal would erase.
        install(new GinFactoryModuleBuilder().implement(new TypeLiteral<IsColumn<String, String>>()
        {
        }, Names.named(ListEditorColumnCode.TITLE), ListEditorTitleColumn.class).implement(new TypeLiteral<IsColumn<String, ImageResource>>()
                {
                }, Names.named(ListEditorColumnCode.MOVE_DOWN), ListEditorMoveDownColumn.class).implement(
                new TypeLiteral<IsColumn<String, ImageResource>>()
                {
                }, Names.named(ListEditorColumnCode.MOVE_UP), ListEditorMoveUpColumn.class).implement(
                new TypeLiteral<IsColumn<String, ImageResource>>()
                {
                }, Names.named(ListEditorColumnCode.DELETE), ListEditorDeleteColumn.class).build(ListEditorColumnFactoryInj.class));
    }
}
