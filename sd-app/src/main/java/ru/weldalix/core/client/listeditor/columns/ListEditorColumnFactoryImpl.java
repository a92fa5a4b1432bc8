/*
 * Resolves a column code to the matching column built by the Gin-generated assisted factory,
 * passing it the list editor model from the factory parameter. The title, move-down, move-up and
 * delete codes are the only ones accepted. Codes are compared with equals against the constants,
 * so a null code matches none and falls through.
 */
package ru.weldalix.core.client.listeditor.columns;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.core.client.common.FactoryParam;
import ru.weldalix.core.client.widgets.columns.IsColumn;
import ru.weldalix.metainfo.shared.ui.ListEditor;

/** Тиражируемая фабрика колонок редактора списка, создаваемых во время выполнения */
@Singleton
public class ListEditorColumnFactoryImpl<T> implements ListEditorColumnFactory<T>
{
    @Inject
    protected ListEditorColumnFactoryInj columnFactory;

    @Override
    public IsColumn<String, ?> create(String code, FactoryParam<ListEditor<?>, Void> param)
    {
        if (ListEditorColumnCode.TITLE.equals(code))
        {
            return columnFactory.titleListEditorColumn(param.getValue());
        }
        if (ListEditorColumnCode.MOVE_DOWN.equals(code))
        {
            return columnFactory.moveDownListEditorColumn(param.getValue());
        }
        if (ListEditorColumnCode.MOVE_UP.equals(code))
        {
            return columnFactory.moveUpListEditorColumn(param.getValue());
        }
        if (ListEditorColumnCode.DELETE.equals(code))
        {
            return columnFactory.deleteListEditorColumn(param.getValue());
        }
        // Any code other than the four constants fails immediately instead of returning a null
        // column.
        throw new IllegalArgumentException("List editor column with code " + code + " is not registered!");
    }
}
