/*
 * After base localization, makes sure the UI environment holds a TableListState under the table's
 * state property. When the property is missing, it builds a default state: a sort on the first
 * sortable column, and a single large page when paging is off.
 */
package ru.weldalix.guic.server.service.dto;

import org.springframework.stereotype.Component;

import ru.weldalix.guic.shared.components.Column;
import ru.weldalix.guic.shared.components.ComponentBase;
import ru.weldalix.guic.shared.components.TableList;
import ru.weldalix.guic.shared.components.tablelist.TableListSort;
import ru.weldalix.guic.shared.components.tablelist.TableListState;
import ru.weldalix.guic.shared.environment.IUIEnvironment;

/**
 * Трансформирует {@link TableList} и его {@link Column}.
 *
 */
@Component
public class TableListDtoProcessor extends ComponentDtoProcessorBase
{
    @Override
    public void process(ComponentBase component, IUIEnvironment env)
    {
        super.process(component, env);
        // The cast relies on the dispatcher registering this processor for TableList.
        initState((TableList)component, env);
    }

    /**
     * Возвращает значение состояния по умолчанию.
     *
     * @param tableList
     *            таблициа
     * @return состояние
     */
    private TableListState getDefaultState(TableList tableList)
    {
        TableListState state = new TableListState();

        Column firstSortable = tableList.getFirstSortableColumn();
        if (firstSortable != null)
        {
            // The sort uses the column name with its flag set to true; with no sortable column the
            // state has no sort.
            state.addSort(new TableListSort(firstSortable.getName(), true));
        }

        if (!tableList.isPagingEnabled())
        {
            // With paging off, one page holds up to 10000 rows.
            state.setPageSize(10000);
        }
        return state;
    }

    /**
     * Инициализирует состояние таблицы.
     *
     * @param tableList
     *            таблица
     * @param env
     *            Окружение
     */
    private void initState(TableList tableList, IUIEnvironment env)
    {
        // An existing state, for example one stored by a controller before transformation, is left
        // untouched.
        if (!env.hasProperty(tableList.getStateProperty()))
        {
            TableListState defaultState = getDefaultState(tableList);
            env.setProperty(tableList.getStateProperty(), defaultState);
        }
    }
}
