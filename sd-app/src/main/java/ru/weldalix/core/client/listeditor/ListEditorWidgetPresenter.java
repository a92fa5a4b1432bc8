package ru.weldalix.core.client.listeditor;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.cellview.client.CellTable;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.FactoryParam;
import ru.weldalix.core.client.events.UpdateTabOrderEvent;
import ru.weldalix.core.client.listeditor.columns.ListEditorColumnFactory;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.select2.IStringSelectList;
import ru.weldalix.metainfo.shared.ui.ListEditor;
import ru.weldalix.metainfo.shared.ui.ListEditorValue;

/**
 * Презентер для списка значений ListEditorValue
 *
 */
public class ListEditorWidgetPresenter<T> extends BasicPresenter<ListEditorWidgetDisplay<T>>
{

    /**
     * Обработчик клика по кнопки добавления нового значения.
     */
    class AddNewValueClickHandler implements ClickHandler
    {

        /**
         * @see com.google.gwt.event.dom.client.ClickHandler#onClick(com.google.gwt.event.dom.client.ClickEvent)
         */
        @Override
        public void onClick(ClickEvent event)
        {
            // The list box holds value codes, and its display titles are kept apart from them.
            IStringSelectList<String> domainListBox = getDisplay().getDomainListBox();
            String code = domainListBox.getValue();
            // Пустой элемент listbox'а не добавляется
            if (EMPTY_ELEMENT_CODE.equals(code))
            {
                return;
            }
            List<String> order = model.getCurrent().getOrder();
            // Codes that are already present are ignored, so each code appears in the order list
            // at most once.
            if (order.contains(code))
            {
                return;
            }
            Map<String, ListEditorValue> values = model.getCurrent().getValues();
            // This expects the code to be present in the domain; fillListBox only offers domain
            // codes that are not yet in the order list.
            ListEditorValue newValue = runtimeInjector.createValueModel(model.getDomain().get(code));
            // The new value always goes to the end, so it becomes the last one, and the old last
            // value loses that flag below.
            newValue.setLast(true);
            values.put(code, newValue);
            order.add(code);
            // With two or more codes, the old last one sits at size - 2; for example, in [a, b, c]
            // the old last is b, at index 1.
            if (order.size() > 1)
            {
                String prevLastCode = order.get(order.size() - 2);
                ListEditorValue prevLastValue = values.get(prevLastCode);
                prevLastValue.setLast(false);
            }
            else
            {
                // If this is the only value, it is both first and last.
                newValue.setFirst(true);
            }
            refreshDisplay();
        }
    }

    /**
     * Коллбек обновления отображения, для вызова из обработчика клика в таблице.
     */
    private class RefreshCallback extends BasicCallback<Void>
    {
        /**
         * @see ru.weldalix.core.client.mvp.BasicCallback#handleSuccess(java.lang.Object)
         */
        @Override
        protected void handleSuccess(Void value)
        {
            // This redraws after a table command, such as a move or a delete, has changed the
            // model.
            refreshDisplay();
        }
    };

    /**
     * Код пустого элемента listbox'а.
     */
    static String EMPTY_ELEMENT_CODE = "EMPTY_ELEMENT";

    /**
     * Рантайм-информация для использования в generics.
     */
    @Inject
    ListEditorRuntimeInjector<T> runtimeInjector;

    /**
     * Фабрика колонок таблицы.
     */
    @Inject
    ListEditorColumnFactory<T> columnFactory;

    /**
     * Фабрика обработчиков кликов в таблице.
     */
    @Inject
    AbstractListEditorGinjector.ListEditorTableClickHandlerFactory<T> tableClickHandlerFactory;

    /**
     * Сообщения
     */
    @Inject
    CommonMessages messages;

    /**
     * Константы
     */
    @Inject
    ListEditorConstants<T> constants;

    /**
     * Ресурсы
     */
    @Inject
    WidgetResources resources;

    /**
     * Модификатор значений на модели.
     */
    @Inject
    ListEditorDataUpdater<T> modelUpdater;
    /**
     * Модель
     */
    ListEditor<T> model;

    /**
     * Обработчик клика в таблице.
     */
    ListEditorTableClickHandler<T> tableClickHandler;

    /**
     * Коллбек, предназначенный для перерисовки после сброса режима редактирования полей.
     */
    final ListEditorWidgetPresenter<T>.RefreshCallback refreshCallback = new RefreshCallback();

    /**
     * Конструктор
     *
     * @param display
     * @param eventBus
     */
    @Inject
    public ListEditorWidgetPresenter(ListEditorWidgetDisplay<T> display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    /**
     * Возвращает текущую модель.
     *
     * @return текущая модель.
     */
    public ListEditor<T> getModel()
    {
        return model;
    }

    /**
     * @see ru.weldalix.core.client.mvp.Presenter#refreshDisplay()
     *
     */
    @Override
    public void refreshDisplay()
    {
        // The list box is filled again on every refresh, so codes that were just added or deleted
        // appear in or leave the choice.
        fillListBox();
        // Модель может быть ещё не установлена
        if (model != null)
        {
            CellTable<String> table = getDisplay().getTable();
            // Строки таблицы - коды значений в текущем порядке
            table.setRowData(model.getCurrent().getOrder());
        }
        // Rows and list box items have changed, so tab order is recomputed from the event.
        eventBus.fireEvent(new UpdateTabOrderEvent(true));
    }

    /**
     * Установка модели виджета.
     *
     * @param model
     *            модель.
     */
    public void setModel(ListEditor<T> model)
    {
        this.model = model;
        // The click handler is bound to this model; a later setModel makes a new handler, but the
        // one registered in bindTable stays the old one.
        this.tableClickHandler = tableClickHandlerFactory.create(model, refreshCallback);
    }

    /**
     * @see ru.weldalix.core.client.mvp.BasicPresenter#onBind()
     *
     */
    @Override
    protected void onBind()
    {
        // onBind reads tableClickHandler and model through bindTable, so setModel must be called
        // before binding.
        bindListBox();
        bindTable();
        getDisplay().getValueTypeLabel().addStyleName(resources.form().formLabel());
        // The label text is the value type title followed by a colon.
        getDisplay().getValueTypeLabel().setText(runtimeInjector.getValueTypeTitle() + ':');
    }

    /**
     * @see ru.weldalix.core.client.mvp.BasicPresenter#onUnbind()
     */
    @Override
    protected void onUnbind()
    {

    }

    /**
     * Добавляет колонки со значениями аттрибутов свойств значения в таблицу.
     */
    private void bindAttributeColumns()
    {
        // Every column is given the same model, wrapped in one parameter.
        FactoryParam<ListEditor<?>, Void> param = new FactoryParam<ListEditor<?>, Void>(model);
        CellTable<String> table = getDisplay().getTable();
        // Columns are added in the order given by constants.columns(), and this sets their
        // left-to-right order.
        for (String code : constants.columns())
        {
            table.addColumn(columnFactory.create(code, param).asColumn());
        }
    }

    /**
     * Биндинг к обработчикам событий блока списка для добавления.
     */
    private void bindListBox()
    {
        registerHandler(getDisplay().getAddValueImage().addClickHandler(new AddNewValueClickHandler()));
    }

    /**
     * Связывает обработчики событий таблицы с обработчиком.
     */
    private void bindTable()
    {
        bindAttributeColumns();
        registerHandler(getDisplay().getTable().addCellPreviewHandler(tableClickHandler));
    }

    /**
     * Добавляет доменные значения в набор для выбора.
     */
    private void fillListBox()
    {
        IStringSelectList<String> listBox = getDisplay().getDomainListBox();
        // The list box is always cleared first, so items are never duplicated across refreshes.
        listBox.clear();
        // Модель может быть ещё не установлена
        if (model == null)
        {
            return;
        }
        for (Map.Entry<String, T> entry : model.getDomain().entrySet())
        {
            // Only domain codes that are not yet in the current order list are offered.
            if (!model.getCurrent().getOrder().contains(entry.getKey()))
            {
                listBox.addItem(runtimeInjector.getValueTitle(entry.getValue()), entry.getKey());
            }
        }
        // When every domain value is used, or the domain is empty, the box is disabled and shows a
        // single "no elements" item.
        if (listBox.getItemCount() == 0)
        {
            listBox.setEnabled(false);
            listBox.addItem(messages.noElements(), EMPTY_ELEMENT_CODE);
        }
        else
        {
            listBox.setEnabled(true);
        }
    }
}
