/*
 * Base for a drop-down select widget: a read-only text box that shows the choice, an expand icon,
 * a clear icon and a popup list that bind() builds. Each item is kept in the `items` map by its
 * value and in the popup's list provider, which gives the order used by every index-based method.
 * itemsNotInList holds items that can be selected without being shown in the list. Search,
 * select-first, focus and enable behaviour live in injected controllers, and bind() hands each of
 * them this widget. bind() must run after injection and before any item or popup method, because
 * popup is null until then.
 */
package ru.weldalix.core.client.widgets.select;

import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;
import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.dom.client.KeyDownEvent;
import com.google.gwt.event.dom.client.KeyDownHandler;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.FocusPanel;
import com.google.gwt.user.client.ui.Focusable;
import com.google.gwt.user.client.ui.HasEnabled;
import com.google.gwt.user.client.ui.HasValue;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.view.client.CellPreviewEvent;
import com.google.gwt.view.client.DefaultSelectionEventManager;
import com.google.gwt.view.client.SelectionModel;
import com.google.inject.Inject;

import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.validation.ValidationEvent;
import ru.weldalix.core.client.validation.ValidationEventHandler;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.WidgetStyleUpdater;
import ru.weldalix.core.client.widgets.select.popup.PopupListSelectCell;
import ru.weldalix.core.client.widgets.select.popup.PopupListSelectDisplayImpl;
import ru.weldalix.core.client.widgets.select.search.FocusFeatureController;
import ru.weldalix.core.client.widgets.select.search.SearchFeature;
import ru.weldalix.core.client.widgets.select.search.SearchFeatureController;
import ru.weldalix.core.client.widgets.select.selmodel.SelectFirstFeatureController;
import ru.weldalix.core.client.widgets.select.selmodel.SelectListCellFactory;
import ru.weldalix.core.client.widgets.select.selmodel.SelectListEventTranslator;

/**
 * 
 * Виджет базового списка
 *  
 */

public abstract class AbstractSelectListWidget<T, M extends SelectionModel<SelectItem>, S extends SearchFeature>
        extends Composite implements HasValue<T>, HasEnabled, Focusable
{
    interface AbstractSelectListWidgetUiBinder extends UiBinder<FocusPanel, AbstractSelectListWidget>
    {
    }

    private static AbstractSelectListWidgetUiBinder uiBinder = GWT.create(AbstractSelectListWidgetUiBinder.class);

    @UiField
    FocusPanel outerPanel;

    @UiField
    FlowPanel panel;

    // набомоемое значение, идущее до кнопки
    @UiField
    TextBox selectedItem;

    @UiField
    FlowPanel innerPanel;

    // панель с иконкой, расположенная поверх selectedItem
    @UiField
    FlowPanel backgroundIconPanel;

    // иконка раскрытия
    @UiField
    com.google.gwt.user.client.ui.Image img;

    @UiField
    com.google.gwt.user.client.ui.Image delImg;

    @Inject
    private SearchFeatureController<S> searchFeature;
    @Inject
    private SelectFirstFeatureController<M> selectFirstFeature;
    @Inject
    private FocusFeatureController<S> focusFeature;
    @Inject
    private SelectListWidgetEnableController enableFeature;

    @Inject
    private SelectListEventTranslator<M> eventTranslator;
    @Inject
    private SelectListCellFactory<M> cellFactory;
    @Inject
    protected M selectionModel;

    @Inject
    private SelectListResources resources;
    @Inject
    private WidgetStyleUpdater styleUpdater;
    @Inject
    protected CommonMessages messages;
    @Inject
    private WidgetResources widgetResources;

    /**
     * Keyed by item value; adding the same value again replaces the map entry, but the popup list
     * keeps both entries.
     */
    protected Map<String, SelectItem> items = Maps.newHashMap();
    /**
     * Для однозначной идентификации SelectItem при возврате единственного значения через getValue() при отсутствии
     * значения в выпадающем списке
     */
    protected Map<String, SelectItem> itemsNotInList = Maps.newHashMap();
    /**
     * Set to false by select() just before it changes the selection model; nothing in this class
     * sets it back to true.
     */
    private boolean fireValueEvent = true;
    /**
     * Null until bind() creates it.
     */
    protected PopupListSelectDisplayImpl<SelectItem, M> popup;
    /**
     * Mirrors the text box's read-only state; true matches the constructor's setReadOnly(true).
     */
    private boolean limitToList = true;
    /**
     * Kept so that onLoad adds the Tab handler only once, even when the widget is attached several
     * times.
     */
    private HandlerRegistration selectedItemKeyDownHR;

    /**
     * Optional custom cell; if it is still null when bind() runs, cellFactory builds one, so
     * setCell has effect only before bind().
     */
    private PopupListSelectCell<SelectItem> cell;

    /**
     * Injected fields are not yet set here; only the UI template is built.
     */
    protected AbstractSelectListWidget()
    {
        initWidget(uiBinder.createAndBindUi(this));
        selectedItem.setReadOnly(true);

        selectedItem.ensureDebugId("inputField");
    }

    public void addItem(String title, String value, boolean selectable, int depth, @Nullable String cssClass)
    {
        SelectItem si = new SelectItem(title, value, selectable, depth, cssClass);
        items.put(value, si);
        List<SelectItem> itemsList = popup.getListProvider().getList();
        itemsList.add(si);
        // isSelectable is checked first, so find always has at least si to match and cannot throw.
        // Example: list [A (not selectable)], adding selectable B finds B, so B is selected first;
        // a later selectable C still finds B and is skipped.
        if (si.isSelectable() && si.equals(Iterables.find(itemsList, SelectItem.IS_SELECTABLE_PREDICATE)))
        {
            searchFeature.firstItemAdded();
            selectFirstFeature.selectFirst(si);
        }
    }

    public void addItemNotInList(String title, String value)
    {
        // Stored only in itemsNotInList, so it is not counted, shown or indexed, and
        // isSelectable(value) returns false for it.
        SelectItem si = new SelectItem(title, value, true, 0, null);
        itemsNotInList.put(value, si);
    }

    /**
     * Добавления виджета во внешнюю панель
     * 
     * @param widget
     */
    public void addToOuterPanel(IsWidget widget)
    {
        panel.add(widget);
    }

    /**
     * Добавления виджета в popup панель
     * 
     * @param widget
     */
    public void addToPopup(IsWidget widget)
    {
        popup.add(widget);
    }

    public void addValidationHandler(Widget panel)
    {
        // Listens for validation events fired on the given panel, not on this widget, and toggles
        // the error style of the text box.
        panel.addHandler(new ValidationEventHandler()
        {

            public void onValidation(ValidationEvent event)
            {
                if (event.isValid())
                {
                    selectedItem.removeStyleName(WidgetResources.INSTANCE.form().formTextFieldError());
                }
                else
                {
                    selectedItem.addStyleName(WidgetResources.INSTANCE.form().formTextFieldError());
                }
            }

        }, ValidationEvent.getType());

    }

    public HandlerRegistration addValueChangeHandler(ValueChangeHandler<T> handler)
    {
        return addHandler(handler, ValueChangeEvent.getType());
    }

    public AbstractSelectListWidget<T, M, S> bind()
    {
        // Cell preview events go through eventTranslator, which decides how clicks and keys in the
        // popup map to selection changes.
        CellPreviewEvent.Handler<SelectItem> selectionEventHandler = DefaultSelectionEventManager
                .createCustomManager(eventTranslator);
        // The popup gets a fresh filtering list provider; every item list this class uses
        // afterwards comes from it.
        popup = new PopupListSelectDisplayImpl<SelectItem, M>(cell == null ? cellFactory.create(selectionModel) : cell,
                resources, new ListDataProviderWithFilter(), selectionModel, selectionEventHandler);
        // Each controller receives this widget before its bind(), because binding uses the
        // widget's fields.
        focusFeature.setSelectList(this);
        searchFeature.setSelectList(this);

        searchFeature.bind();
        
        selectFirstFeature.setSelectList(this);
        selectFirstFeature.bind();

        styleUpdater.setFocusAndBlurHandlers("simple", selectedItem);
        
        // Placeholder text shown until an item is selected.
        selectedItem.setText(messages.noElements());

        enableFeature.setSelectList(this);
        enableFeature.bind();
        
        initDelImg();      
        
        return this;
    }

    /**
     * Очистить виджет списка
     */
    public void clear()
    {
        // Empties the map and the popup list and resets the text and the search; itemsNotInList
        // and the selection model are left as they are.
        items.clear();
        popup.getListProvider().getList().clear();
        popup.getListProvider().getList().clear();
        selectedItem.setText(messages.noElements());
        searchFeature.clear();
    }

    /**
     * Метод сравнения параметров (общие, измененные)
     * 
     * @return
     */
    public abstract boolean equalsCurrentValue();

    public FlowPanel getBackgroundIconPanel()
    {
        return backgroundIconPanel;
    }

    public Image getDeleteImage()
    {
        return delImg;
    }

    public FocusFeatureController<S> getFocusFeature()
    {
        return focusFeature;
    }

    public com.google.gwt.user.client.ui.Image getImage()
    {
        return img;
    }

    public FlowPanel getInnerPanel()
    {
        return innerPanel;
    }

    /**
     * Counts the popup list only; items not in the list are not included.
     */
    public int getItemCount()
    {
        return popup.getListProvider().getList().size();
    }

    public String getItemText(int idx)
    {
        // An out-of-range index throws from List.get, whereas getValue returns null for it.
        return popup.getListProvider().getList().get(idx).getTitle();
    }

    public FocusPanel getPanel()
    {
        return outerPanel;
    }

    public PopupListSelectDisplayImpl<SelectItem, M> getPopup()
    {
        return popup;
    }

    public SearchFeatureController<S> getSearchFeature()
    {
        return searchFeature;
    }

    public abstract int getSelectedIndex();

    public TextBox getSelectedItem()
    {
        return selectedItem;
    }

    public M getSelectionModel()
    {
        return selectionModel;
    }

    public int getTabIndex()
    {
        return selectedItem.getTabIndex();
    }

    public String getValue(int index)
    {
        // Returns null instead of throwing when index is outside [0, size).
        if (0 <= index && popup.getListProvider().getList().size() > index)
        {
            return popup.getListProvider().getList().get(index).getCode();

        }

        return null;
    }

    public void hidePopup()
    {
        popup.hide();
    }

    public void insertItem(String title, String value, boolean selectable, int depth, String cssClass, int index)
    {
        SelectItem si = new SelectItem(title, value, selectable, depth, cssClass);
        items.put(value, si);
        // List.add shifts later items down by one. If the new item lands before the previous first
        // selectable item, it becomes the first one and is selected below.
        popup.getListProvider().getList().add(index, si);
        if (si.isSelectable()
                && si.equals(Iterables.find(popup.getListProvider().getList(), SelectItem.IS_SELECTABLE_PREDICATE)))
        {
            searchFeature.firstItemAdded();
            selectFirstFeature.selectFirst(si);
        }
    }

    public boolean isEnabled()
    {
        return enableFeature.isEnabled();
    }

    public boolean isFireValueEvent()
    {
        return fireValueEvent;
    }

    /**
     * Проверка элемента, отсутствующего в списке, на выбранность
     */
    public boolean isItemNotInListSelected(String value)
    {
        // value should have been added through addItemNotInList.
        return selectionModel.isSelected(itemsNotInList.get(value));
    }

    public boolean isItemSelected(int index)
    {
        // Throws for an index outside the popup list.
        return selectionModel.isSelected(popup.getListProvider().getList().get(index));
    }

    public boolean isLimitToList()
    {
        return limitToList;
    }

    /**
     * проверка на то, что элемент может стать выбранным
     * 
     * @param value
     *            значение ключа
     * @return
     */
    public boolean isSelectable(String value)
    {
        SelectItem item = items.get(value);
        return item != null && item.isSelectable();
    }

    public void removeItem(String value)
    {
        // An unknown value makes remove return null, and the list, which holds no null items,
        // stays unchanged.
        SelectItem si = items.remove(value);
        popup.getListProvider().getList().remove(si);
    }

    /**
     * Resolves changes.
     */
    public void resolveChanges()
    {
    }

    public void select(SelectItem si, boolean selected)
    {
        // Non-selectable items are ignored whatever selected is.
        if (!si.isSelectable())
        {
            return;
        }

        // The model changes only when its state differs, and fireValueEvent is cleared just before
        // that change.
        if (selectionModel.isSelected(si) != selected)
        {
            setFireValueEvent(false);
            selectionModel.setSelected(si, selected);
        }
    }

    public void setAccessKey(char key)
    {
        selectedItem.setAccessKey(key);
    }

    public void setCell(PopupListSelectCell<SelectItem> cell)
    {
        this.cell = cell;
    }

    public void setEnabled(boolean enabled)
    {
        enableFeature.setEnabled(enabled);
    }

    public void setFireValueEvent(boolean fireValueEvent)
    {
        this.fireValueEvent = fireValueEvent;
    }

    public void setFocus(boolean focused)
    {
        getFocusFeature().setFocus(focused);
    }

    public void setItemNotInListSelected(String value, boolean selected)
    {
        // value must have been added through addItemNotInList; otherwise item is null and select()
        // dereferences it.
        SelectItem item = itemsNotInList.get(value);
        select(item, selected);
    }

    public void setItemSelected(int index, boolean selected)
    {
        SelectItem item = popup.getListProvider().getList().get(index);
        select(item, selected);
    }

    public void setItemText(int i, String title)
    {
        // The item's title is changed in place, which the list provider cannot detect, so flush
        // pushes the change to the display.
        popup.getListProvider().getList().get(i).setTitle(title);
        popup.getListProvider().flush();
    }

    public void setLimitToList(boolean value)
    {
        // When limited to the list the text box stays read-only; when not, it becomes editable for
        // typed values.
        getSelectedItem().setReadOnly(value);
        limitToList = value;
    }

    public void setSelectedIdAttr(String code)
    {
        // Stores the selected code as an attribute on the popup's DOM element.
        popup.getElement().setAttribute("selectedid", code);
    }

    /**
     * Sets the selected item from the current value.
     */
    public abstract void setSelectedItemCurrentValue();

    public void setTabIndex(int index)
    {
        selectedItem.setTabIndex(index);
    }

    public void setValue(T value)
    {
        setValue(value, false);
    }

    /**
     * Sets the specified width of the inner panel.
     * 
     * @param width
     *            new width
     */
    public void setWidth(int width)
    {
        // Sets the inner panel, not the whole widget; 200 becomes "200px".
        innerPanel.setWidth(width + Style.Unit.PX.getType());
    }

    public void showPopup()
    {
        // The popup matches the text box width and opens just below it; a box with top 100 and
        // height 24 places the popup at top 124.
        popup.setWidth(selectedItem.getOffsetWidth() + Style.Unit.PX.getType());
        popup.setPopupPosition(selectedItem.getAbsoluteLeft(), selectedItem.getAbsoluteTop()
                + selectedItem.getOffsetHeight());
        popup.show();
    }

    /**
     * Called after the widget is attached to the DOM.
     */
    @Override
    protected void onLoad()
    {
        super.onLoad();
        // onLoad runs on every attach, so the handler is added only the first time.
        if (selectedItemKeyDownHR == null)
        {
            selectedItemKeyDownHR = selectedItem.addKeyDownHandler(new KeyDownHandler()
            {
                @Override
                public void onKeyDown(KeyDownEvent event)
                {
                    // Tab closes the popup so that focus can move on without leaving the list
                    // open.
                    if (event.getNativeKeyCode() == KeyCodes.KEY_TAB)
                    {
                        hidePopup();
                    }
                }
            });
        }
    }

    private void initDelImg()
    {
        // Изначально иконка очистить скрыта
        getDeleteImage().setVisible(false);

        // по умолчанию внутренняя панель отображается с отступом
        // для одной иконки
        getInnerPanel().setStyleName(widgetResources.form().oneIconBackgroundWidth(), true);

        // Removes the two-icon class so that only the one-icon width applies.
        getInnerPanel().setStyleName(widgetResources.form().twoIconsBackgroundWidth(), false);
    }
}
