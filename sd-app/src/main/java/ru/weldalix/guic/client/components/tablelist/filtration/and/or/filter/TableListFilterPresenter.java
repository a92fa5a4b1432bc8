/*
 * Edits a single table-list filter row. It fills the column list with the table's visible,
 * filterable columns and fills the condition list from the chosen column's condition objects. It
 * then asks the presentation service for a value widget that fits the chosen condition. Changing
 * the column refreshes both the conditions and the value widget; changing the condition refreshes
 * only the value widget. Value widgets arrive through a callback, so the row shows the placeholder
 * until the service answers. init must be called before bind, since onBind reads both the table
 * and the stored filter.
 */
package ru.weldalix.guic.client.components.tablelist.filtration.and.or.filter;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.ArrayList;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.client.widgets.select2.IStringSelectList;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.guic.client.components.tablelist.filtration.and.or.filter.prs.TableListFilterPrsContext;
import ru.weldalix.guic.client.components.tablelist.filtration.and.or.filter.prs.TableListFilterPrsService;
import ru.weldalix.guic.shared.components.Column;
import ru.weldalix.guic.shared.components.TableList;
import ru.weldalix.guic.shared.components.tablelist.TableListFilter;
import ru.weldalix.metainfo.shared.elements.AttributeTypeEmul;

public class TableListFilterPresenter extends BasicPresenter<TableListFilterDisplay>
{
    /**
     * Обработчик события изменения значения в списке с колонками
     */
    private class ColumnListVCH implements ValueChangeHandler<String>
    {
        @Override
        public void onValueChange(ValueChangeEvent<String> event)
        {
            refreshConditionsList();
            refreshValueWidget();
        }
    }

    /**
     * Обработчик события изменения значения в списке с условиями
     */
    private class ConditionListVCH implements ValueChangeHandler<String>
    {
        @Override
        public void onValueChange(ValueChangeEvent<String> event)
        {
            refreshValueWidget();
        }
    }

    @Inject
    private TableListFilterPrsService prsService;

    private TableListFilter filter;

    private TableList tableList;

    private String prsCode = null;

    @Inject
    public TableListFilterPresenter(TableListFilterDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    public TableListFilter getFilter()
    {
        // With no column chosen, condition and value stay null, so an empty row yields a filter
        // that holds only the empty name.
        String name = display.getColumnListBox().getValue();
        String condition = null;
        Object value = null;
        if (!StringUtilities.isEmpty(name))
        {
            condition = display.getConditionListBox().getValue();
            if (display.getValueWidget() != null)
            {
                value = display.getValueWidget().getValue();
            }
        }
        return new TableListFilter(name, condition, value);
    }

    public void init(TableList tableList, TableListFilter filter)
    {
        this.tableList = tableList;
        this.filter = filter;
    }

    @Override
    protected void onBind()
    {
        DebugIdBuilder.ensureDebugId(display, "TableListFilter." + filter.getUUID());
        bindColumnsList();
        bindConditionsList();
        refreshConditionsList();
        // These first calls build the lists from an empty selection. The stored name and condition
        // are then set with events fired, so the change handlers refill the conditions and request
        // widgets for the restored choices.
        refreshValueWidget();

        display.getColumnListBox().setValue(filter.getName(), true);
        display.getConditionListBox().setValue(filter.getCondition(), true);

        // A final request restores the stored value once its widget arrives; a null stored value
        // leaves the widget as it was created.
        refreshValueWidget(new BasicCallback<HasValueOrThrow<Object>>()
        {
            @Override
            protected void handleSuccess(HasValueOrThrow<Object> widget)
            {
                if (TableListFilterPresenter.this.filter.getValue() != null)
                {
                    widget.setValue(TableListFilterPresenter.this.filter.getValue(), true);
                }
            }
        });
    }

    /**
     * Загрузка списка свойств для поиска
     */
    private void bindColumnsList()
    {
        IStringSelectList<String> list = display.getColumnListBox();
        list.clear();
        for (Column column : tableList.getColumns())
        {
            // Only columns that are both visible and filterable can be chosen; the title is shown
            // and the column name is the item value.
            if (column.isVisible() && column.isFiltered())
            {
                list.addItem(column.getTitle(), column.getName());
            }
        }
        list.addValueChangeHandler(new ColumnListVCH());
    }

    /**
     * Подписка на изменение выбранного условия поиска
     */
    private void bindConditionsList()
    {
        display.getConditionListBox().addValueChangeHandler(new ConditionListVCH());
    }

    /**
     * Получение dto условия поиска по идентификаторам свойства и условия
     * 
     * @param columnCode идентификатор свойства
     * @param conditionCode идентификатор условия поиска
     */
    private SimpleDtObject getCondition(String columnCode, String conditionCode)
    {
        // An empty column code means no column, so there is no condition to find.
        if (StringUtilities.isEmpty(columnCode))
            return null;
        Column column = (Column)tableList.getChild(columnCode);
        ArrayList<SimpleDtObject> conditions = column.getFilterConditionDtos();
        // Matches the condition by its UUID and yields null when the column offers no such
        // condition.
        SimpleDtObject condition = Iterables.find(conditions,
                (Predicate)CommonUtils.UUIDFilter.eq(conditionCode), null);
        return condition;
    }

    /**
     * Загрузка списка условий для поиска
     */
    private void refreshConditionsList()
    {
        IStringSelectList<String> list = display.getConditionListBox();
        // The current condition is remembered so it is kept when the refilled list still offers
        // it; otherwise the first condition is selected.
        String value = list.getValue();
        list.clear();
        String columnCode = display.getColumnListBox().getValue();
        // With no column the list stays empty and the value widget falls back to the placeholder.
        if (StringUtilities.isEmpty(columnCode))
        {
            refreshValueWidget();
            return;
        }
        Column column = (Column)tableList.getChild(columnCode);
        ArrayList<SimpleDtObject> conditions = column.getFilterConditionDtos();
        for (SimpleDtObject dto : conditions)
        {
            list.addItem(dto.getTitle(), dto.getUUID());
        }
        // Example: if "eq" was selected and the new column offers "eq" and "contains", "eq" stays;
        // if the new column offers only "in", "in" is chosen. When the column has no conditions,
        // the old value is set unchanged.
        if ((value == null || Iterables.find(conditions, (Predicate)CommonUtils.UUIDFilter.eq(value), null) == null)
                && !conditions.isEmpty())
        {
            value = conditions.get(0).getUUID();
        }
        list.setValue(value);
    }

    private void refreshValueWidget()
    {
        // Uses a BasicCallback with no success handling of its own, for refreshes that need
        // nothing done after the widget arrives.
        refreshValueWidget(new BasicCallback<HasValueOrThrow<Object>>());
    }

    /**
     * Генерация виджета по коду свойства
     *
     * @param callback - колбэк
     */
    private void refreshValueWidget(final AsyncCallback<HasValueOrThrow<Object>> callback)
    {
        HasValueOrThrow<?> oldWidget = display.getValueWidget();
        // The old value is read before the widget is removed, so it can be handed to the next
        // widget.
        Object oldValue = oldWidget == null ? null : oldWidget.getValue();
        // The placeholder goes in at once. When no condition, presentation code or attribute type
        // is found, it stays, and the callback is never called.
        display.removeValueWidget();
        String columnCode = display.getColumnListBox().getValue();
        String conditionCode = display.getConditionListBox().getValue();
        SimpleDtObject condition = getCondition(columnCode, conditionCode);
        if (condition != null)
        {
            String prsCode = (String)condition.getProperty("presentationCode", null);
            // A value is carried over only while the presentation code stays the same. Switching
            // conditions within presentation "x" keeps the entered value; moving from "x" to "y"
            // passes null to the new widget.
            if (!ObjectUtils.equals(this.prsCode, prsCode))
            {
                oldValue = null;
            }
            // Stored before the null check below, so a condition without a presentation code still
            // resets the carried value on the next change.
            this.prsCode = prsCode;
            AttributeTypeEmul attributeType = (AttributeTypeEmul)condition.getProperty("attributeType", null);
            if (prsCode == null || attributeType == null)
            {
                return;
            }
            TableListFilterPrsContext context = new TableListFilterPrsContext(prsCode, attributeType, oldValue);
            prsService.createWidget(context, new BasicCallback<HasValueOrThrow<Object>>()
            {
                @Override
                protected void handleSuccess(HasValueOrThrow<Object> widget)
                {
                    // The widget is placed in the row before the callback runs, so callbacks see
                    // it already shown.
                    display.setValueWidget(widget.asWidget());
                    callback.onSuccess(widget);
                }
            });
        }
    }
}
