package ru.weldalix.core.client.widgets;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.DoubleClickEvent;
import com.google.gwt.event.dom.client.DoubleClickHandler;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Focusable;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.VerticalPanel;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import ru.weldalix.core.client.forms.HasTabOrder;
import ru.weldalix.core.client.forms.TabOrderHelper;
import ru.weldalix.core.client.utils.ListBoxUtils;
import ru.weldalix.core.client.widgets.select2.IStringSelectList;
import ru.weldalix.core.client.widgets.select2.extractor.SelectListTitleExtractor;
import ru.weldalix.core.client.widgets.select2.multi.IMultiSelectList;

/**
 * Пользовательский интерфейс редактирования параметра с множественным выбором.
 *
 *
 */
public class MultiSelect extends Composite implements IMultiSelectList<String, List<String>> ,IStringSelectList<List<String>>,HasTabOrder
{
    /**
     * Левая таблица для выбора значения.
     */
    ListBox leftBox;

    /**
     * Правая таблица для выбора значения.
     */
    ListBox rightBox;

    /**
     * Кнопка добавления значения.
     */
    Image selectBtn;

    /**
     * Кнопка удаления значения.
     */
    Image unselectBtn;

    /**
     * Главная панель виджета.
     */
    VerticalPanel mainPanel;

    /**
     * Обновляет стили виджета.
     */
    WidgetStyleUpdater styleUpdater;

    /**
     * Максимальная ширина панели, на которой находится виджет
     */
    private static final int MAX_PANEL_WIDTH_PX = 950;

    /**
     * Обработчик нажатия на кнопки.
     *
     *
     */
    class ButtonClickHandler implements ClickHandler
    {
        /**
         * Таблица, откуда берутся элементы.
         */
        private final ListBox from;

        /**
         * Таблица, куда добавляются элементы.
         */
        private final ListBox to;

        /**
         * Контструктор обработчика нажатия на кнопки.
         *
         * @param from Таблица, откуда берутся элементы.
         * @param to Таблица, куда добавляются элементы.
         */
        ButtonClickHandler(ListBox from, ListBox to)
        {
            this.from = from;
            this.to = to;
        }

        /**
         * Обмен значений между таблицами
         */
        @Override
        public void onClick(ClickEvent event)
        {
            // Both the buttons and double-click route here, so every move goes through
            // moveByValues and fires a value change only if something actually moved.
            moveBySelection(from, to);
        }
    }

    /**
     * Начальный индекс для перехода по TAB'у.
     */
    private int baseTabIndex = 1;

    /**
     * Доступен ли виджет для редактирования.
     */
    protected boolean enabled = true;

    /**
     * Создаем Multiselect, который добавляет/удаляет значения в/из
     * таблицы(таблицы).
     */
    public MultiSelect()
    {
        mainPanel = new VerticalPanel();
        mainPanel.addStyleName("wide");

        HorizontalPanel hPanel = new HorizontalPanel();
        hPanel.addStyleName("wide");

        // Both lists are built by the same factory, so they share the multi-select mode,
        // double-click transfer and the rule that selecting in one clears the other.
        leftBox = createListBox();
        leftBox.ensureDebugId("left");
        hPanel.add(leftBox);
        hPanel.setCellWidth(leftBox, "50%");
        hPanel.setCellHorizontalAlignment(leftBox, HasHorizontalAlignment.ALIGN_CENTER);

        rightBox = createListBox();
        rightBox.ensureDebugId("right");
        hPanel.add(rightBox);
        hPanel.setCellWidth(rightBox, "50%");
        hPanel.setCellHorizontalAlignment(rightBox, HasHorizontalAlignment.ALIGN_CENTER);

        mainPanel.add(hPanel);

        selectBtn = new Image(WidgetResources.INSTANCE.goNext());
        // The select button moves from left to right and the unselect button from right to left;
        // the right list is the widget value.
        selectBtn.addClickHandler(new ButtonClickHandler(leftBox, rightBox));
        selectBtn.ensureDebugId("selectBtn");
        unselectBtn = new Image(WidgetResources.INSTANCE.goPrevious());
        unselectBtn.addClickHandler(new ButtonClickHandler(rightBox, leftBox));
        unselectBtn.ensureDebugId("unselectBtn");

        FlowPanel buttonsPanel = new FlowPanel();
        buttonsPanel.addStyleName("multiSelect-buttonPanel");
        buttonsPanel.add(selectBtn);
        buttonsPanel.add(unselectBtn);
        mainPanel.add(buttonsPanel);
        mainPanel.setCellHorizontalAlignment(buttonsPanel, HasHorizontalAlignment.ALIGN_CENTER);

        // Если виджет ещё не создан, создадим.
        if (styleUpdater == null)
        {
            styleUpdater = GWT.create(WidgetStyleUpdaterImpl.class);
        }

        // initWidget must come last, after mainPanel is fully assembled, because Composite
        // requires it exactly once.
        initWidget(mainPanel);
    }

    /**
     * Добавить элемент
     *
     * @param item
     *            элемент
     */
    @Override
    public void addItem(String item)
    {
        // With one argument the string serves as both the title and the value.
        addItem(item, item);
    }

    /**
     * Добавить элемент
     *
     * @param item
     *            элемент
     * @param selectable
     *            true, если элемент доступен для выбора, иначе false
     */
    @Override
    public void addItem(String item, boolean selectable)
    {
        // Per-item selectability is not supported by this widget, so the call throws.
        throw new UnsupportedOperationException();
    }

    /**
     * Добавить элемент с уровнем
     *
     * @param item
     *            элемент
     * @param selectable
     *            true, если элемент доступен для выбора, иначе false
     * @param level
     *            уровень
     */
    @Override
    public void addItem(String item, boolean selectable, int level)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Добавить элемент с заголовком и значением.
     *
     * @param title заголовок
     * @param value значение
     */
    @Override
    public void addItem(String title, String value)
    {
        // New items always go to the left (unselected) list; the lists are then re-enabled because
        // an empty list is kept disabled.
        leftBox.addItem(title, value);
        ensureListsEnabled();
    }

    /**
     * Добавить все значения из кокллекции
     *
     * @param items
     *            элементы
     */
    @Override
    public void addItems(Collection<? extends String> items)
    {
        for (String item : items)
        {
            addItem(item);
        }
    }

    /**
     * Добавить элементы
     *
     * @param items
     *            элементы
     */
    @Override
    public void addItems(String... items)
    {
        addItems(Arrays.asList(items));
    }

    /**
     * Добавить элемент с отступом
     *
     * @param item
     *            элемент
     * @param level
     *            уровень
     */
    @Override
    public void addItemWithIndent(String item, int level)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Добавить элемент с доступностью и отступом
     *
     * @param title
     *            заголовок
     * @param value
     *            значение
     * @param enabled
     *            true, если доступен, иначе false
     * @param level
     *            уровень
     */
    @Override
    public void addItemWithIndent(String title, String value, boolean enabled, int level)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Добавить элемент с отступом
     *
     * @param title
     *            заголовок
     * @param value
     *            значение
     * @param level
     *            уровень
     */
    @Override
    public void addItemWithIndent(String title, String value, int level)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Добавляем обработчик смены значения.
     *
     * @param handler обработчик смены значения.
     */
    @Override
    public HandlerRegistration addValueChangeHandler(ValueChangeHandler<List<String>> handler)
    {
        // Events are fired from moveByValues with the right list's values as the payload.
        return addHandler(handler, ValueChangeEvent.getType());
    }

    /**
     * Если текст списков вылазит за рамки, расширяем родительские виджет до размера текста
     */
    public void adjustWidgetWidth()
    {
        // Получаем ширину родительского виджета и спосков.
        int mainPanelWidth = mainPanel.getElement().getOffsetWidth();
        
        // Получаем реальную ширину списков для проверки не вылез ли их текст.
        int listBoxClientWidth = leftBox.asWidget().getElement().getClientWidth();
        int leftBoxScrollWidth = leftBox.asWidget().getElement().getScrollWidth();
        int rightBoxScrollWidth = rightBox.asWidget().getElement().getScrollWidth();
               
        if (leftBoxScrollWidth > listBoxClientWidth || rightBoxScrollWidth > listBoxClientWidth)
        {
            // Получаем максимальное значение и увеличиваем виджет.
            int scrollWidth = leftBoxScrollWidth > rightBoxScrollWidth ?
                    leftBoxScrollWidth : rightBoxScrollWidth;
            // Both lists share the panel in 50% cells, so each pixel of overflow is doubled, e.g.
            // panel 400, client 180, scroll 230 gives 400 + 50 * 2 = 500.
            int newPanelWidth = mainPanelWidth + (scrollWidth - listBoxClientWidth) * 2;
            
            // не выходить за рамки диалогового окна
            newPanelWidth = newPanelWidth > MAX_PANEL_WIDTH_PX ? MAX_PANEL_WIDTH_PX : newPanelWidth;
                      
            // Runs only when text overflows; the result is capped at MAX_PANEL_WIDTH_PX, so 1100
            // becomes 950.
            styleUpdater.updatePropertyDialogWidth(mainPanel, newPanelWidth);
        }
    }

    /**
     * Очистить содержимое
     */
    @Override
    public void clear()
    {
        leftBox.clear();
        rightBox.clear();
        ensureListsEnabled();
    }

    /**
     * Возвращает базовый индекс таба.
     */
    @Override
    public int getBaseTabIndex()
    {
        return baseTabIndex;
    }

    /**
     * Возвращаем элемент виджета, который будет в фокусе, при открытии
     * диалогового окна редактирования свойства.
     *
     * @return First Focus element.
     */
    @Override
    public Focusable getFirstFocusElement()
    {
        // A disabled or empty list cannot take focus; null means there is nothing to focus.
        if (leftBox.isEnabled() && (leftBox.getItemCount() != 0))
        {
            return leftBox;
        }
        else if (rightBox.isEnabled() && (rightBox.getItemCount() != 0))
        {
            return rightBox;
        }
        else
        {
            return null;
        }
    }

    /**
     * Получить количество элементов
     *
     * @return количество элементов
     */
    @Override
    public int getItemCount()
    {
        // The count covers both lists, selected and unselected.
        return leftBox.getItemCount() + rightBox.getItemCount();
    }

    /**
     * Получить следующий доступный индекс
     *
     * @return следующий доступный индекс
     */
    @Override
    public int getNextBaseTabIndex()
    {
        // This widget takes two tab stops, baseTabIndex for the left list and baseTabIndex + 1 for
        // the right.
        return baseTabIndex + 2;
    }

    /**
     * Возвращаем значения правой таблицы.
     *
     * @return Значения правой таблицы.
     */
    public ArrayList<String> getSelected()
    {
        ArrayList<String> res = new ArrayList<String>();
        for (int i = 0; i < rightBox.getItemCount(); i++)
        {
            // This returns values rather than titles, in the right list's current order.
            res.add(rightBox.getValue(i));
        }
        return res;
    }

    /**
     * Возвращает заголовки элементов, выбранных в промежуточном списке
     * @return Заголовки выбранных элементов
     */
    public List<String> getSelectedItemTitles()
    {
        ArrayList<String> res = new ArrayList<String>();
        for (int i = 0; i < rightBox.getItemCount(); i++)
        {
            res.add(rightBox.getItemText(i));
        }
        return res;
    }

    /**
     * Возвращаем Object представляющий значения которые лежат в правой таблице.
     *
     * @return ArrayList<String> звачение.
     */
    @Override
    public List<String> getValue()
    {
        return getSelected();
    }

    @Override
    public List<String> getValueOrThrow() throws ParseException
    {
        // An empty selection is reported as null rather than an empty list; the method never
        // throws.
        if (getValue().isEmpty())
        {
            return null;
        }
        return getValue();
    }

    /**
     * Редактируем ли
     *
     * @return true, если редактируем, иначе false
     */
    @Override
    public boolean isEnabled()
    {
        return enabled;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onLoad()
    {
        // Widths are measured only once attached, since offset and scroll sizes are zero before.
        adjustWidgetWidth();
    }

    /**
     * Сбрасываем значение табулации, которое выставили ранее.
     */
    @Override
    public void resetTabOrder()
    {
        TabOrderHelper.resetTabIndex(leftBox);
        TabOrderHelper.resetTabIndex(rightBox);
    }

    /**
     * Устанавливаем начальный индекс для перехода по TAB'у (tab index).
     *
     * @param baseTabIndex Новый базовый индекс.
     */
    @Override
    public void setBaseTabIndex(int baseTabIndex)
    {
        this.baseTabIndex = baseTabIndex;
    }

    /**
     * Устанавливаем атрибуты <code>debugId</code> на UI-элемент.
     *
     * @param debugId Значение атрибута.
     */
    public void setDebugId(String debugId)
    {
        selectBtn.ensureDebugId(debugId + "-to-right");
        unselectBtn.ensureDebugId(debugId + "-to-left");
        leftBox.ensureDebugId(debugId + "-left");
        rightBox.ensureDebugId(debugId + "-right");
    }

    /**
     * Сделать список редактируемым/нередактируемым
     *
     * @param enabled
     *            true, если редактируем, иначе false
     */
    @Override
    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
        // When disabled the buttons are hidden rather than disabled, and the lists are disabled
        // via ensureListsEnabled.
        selectBtn.setVisible(enabled);
        unselectBtn.setVisible(enabled);
        ensureListsEnabled();
    }

    /**
     * Установить состояние редактирования элемента
     *
     * @param value
     *            значение
     * @param enabled
     *            true, если редактируем, иначе false
     */
    public void setItemEnabled(String value, boolean enabled)
    {
        ListBoxUtils.setItemEnabled(leftBox, value, enabled);
        ListBoxUtils.setItemEnabled(rightBox, value, enabled);
    }

    /**
     * Устанавливаем выбраные значения (в соответсвии со списком значений) (новые значения не используются для ФД) и
     *  убираем их из левой.
     *
     * @param values Значение.
     */
    public void setSelected(List<String> values)
    {
        // Values absent from the left list are ignored; items already on the right stay there and
        // no event fires.
        moveByValues(values, leftBox, rightBox, false, false);
    }

    /**
     * Устанавливаем значения.
     *
     * @param value значение
     */
    public void setSelected(String value)
    {
        setSelected(Collections.singletonList(value));
    }

    /**
     * Deliberately empty: titles come from addItem, not from an extractor.
     */
    @Override
    public void setTitleExtractor(SelectListTitleExtractor<String> extractor)
    {
    }

    /**
     * Устанавливаем Object для виджета.
     *
     * @param value Object представляющий значения для виджета.
     */
    @Override
    public void setValue(List<String> value)
    {
        setValue(value, false);
    }

    /**
     * Устанавливаем Object для виджета и возможно вызываем события (в соответсвии со списком значений).
     *
     * @param value Object представляющий значения для виджета.
     * @param fireEvents Нужно ли далее вызывать события.
     */
    @Override
    public void setValue(List<String> value, boolean fireEvents)
    {
        // A null value moves nothing; it does not move selected items back to the left.
        List<String> old = getSelected();
        List<String> newValue = value == null ? old : value;
        List<String> removed = new ArrayList<String>(old);
        removed.removeAll(newValue);
        moveByValues(removed, rightBox, leftBox, false, false);
        moveByValues(newValue, leftBox, rightBox, false, false);
        if (fireEvents && !old.equals(getValue()))
        {
            ValueChangeEvent.fire(this, getValue());
        }
    }

    /**
     * Устанавливаем TabOrder для всех полей.
     */
    @Override
    public void updateTabOrder()
    {
        TabOrderHelper.setTabIndex(leftBox, baseTabIndex);
        TabOrderHelper.setTabIndex(rightBox, baseTabIndex + 1);
    }

    /**
     * Устанавливаем состояние доступности списков.
     */
    protected void ensureListsEnabled()
    {
        // A list is enabled only when the widget is enabled and the list is non-empty.
        leftBox.setEnabled(enabled && (leftBox.getItemCount() != 0));
        rightBox.setEnabled(enabled && (rightBox.getItemCount() != 0));
    }

    /**
     * Добавить значение в указанный listBox.
     *
     * @param listBox
     *            listBox
     * @param title
     *            заголовок
     * @param value
     *            значение
     * @param selected
     *            true, если выбрано, иначе false
     */
    protected void insertItem(ListBox listBox, String value, String title, boolean selected)
    {
        // The base class appends at the end; subclasses may override the position.
        ListBoxUtils.insertItem(listBox, title, value, listBox.getItemCount(), selected);
    }

    /**
     * Обмен данными между таблицами
     *
     * @param from исходящая таблица
     * @param to принимающая таблица
     */
    void moveBySelection(ListBox from, ListBox to)
    {
        moveByValues(ListBoxUtils.getSelectedValues(from), from, to, true, true);
    }

    /**
     * Удалить значение
     *
     * @param value
     *            значение
     */
    void removeItem(String value)
    {
        ListBoxUtils.removeItem(leftBox, value);
        ListBoxUtils.removeItem(rightBox, value);
    }

    /**
     * Создаем таблицу.
     *
     * @return Созданная таблица.
     */
    private ListBox createListBox()
    {
        ListBox box = new ListBox(true);
        // Double-click events must be sunk explicitly for the handler below to receive them.
        box.sinkEvents(Event.ONDBLCLICK);
        box.addStyleName("wide");
        box.setVisibleItemCount(10);

        box.addChangeHandler(new ChangeHandler()
        {
            @Override
            public void onChange(ChangeEvent event)
            {
                // Selecting in one list clears the other, so the buttons act only on the list just
                // used.
                ListBox other = getOtherListBox((ListBox) event.getSource());
                if (other != null)
                {
                    ListBoxUtils.clearSelection(other);
                }
            }
        });
        box.addDoubleClickHandler(new DoubleClickHandler()
        {
            @Override
            public void onDoubleClick(DoubleClickEvent event)
            {
                ListBox from = (ListBox) event.getSource();
                ListBox to = getOtherListBox((ListBox) event.getSource());
                moveBySelection(from, to);
            }
        });
        return box;
    }

    /**
     * Получаем противоположную таблицу.
     *
     * @param one Одна из таблиц.
     *
     * @return listBox Вторая(противоположная табчица).
     */
    private ListBox getOtherListBox(ListBox one)
    {
        return one == leftBox ? rightBox : leftBox;
    }

    /**
     * Перенести значения из одной таблицы в другую.
     *
     * @param values Значения.
     * @param from Таблица из который переносятся значения.
     * @param to Таблица в который переносятся значения.
     * @param makeSelected Переносятся ли в выбранном состоянии.
     * @param fireEvent Нужно ли вызывать событие.
     */
    private void moveByValues(List<String> values, ListBox from, ListBox to, boolean makeSelected,
                              boolean fireEvent)
    {
        boolean changed = false;
        // The index only advances when no item was removed, because removal shifts later items
        // down.
        for (int i = 0; i < from.getItemCount();)
        {
            String value = from.getValue(i);
            if (values.contains(value))
            {
                // Items moved by the buttons arrive selected; items moved by setValue keep their
                // old selection state.
                boolean isSelected = makeSelected || from.isItemSelected(i);
                insertItem(to, value, from.getItemText(i), isSelected);
                from.removeItem(i);
                // The flag is set if at least one item moved, so an empty or unmatched list fires
                // no event.
                changed |= true;
            }
            else
            {
                i++;
            }
        }
        if (fireEvent && changed)
        {
            ValueChangeEvent.fire(this, getValue());
        }
        ensureListsEnabled();
    }
}
