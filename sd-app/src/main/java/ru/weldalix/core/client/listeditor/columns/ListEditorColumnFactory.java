package ru.weldalix.core.client.listeditor.columns;

import ru.weldalix.core.client.common.Factory;
import ru.weldalix.core.client.common.FactoryParam;
import ru.weldalix.core.client.widgets.columns.IsColumn;
import ru.weldalix.metainfo.shared.ui.ListEditor;

/**
 * Фабрика колонок таблицы, создаваемых во время выполнения
 * 
 * @param <T>
 *            оболочка значения колонок
 */
public interface ListEditorColumnFactory<T> extends Factory<IsColumn<String, ?>, FactoryParam<ListEditor<?>, Void>>
{
    /** Базовые коды используемых колонок */
    public interface ListEditorColumnCode
    {
        /** Заголовок элемента */
        String TITLE = "listEditorTitleColumn";
        /** Стрелка "Вверх" */
        String MOVE_UP = "listEditorMoveUpColumn";
        /** Стрелка "Вниз" */
        String MOVE_DOWN = "listEditorMoveDownColumn";
        /** Удалить */
        String DELETE = "listEditorDeleteColumn";
    }
}
