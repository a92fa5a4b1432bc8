package ru.weldalix.guic.client.components.tablelist.filtration.and.or.filter.prs;

import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.HashMap;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.guic.client.components.tablelist.filtration.and.or.filter.prs.impl.TableListFilterBooleanPrsFactory;
import ru.weldalix.guic.client.components.tablelist.filtration.and.or.filter.prs.impl.TableListFilterPrsFactoryBase;

/**
 * Реализация сервиса для создания дефолтных представлений для условий элемента фильтра списка, содержащая дефолтную
 * фабрику представлений и мапу фабрик по кодам представлений
 */
@Singleton
public class TableListFilterPrsServiceImpl implements TableListFilterPrsService
{
    /** Мапа кодов представлений с их фабриками */
    private HashMap<String, TableListFilterPrsFactory> factories = new HashMap<String, TableListFilterPrsFactory>();

    /** Дефолтная фабрика */
    @Inject
    private TableListFilterPrsFactoryBase defaultPrs;

    /**
     * The map is filled in the constructor and never changed afterwards, and this class is a
     * singleton, so all callers share one lookup table.
     */
    @Inject
    public TableListFilterPrsServiceImpl(TableListFilterBooleanPrsFactory booleanPrs)
    {
        // Only the "radiobutton" code gets the boolean factory; every other code goes to the
        // default factory.
        factories.put("radiobutton", booleanPrs);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void createWidget(final TableListFilterPrsContext context, final AsyncCallback<HasValueOrThrow<Object>> callback)
    {
        String prsCode = context.getPrsCode();
        // A code with no registered factory falls back to the base factory, so new presentation
        // codes work without a map entry.
        TableListFilterPrsFactory factory = factories.containsKey(prsCode) ? factories.get(prsCode) : defaultPrs;
        factory.createWidget(context, callback);
    }
}
