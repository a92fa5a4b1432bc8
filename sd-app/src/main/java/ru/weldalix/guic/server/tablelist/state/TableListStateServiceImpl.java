/*
 * Converts table state to and from JSON with one reused Gson instance. deserialize parses the text
 * and then walks every OR group of the state's filter. Each filter value is replaced with what the
 * injected filter handler service returns for that filter's condition and value. serialize writes
 * the state as it is, with no matching conversion step.
 */
package ru.weldalix.guic.server.tablelist.state;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.guic.server.tablelist.filter.handler.TableListFilterHandlerService;
import ru.weldalix.guic.shared.components.tablelist.TableListFilter;
import ru.weldalix.guic.shared.components.tablelist.TableListOrFilter;
import ru.weldalix.guic.shared.components.tablelist.TableListState;

/**
 * Преобразовывает строку в объект TableListState и обратно
 */
@Component
public class TableListStateServiceImpl implements TableListStateService
{
    /**
     * Built once with default settings and shared by both directions; Gson instances are
     * thread-safe, so concurrent calls can use it.
     */
    private Gson gson = new GsonBuilder().create();
    @Inject
    private TableListFilterHandlerService filterHandlers;

    @Override
    public TableListState deserialize(String content)
    {
        TableListState state = gson.fromJson(content, TableListState.class);
        // The parsed state must be non-null and carry a filter with its OR groups, because
        // afterDeserialize reads them without checks.
        afterDeserialize(state);
        return state;
    }

    @Override
    public String serialize(TableListState state)
    {
        return gson.toJson(state, TableListState.class);
    }
    
    /**
     * Корректирует значения фильтров TableListState
     * @param state Состояние для коррекции
     */
    private void afterDeserialize(TableListState state)
    {
        for (TableListOrFilter orFilter : state.getFilter().getFilters())
        {
            for (TableListFilter filter : orFilter.getFilters())
            {
                String condition = filter.getCondition();
				Object value = filter.getValue();
                // The condition string selects how the raw parsed value is converted; the
                // converted object replaces the value on the same filter object.
                value = filterHandlers.convert(condition, value);
                filter.setValue(value);
            }
        }
    }
}
