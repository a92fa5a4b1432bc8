package ru.weldalix.core.client.listeditor;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.cellview.client.CellTable;
import com.google.gwt.user.cellview.client.HasKeyboardSelectionPolicy;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Focusable;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.client.widgets.select.search.hassearch.HasSearch;
import ru.weldalix.core.client.widgets.select2.single.StringSingleSelectList;

/**
 * Представление виджета перечня.
 *
 */
public class ListEditorWidgetDisplayImpl<T> extends Composite implements ListEditorWidgetDisplay<T>
{
    /**
     * Таблица, проставляющая каждой строке debug-id по коду значения.
     */
    private static class CellTableWithRowIds extends CellTable<String>
    {
        /**
         * Конструктор.
         *
         * @param pageSize
         *            размер страницы.
         * @param resources
         *            ресурсы, используемые для отрисовки таблицы.
         */
        public CellTableWithRowIds(int pageSize, Resources resources)
        {
            // The table always starts with a page of 15 rows; with more values, only the first 15
            // get rows until paging moves on.
            super(pageSize, resources);
            // Keyboard selection is turned off, so clicks in cells are not taken over by row
            // selection handling.
            setKeyboardSelectionPolicy(KeyboardSelectionPolicy.DISABLED);
        }

        @Override
        public void setRowData(int start, List<? extends String> values)
        {
            // The rows are drawn first, so that getRowElement can find the row elements that get
            // ids below.
            super.setRowData(start, values);
            // The loop runs over the new values that have rows on the visible page, but it asks for
            // elements from index 0 of the visible page, so a call with a start other than 0 gives
            // ids to the wrong rows.
            for (int i = 0; i < Math.min(values.size(), getVisibleItemCount()); i++)
            {
                // Each row's debug-id is the code of its value; for example, a row for the code
                // "title" gets an id made from "title".
                DebugIdBuilder.setId(getRowElement(i), values.get(i));
            }
        }
    }

    /**
     * UiBinder представления.
     */
    interface ListEditorWidgetUiBinder extends UiBinder<FlowPanel, ListEditorWidgetDisplayImpl>
    {
    }

    /**
     * Uibinder.
     */
    private static ListEditorWidgetUiBinder uiBinder = GWT.create(ListEditorWidgetUiBinder.class);
    /**
     * Основная панель.
     */
    @UiField
    FlowPanel mainPanel;

    /**
     * Панель блока для добавления нового значения.
     */
    @UiField
    FlowPanel newValuePanel;

    /**
     * Поле с типом значения.
     */
    @UiField
    Label title;

    /**
     * Панель блока со списком и кнопкой добавления.
     */
    @UiField
    HorizontalPanel newValueInputPanel;

    /**
     * Блок для отображения списка значений для добавления.
     */
    @UiField(provided = true)
    StringSingleSelectList<HasSearch> newValueBox;

    /**
     * Кнопка добавления значения.
     */
    @UiField(provided = true)
    Image newValueAddImage;

    /**
     * Таблица значений.
     */
    @UiField(provided = true)
    CellTable<String> table;

    /**
     * Базовый индекс порядка обхода (tabIndex).
     */
    private int baseTabIndex = 1;

    /**
     * Конструктор
     *
     * @param resources
     *            ресурсы для таблицы.
     * @param domainListBox
     *            поле для добавления доменных значений.
     */
    @Inject
    public ListEditorWidgetDisplayImpl(ListEditorResources resources,
            StringSingleSelectList<HasSearch> domainListBox)
    {
        // The list box is set here before createAndBindUi because the field is provided = true,
        // and UiBinder would fail on a null field.
        newValueBox = domainListBox;
        newValueBox.bind();
        // The empty option is turned off, so the "no elements" item added by the presenter is the
        // only thing that can stand for an empty choice.
        newValueBox.setHasEmptyOption(false);
        // The table and the image are also provided fields, so they must be built before
        // initWidget below.
        table = new CellTableWithRowIds(15, resources);
        newValueAddImage = new Image(resources.newValueAddImage());
        // The styles below go on widgets created by UiBinder, so they can only be added after this
        // call.
        initWidget(uiBinder.createAndBindUi(this));
        newValuePanel.addStyleName(resources.cellTableStyle().newValuePanel());
        newValueInputPanel.addStyleName(resources.cellTableStyle().newValueInputPanel());
        newValueInputPanel.setCellVerticalAlignment(newValueAddImage, HasVerticalAlignment.ALIGN_MIDDLE);
        title.addStyleName(resources.cellTableStyle().newValueTitle());
        newValueAddImage.addStyleName(resources.cellTableStyle().newValueAddImage());
        newValueBox.addStyleName(resources.cellTableStyle().newValueBox());

        DebugIdBuilder.ensureDebugId(newValueBox, "newValueBox");
        DebugIdBuilder.ensureDebugId(newValueAddImage, "newValueAddImage");
    }

    /**
     * Удаляет виджет из родителя.
     *
     */
    @Override
    public void destroy()
    {
        removeFromParent();
    }

    /**
     * Возвращает виджет кнопки добавления.
     *
     * @return кнопка добавления значения.
     */
    @Override
    public HasClickHandlers getAddValueImage()
    {
        return newValueAddImage;
    }

    /**
     * Возвращает базовый индекс порядка обхода.
     */
    @Override
    public int getBaseTabIndex()
    {
        return baseTabIndex;
    }

    /**
     * @see ListEditorWidgetDisplay#getDomainListBox()
     */
    @Override
    public StringSingleSelectList<HasSearch> getDomainListBox()
    {
        return newValueBox;
    }

    /**
     * @see ru.weldalix.core.client.mvp.Display#getFirstFocusElement()
     *
     */
    @Override
    public Focusable getFirstFocusElement()
    {
        // Focus goes to the list box only while it is enabled; when nothing is left to add, the
        // box is disabled and null is returned.
        return newValueBox != null && newValueBox.isEnabled() != false ? newValueBox : null;
    }

    /**
     * Возвращает панель блока для добавления нового значения.
     *
     * @return панель блока для добавления нового значения.
     */
    @Override
    public HorizontalPanel getNewValuePanel()
    {
        return newValueInputPanel;
    }

    /**
     * Возвращает базовый индекс порядка обхода, следующий за текущим.
     */
    @Override
    public int getNextBaseTabIndex()
    {
        // This reads the next index without changing the stored base.
        return baseTabIndex + 1;
    }

    /**
     * Возвращает таблицу значений.
     */
    @Override
    public CellTable<String> getTable()
    {
        return table;
    }

    /**
     * Возвращает лейбл с типом значения.
     *
     * @return лейбл с типом значения.
     */
    @Override
    public Label getValueTypeLabel()
    {
        return title;
    }

    /**
     * Исключает список значений из порядка обхода.
     */
    @Override
    public void resetTabOrder()
    {
        // A tab index of -1 takes the box out of keyboard tab order while leaving it focusable by
        // code.
        newValueBox.setTabIndex(-1);
    }

    /**
     * Устанавливает базовый индекс порядка обхода.
     */
    @Override
    public void setBaseTabIndex(int baseTabIndex)
    {
        this.baseTabIndex = baseTabIndex;
    }

    /**
     * @see ru.weldalix.core.client.mvp.Display#startProcessing()
     */
    @Override
    public void startProcessing()
    {

    }

    /**
     * @see ru.weldalix.core.client.mvp.Display#stopProcessing()
     */
    @Override
    public void stopProcessing()
    {

    }

    /**
     * Устанавливает списку значений базовый индекс порядка обхода.
     */
    @Override
    public void updateTabOrder()
    {
        newValueBox.setTabIndex(baseTabIndex);
    }

}
