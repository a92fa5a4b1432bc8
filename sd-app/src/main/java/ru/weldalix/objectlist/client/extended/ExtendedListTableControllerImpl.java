/*
 * Builds the column set of a simple list table. On each reset it empties the table, has the
 * attribute column factory build attribute columns, then appends one action column per configured
 * code and, when the list mode defines a removal date attribute, a removal date column. Subclasses
 * narrow the result through isApplicable and processRemovedColumn and may collect handler
 * registrations that unbind removes.
 */
package ru.weldalix.objectlist.client.extended;

import com.google.common.collect.ImmutableList;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.cellview.client.Column;
import com.google.inject.name.Named;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.DtoCellTableImpl;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.objectlist.client.extended.columns.ExtendedListColumnFactory;
import ru.weldalix.objectlist.client.extended.columns.ExtendedListHeaderFactory;
import ru.weldalix.objectlist.client.extended.columns.action.ExtendedListActionCellContext;
import ru.weldalix.objectlist.client.extended.columns.action.ExtendedListActionCellContextFactory;
import ru.weldalix.objectlist.client.mode.ExtendedListAttributeColumnFactory;
import ru.weldalix.objectlist.client.mode.ObjectListMode;

/**
 * Контроллер таблицы простого списка: строит колонки атрибутов, колонки действий и колонку даты
 * удаления.
 */
public class ExtendedListTableControllerImpl implements ExtendedListTableController
{
    @Inject
    @Named("extendedListTable")
    protected DtoCellTableImpl table;
    @Inject
    @Named("listLocalEventBus")
    protected EventBus localEventBus;
    @Inject
    protected ObjectListMode mode;
    @Inject
    protected ObjectListBase content;
    /**
     * Attribute columns mapped to a string each; emptied on every reset so entries from the
     * previous column set do not linger.
     */
    @Inject
    @Named("attributeColumns")
    protected Map<Column<DtObject, ?>, String> attrColumns;
    @Inject
    protected ExtendedListAttributeColumnFactory attrColumnFactory;
    @Inject
    protected ExtendedListColumnFactory columnFactory;
    @Inject
    protected ExtendedListHeaderFactory headerFactory;
    @Inject
    protected ExtendedListActionCellContextFactory actionCellContextFactory;
    /**
     * Action column codes, in the order their columns are added; each is turned into a column
     * description by actionCellContextFactory.
     */
    @Inject
    @Named("advlistActionColumns")
    protected ImmutableList<String> actionColumnCodes;

    /**
     * Registrations kept while bound; unbind removes each one and empties the list.
     */
    protected final List<HandlerRegistration> handlerRegistrations = new ArrayList<>();

    /**
     * Колонка даты удаления объекта
     */
    protected Column<DtObject, ?> removedDateColumn;

    @Override
    public void bind()
    {
    }

    /**
     * Инициирует начальную сортировку колонок; в простом списке ее нет
     */
    public void initColumnOriginalSort()
    {
    }

    @Override
    public void resetColumns()
    {
        // Emptying both the map and the table first makes a repeated reset replace the columns
        // instead of appending duplicates.
        attrColumns.clear();
        table.clearColumns();
        attrColumnFactory.buildAttributeColumns();
        // Action columns come after whatever buildAttributeColumns adds and before the removal
        // date column.
        initActionColumns();
        if (processRemovedColumn())
        {
            initRemovedColumn();
        }
    }

    @Override
    public void unbind()
    {
        for (HandlerRegistration registration : handlerRegistrations)
        {
            registration.removeHandler();
        }
        // Clearing stops already removed registrations from being removed again on a later unbind.
        handlerRegistrations.clear();
    }

    /**
     * Описания колонок действий списка
     */
    protected List<ExtendedListActionCellContext> getActionCellContexts()
    {
        // One description per code, in the same order; for the codes delete and edit the result
        // holds two descriptions in that order.
        List<ExtendedListActionCellContext> result = new ArrayList<>();
        for (String code : actionColumnCodes)
        {
            result.add(actionCellContextFactory.create(code));
        }
        return result;
    }

    /**
     * Добавляет в таблицу колонки действий
     */
    protected void initActionColumns()
    {
        List<ExtendedListActionCellContext> contexts = getActionCellContexts();
        // The base getActionCellContexts never returns null; the check covers overrides that
        // might.
        if (contexts == null)
        {
            return;
        }
        for (ExtendedListActionCellContext cellContext : contexts)
        {
            if (isApplicable(cellContext.getCode()))
            {
                // Each applicable description gets a column from columnFactory and a header built
                // from the same code.
                table.addColumn(columnFactory.createActionColumn(cellContext),
                        headerFactory.createActionHeader(cellContext.getCode()));
            }
        }
    }

    /**
     * Добавляет в таблицу колонку даты удаления объекта
     */
    protected void initRemovedColumn()
    {
        // Reached only when processRemovedColumn returned true, so the attribute is non-null here;
        // the column replaces the one kept from the previous reset.
        Attribute attribute = mode.getRemovalDateAttribute();
        removedDateColumn = columnFactory.createAttrColumn(attribute, attribute.getViewPresentation().getCode());
        table.addColumn(removedDateColumn, headerFactory.createAttrHeader(attribute));
    }

    /**
     * Доступна ли колонка действия с указанным кодом; в простом списке доступны все колонки
     */
    protected boolean isApplicable(String columnCode)
    {
        // Overrides can hide action columns; false skips both the column and its header.
        return true;
    }

    /**
     * Нужна ли колонка даты удаления объекта
     */
    protected boolean processRemovedColumn()
    {
        // A mode without a removal date attribute gets no removal date column.
        return mode.getRemovalDateAttribute() != null;
    }
}
