/*
 * Wraps an injected AbstractSelectListWidget as a composite and lets callers fill it with typed
 * items. The injected extractors turn each item into a string code and a title, and the widget is
 * given only those. The items map turns a code back into the item. bind() must run before the list
 * is shown or used, because it attaches the widget to this composite (GWT requires initWidget
 * first) and relays the widget's value changes. Extra-option controllers insert rows of their own,
 * and clear() inserts them again after emptying the list.
 */
package ru.weldalix.core.client.widgets.select2;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gwt.event.dom.client.BlurEvent;
import com.google.gwt.event.dom.client.BlurHandler;
import com.google.gwt.event.dom.client.FocusEvent;
import com.google.gwt.event.dom.client.FocusHandler;
import com.google.gwt.event.dom.client.HasAllFocusHandlers;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Focusable;
import com.google.gwt.view.client.SelectionModel;
import com.google.inject.Inject;

import java.text.ParseException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import ru.weldalix.core.client.widgets.select.AbstractSelectListWidget;
import ru.weldalix.core.client.widgets.select.SelectItem;
import ru.weldalix.core.client.widgets.select.popup.PopupListSelectCell;
import ru.weldalix.core.client.widgets.select.search.SearchFeature;
import ru.weldalix.core.client.widgets.select2.extractor.SelectListCodeExtractor;
import ru.weldalix.core.client.widgets.select2.extractor.SelectListTitleExtractor;
import ru.weldalix.core.client.widgets.select2.extraoptions.ExtraOptionController;

/**
 * Базовый выпадающий список
 */
public abstract class AbstractSelectList<T, V, S, SEARCH extends SearchFeature, M extends SelectionModel<SelectItem>>
        extends Composite implements ISelectList<T, V>, HasAllFocusHandlers, Focusable
{
    /**
     * каждому уникальному значению к списке соответствует уникальный код выбора
     */
    protected final Map<String, T> items = Maps.newHashMap();

    /**
     * Holds the rows and the selection; this class keeps no row list of its own, so item counts
     * and index lookups are delegated to it.
     */
    @Inject
    protected AbstractSelectListWidget<S, M, SEARCH> selectWidget;

    /**
     * Turns an item into its row code. It can be replaced by setCodeExtractor, which affects only
     * items added afterwards, since existing map keys keep the codes they were stored under.
     */
    @Inject
    protected SelectListCodeExtractor<T> codeExtractor;

    @Inject
    protected SelectListTitleExtractor<T> titleExtractor;

    /**
     * Controllers registered through addExtraOption, kept in order; clear() inserts each of them
     * again.
     */
    protected List<ExtraOptionController<V, S>> extraOptions = Lists.newArrayList();

    /**
     * Focus and blur are DOM events on this composite's element, which after bind() is the wrapped
     * widget's element.
     */
    @Override
    public HandlerRegistration addBlurHandler(BlurHandler handler)
    {
        return addDomHandler(handler, BlurEvent.getType());
    }

    @Override
    public HandlerRegistration addFocusHandler(FocusHandler handler)
    {
        return addDomHandler(handler, FocusEvent.getType());
    }

    @Override
    public void addItem(T item)
    {
        addItem(item, true);
    }

    @Override
    public void addItem(T item, boolean selectable)
    {
        addItem(item, selectable, 0);
    }

    /**
     * All add methods end here; the shorter overloads default selectable to true and level to 0.
     */
    @Override
    public void addItem(T item, boolean selectable, int level)
    {
        String code = extractCode(item);
        selectWidget.addItem(titleExtractor.apply(item), code, selectable, level, null);
        // An item whose code is already present replaces the earlier entry in the map, so lookups
        // by that code return the later item.
        items.put(code, item);
    }

    @Override
    public void addItems(Collection<? extends T> items)
    {
        for(T t : items)
            addItem(t);
    }

    @Override
    public void addItems(T... items)
    {
        for(T t : items)
            addItem(t);
    }

    @Override
    public void addItemWithIndent(T item, int level)
    {
        addItem(item, true, level);
    }

    /**
     * Handlers receive the events fired by the relay set up in bind(), not the inner widget's own
     * S-typed events.
     */
    @Override
    public HandlerRegistration addValueChangeHandler(ValueChangeHandler<V> handler)
    {
        return addHandler(handler, ValueChangeEvent.getType());
    }

    public AbstractSelectList<T, V, S, SEARCH, M> bind()
    {
        initWidget(selectWidget);
        selectWidget.bind();
        selectWidget.addValueChangeHandler(new ValueChangeHandler<S>()
        {
            @Override
            public void onValueChange(ValueChangeEvent<S> event)
            {
                // getValue() is read when the inner event fires, so listeners get the V value
                // computed from the widget's new state rather than the raw S value.
                ValueChangeEvent.fire(AbstractSelectList.this, getValue());
            }
        });
        selectWidget.addValidationHandler(this);

        return this;
    }

    @Override
    public void clear()
    {
        // The map is emptied together with the widget so that no stale code can still resolve; the
        // extra options are then inserted again so they reappear in the emptied list.
        items.clear();
        selectWidget.clear();
        for(ExtraOptionController<V, S> extraOption : extraOptions)
        {
            extraOption.insertExtraOption();
        }
    }

    /**
     * Reads the code of the row at index from the widget and maps it back to an item; the result
     * is null when that code was never stored through addItem.
     */
    public T getItem(int index)
    {
        String code = selectWidget.getValue(index);
        return items.get(code);
    }

    @Override
    public int getItemCount()
    {
        return selectWidget.getItemCount();
    }

    public M getSelectionModel()
    {
        return selectWidget.getSelectionModel();
    }

    public AbstractSelectListWidget<S, M, SEARCH> getSelectWidget()
    {
        return selectWidget;
    }

    @Override
    public int getTabIndex()
    {
        return selectWidget.getTabIndex();
    }

    @Override
    public V getValueOrThrow() throws ParseException
    {
        // No ParseException is thrown here.
        return getValue();
    }

    @Override
    public boolean isEnabled()
    {
        return selectWidget.isEnabled();
    }

    @Override
    public void setAccessKey(char key)
    {
        selectWidget.setAccessKey(key);
    }

    public void setCell(PopupListSelectCell<SelectItem> cell)
    {
        selectWidget.setCell(cell);
    }

    public void setCodeExtractor(SelectListCodeExtractor<T> codeExtractor)
    {
        this.codeExtractor = codeExtractor;
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        selectWidget.setEnabled(enabled);
    }

    @Override
    public void setFocus(boolean focused)
    {
        selectWidget.setFocus(focused);
    }

    @Override
    public void setTabIndex(int index)
    {
        selectWidget.setTabIndex(index);
    }

    @Override
    public void setTitleExtractor(SelectListTitleExtractor<T> titleExtractor)
    {
        this.titleExtractor = titleExtractor;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setValue(V value)
    {
        setValue(value, false);
    }

    /**
     * A controller that is already active is ignored, so it is never listed or inserted twice;
     * otherwise it is listed first, then bound to the widget, and then its row is inserted.
     */
    protected void addExtraOption(ExtraOptionController<V, S> extraOption)
    {
        if(extraOption.isActive())
            return;

        extraOptions.add(extraOption);

        extraOption.bind(selectWidget);

        extraOption.insertExtraOption();
    }

    protected String extractCode(T t)
    {
        // Null maps to a fixed code, so an empty selection item gets a row code without calling
        // codeExtractor.
        if(t == null)
            return "emptySelectionItem";
        return codeExtractor.apply(t);
    };

    protected void removeExtraOption(ExtraOptionController<V, S> extraOption)
    {
        // Only an active controller that this list registered is unbound; one that is active but
        // not in the list is left untouched.
        if(!extraOption.isActive())
            return;

        if(extraOptions.remove(extraOption))
            extraOption.unbind();
    }
}
