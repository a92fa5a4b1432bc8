/*
 * Builds a select field from a value widget, shown in a FlowPanel, and a PopupCellList whose
 * CellList is fed by an IDataProvider. A CountSearchInfo line sits at the bottom of the popup, and
 * an optional search panel sits at the top. Calls must come in order: the constructor, then
 * setValueAdapter (subclasses do this in their constructor), then init, then optionally
 * initSearch. The popup, data provider and hide timer stay null until init runs. The searchString
 * field is shared by runSearch, reset and the ready handlers. The popup's enabled flag is cleared
 * while a search reloads and is set again on the provider's next ready event.
 */
package ru.weldalix.core.client.widgets.clselect;

import com.google.common.base.Predicate;
import com.google.gwt.cell.client.Cell;
import com.google.gwt.core.client.Scheduler;
import com.google.gwt.core.client.Scheduler.ScheduledCommand;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.logical.shared.CloseEvent;
import com.google.gwt.event.logical.shared.CloseHandler;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.cellview.client.CellList;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.TakesValue;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.view.client.CellPreviewEvent;
import com.google.gwt.view.client.CellPreviewEvent.Handler;
import com.google.gwt.view.client.DefaultSelectionEventManager;
import com.google.gwt.view.client.DefaultSelectionEventManager.EventTranslator;
import com.google.gwt.view.client.DefaultSelectionEventManager.SelectAction;
import com.google.gwt.view.client.Range;
import com.google.gwt.view.client.SetSelectionModel;

import java.text.ParseException;

import javax.annotation.Nullable;
import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.DataSourceReadyEvent;
import ru.weldalix.core.client.common.DataSourceReadyEventHandler;
import ru.weldalix.core.client.common.IDataProvider;
import ru.weldalix.core.client.common.IHasSearchDataProvider;
import ru.weldalix.core.client.mvp.HasUnbind;
import ru.weldalix.core.client.validation.ValidationEvent;
import ru.weldalix.core.client.validation.ValidationEventHandler;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.WidgetStyleUpdater;
import ru.weldalix.core.client.widgets.select.SelectListResources;
import ru.weldalix.core.client.widgets.select.search.SelectSearchInfoPanelWidget;
import ru.weldalix.core.client.widgets.select2.extractor.SelectListCodeExtractor;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.dto.SelectedValueDtObject;
import ru.weldalix.core.shared.utils.ParseExceptionsUtils;

/**
 * Реализация списка, использующего {@link CellList} как основную реализацию
 */
public abstract class AbstractSelectCellList<T extends ITitled, V> extends Composite implements SelectCellList<V>,
        HasSelectableFilter<T>, HasUnbind
{
    @Inject
    protected SelectListResources resources;
    @Inject
    protected WidgetResources widgetResources;
    @Inject
    protected CountSearchInfo countSearchInfo;
    @Inject
    protected SelectListCodeExtractor<T> codeExtractor;
    @Inject
    CommonMessages messages;

    protected FlowPanel panel;
    protected IsSelectValueWidget valueWidget;
    protected PopupCellList<T> popup;
    protected SelectSearchInfoPanelWidget searchInfo;
    protected boolean fireValueEvent = true;
    protected IDataProvider<T> dataProvider;

    @Nullable
    protected Predicate<T> selectableFilter;

    private TakesValue<V> valueAdapter;
    /**
     * Translates cell events for single selection: a plain click or a Space key-up selects the row
     * when the filter is null or accepts it, and is ignored otherwise. Every other event gets
     * default handling, and the current selection is never cleared first. init reads this field,
     * so a subclass that replaces it must do so before calling init.
     */
    protected EventTranslator<T> eventTranslator = new EventTranslator<T>()
    {

        public boolean clearCurrentSelection(CellPreviewEvent<T> event)
        {
            return false;
        }

        public SelectAction translateSelectionEvent(CellPreviewEvent<T> event)
        {
            NativeEvent nativeEvent = event.getNativeEvent();
            String type = nativeEvent.getType();
            if ((Event.ONCLICK == Event.getTypeInt(type) && !nativeEvent.getCtrlKey() && !nativeEvent.getMetaKey())
                            || (Event.ONKEYUP == Event.getTypeInt(type) && KeyCodes.KEY_SPACE == nativeEvent
                                            .getKeyCode()))
            {
                return selectableFilter == null || selectableFilter.apply(event.getValue()) ? SelectAction.SELECT
                        : SelectAction.IGNORE;
            }
            return SelectAction.DEFAULT;
        }
    };
    private boolean enabled = true;
    private String searchString = "";
    private Timer hidePopupTimer;

    /**
     * Only wraps the value widget in the outer panel; the popup and data wiring are created later
     * by init.
     */
    protected AbstractSelectCellList(IsSelectValueWidget w)
    {
        valueWidget = w;
        panel = new FlowPanel();
        panel.add(valueWidget);
        initWidget(panel);
    }

    @Override
    public void acceptFocusStyleUpdater(String code, WidgetStyleUpdater styleUpdater)
    {
        styleUpdater.setFocusAndBlurHandlers(code, valueWidget.asWidget());
    }

    @Override
    public void acceptValidationStyleUpdater(String code, WidgetStyleUpdater styleUpdater)
    {
        // Listens for ValidationEvent fired on this composite and passes only the validity flag to
        // the value widget.
        addHandler(new ValidationEventHandler()
        {
            @Override
            public void onValidation(ValidationEvent event)
            {
                valueWidget.onValid(event.isValid());
            }
        }, ValidationEvent.getType());
    }

    @Override
    public HandlerRegistration addValueChangeHandler(ValueChangeHandler<V> handler)
    {
        return addHandler(handler, ValueChangeEvent.getType());
    }

    public PopupCellList<T> getPopup()
    {
        return popup;
    }

    @Override
    public Predicate<T> getSelectableFilter()
    {
        return selectableFilter;
    }

    @SuppressWarnings("unchecked")
    public SetSelectionModel<T> getSelectionModel()
    {
        // The cast holds because init installs a SetSelectionModel on the popup.
        return (SetSelectionModel<T>)popup.getSelectionModel();
    }

    @Override
    public int getTabIndex()
    {
        return valueWidget.getTabIndex();
    }

    @Override
    public V getValue()
    {
        return ParseExceptionsUtils.getValueSafe(this);
    }

    public TakesValue<V> getValueAdapter()
    {
        return valueAdapter;
    }

    @Override
    public V getValueOrThrow() throws ParseException
    {
        // Reads straight from the value adapter, which must already be set, so a ParseException
        // from it reaches the caller.
        return valueAdapter.getValue();
    }

    public IsSelectValueWidget getValueWidget()
    {
        return valueWidget;
    }

    @Override
    public void hidePopup()
    {
        popup.hide();
    }

    /**
     * Creates the popup list and installs the selection model with a manager built from
     * eventTranslator. It then attaches the data provider and count pager and arms the delayed
     * reset on close. Call it once, after the value adapter and any replacement translator are in
     * place.
     */
    public void init(Cell<T> cell, SetSelectionModel<T> selectionModel, IDataProvider<T> dataProvider)
    {
        popup = new PopupCellList<T>(cell, resources);
        // A page is 25 rows; refreshPopupCellList resets to the same size, and scrolling in
        // PopupCellList grows it by 25 at a time.
        popup.getCellList().setPageSize(25);
        Handler<T> selectionEventHandler = DefaultSelectionEventManager.<T> createCustomManager(eventTranslator);
        popup.setSelectionModel(selectionModel, selectionEventHandler);

        this.dataProvider = dataProvider;
        // Runs on every ready event from the provider: it shows the count line again and
        // re-enables the popup, which runSearch disabled while loading.
        this.dataProvider.addReadyHandler(new DataSourceReadyEventHandler()
        {
            @Override
            public void onDataSourceReady(DataSourceReadyEvent event)
            {
                countSearchInfo.setVisible(true);
                popup.setEnabled(true);

                // The shown value is redrawn only when no search is active and the popup is
                // closed, so an open list or a running search keeps its text.
                if (StringUtilities.isEmpty(searchString) && !popup.isShowing())
                {
                    showValue();
                }

                // New rows can change the list's height, so an open popup is placed again.
                if (popup.isShowing())
                {
                    repositionPopup();
                }

                // при фильтрации скриптом обновляем выбранные значения, если они изменились
                if (event.isFilteredByScript())
                {
                    if (event.getSelectedValues() != null && event.getSelectedValues().isChange())
                    {
                        refreshValue(event.getSelectedValues());
                    }
                }
            }
        });
        popup.add(countSearchInfo);
        countSearchInfo.setDisplay(popup.getCellList());
        countSearchInfo.setDataProvider(this.dataProvider);
        countSearchInfo.setVisible(false);
        countSearchInfo.addStyleName(widgetResources.additional().selectSearchBottom());
        this.dataProvider.addDataDisplay(popup.getCellList());
        hidePopupTimer = new Timer()
        {
            @Override
            public void run()
            {
                if (!popup.isShowing())
                {
                    reset();
                }
            }
        };
        popup.addCloseHandler(new CloseHandler<PopupPanel>()
        {
            @Override
            public void onClose(CloseEvent<PopupPanel> event)
            {
                // Closing waits 600 ms before resetting, and the reset only happens if the popup
                // is still hidden then. Because showPopup cancels this timer, reopening within
                // that time keeps the current search.
                hidePopupTimer.schedule(600);
            }
        });
        valueWidget.init();
    }

    public void initSearch()
    {
        // Puts the search panel first in the popup, above the list, hidden until results arrive.
        // Call this after init, which creates popup and dataProvider, and before runSearch, which
        // writes to searchInfo.
        popup.insert(searchInfo = new SelectSearchInfoPanelWidget(""), 0);
        searchInfo.setVisible(false);
        dataProvider.addReadyHandler(new DataSourceReadyEventHandler()
        {
            @Override
            public void onDataSourceReady(DataSourceReadyEvent event)
            {
                searchInfo.setVisible(!StringUtilities.isEmpty(searchString));
                countSearchInfo.setVisible(true);
                popup.setEnabled(true);
            }
        });
        valueWidget.initSearch();
    }

    @Override
    public boolean isEnabled()
    {
        return enabled;
    }

    public void refreshPopupCellList()
    {
        countSearchInfo.setVisible(false);
        CellList<T> cellList = popup.getCellList();
        // Passing true fires a range change even when the range is unchanged, so the provider
        // reloads the first 25 rows into the cleared list.
        cellList.setVisibleRangeAndClearData(new Range(0, 25), true);
    }

    public void reset()
    {
        // The search is cleared only when search was set up, because runSearch writes to
        // searchInfo.
        if (searchInfo != null)
        {
            runSearch("");
        }
        popup.hide();
        valueWidget.reset();
    }

    @Override
    public void runSearch(String searchString)
    {
        // Null becomes empty and the text is trimmed, so "  ab " and "ab" count as the same
        // search; an unchanged search returns without reloading.
        searchString = searchString == null ? "" : searchString.trim();

        if (searchString.equals(this.searchString))
        {
            return;
        }

        this.searchString = searchString;
        searchInfo.setSerchText(searchString);
        searchInfo.setVisible(false);
        countSearchInfo.setVisible(false);

        // Only a provider that supports search receives the string. It disables the popup so
        // clicks on stale rows are ignored, then reloads the first page. Other providers keep
        // their data, but the stored string still affects setNoElementsIfEmpty and the ready
        // handlers.
        if (dataProvider instanceof IHasSearchDataProvider)
        {
            ((IHasSearchDataProvider)dataProvider).setSearchString(searchString);
            popup.setEnabled(false);
            refreshPopupCellList();
        }
    }

    @Override
    public void setAccessKey(char key)
    {
        valueWidget.setAccessKey(key);
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
        valueWidget.setEnabled(enabled);
    }

    @Override
    public void setFocus(boolean focused)
    {
        valueWidget.setFocus(focused);
    }

    @Override
    public void setSelectableFilter(@Nullable Predicate<T> predicate)
    {
        this.selectableFilter = predicate;
    }

    @Override
    public void setTabIndex(int index)
    {
        valueWidget.setTabIndex(index);
    }

    @Override
    public void setValue(V value)
    {
        setValue(value, false);
    }

    @Override
    public void setValue(V value, boolean fireEvents)
    {
        // fireValueEvent holds the caller's choice only while the adapter applies the value, so
        // selection handlers in subclasses can skip firing. It is then set back to true for
        // user-driven changes.
        fireValueEvent = fireEvents;
        valueAdapter.setValue(value);
        getValue();
        fireValueEvent = true;
    }

    public void setValueAdapter(TakesValue<V> valueAdapter)
    {
        this.valueAdapter = valueAdapter;
    }

    @Override
    public void showPopup()
    {
        // Cancels a pending delayed reset first. The popup then takes the value widget's width and
        // sits just below it: a widget at left 40, top 100, 24 px high and 300 px wide gives a
        // 300px popup at (40, 124).
        hidePopupTimer.cancel();
        Widget w = valueWidget.asWidget();
        popup.setWidth(w.getOffsetWidth() + Style.Unit.PX.getType());
        popup.setPopupPosition(w.getAbsoluteLeft(), w.getAbsoluteTop() + w.getOffsetHeight());
        popup.show();
    }

    @Override
    public void unbind(AsyncCallback<Void> callback)
    {
        if (dataProvider instanceof HasUnbind)
        {
            ((HasUnbind)dataProvider).unbind(callback);
        }
    }

    protected void addToOuterPanel(IsWidget widget)
    {
        panel.add(widget);
    }

    protected void addToPopup(IsWidget widget)
    {
        popup.add(widget);
    }

    protected String extractCode(T t)
    {
        // A null item maps to the fixed code "emptySelectionItem"; any other item goes through the
        // injected code extractor.
        if (t == null)
        {
            return "emptySelectionItem";
        }
        return codeExtractor.apply(t);
    }

    /**
     * Hook for script-filtered ready events whose selected values changed; the base class does
     * nothing.
     */
    protected void refreshValue(SelectedValueDtObject selectedObject)
    {
        // реализуется в потомках
    }

    protected void setNoElementsIfEmpty()
    {
        // The no-elements text replaces the value only when the list has zero rows and no search
        // is active, so an empty search result leaves the field's text alone.
        if (popup.getCellList().getRowCount() == 0 && StringUtilities.isEmpty(searchString))
        {
            valueWidget.showValue(messages.noElements());
        }
    }

    protected abstract void showValue();

    private void repositionPopup()
    {
        // Deferred so that showPopup measures the value widget after the current event finishes;
        // the showing check skips it if the popup closed in between.
        Scheduler.get().scheduleDeferred(new ScheduledCommand()
        {
            @Override
            public void execute()
            {
                if (popup.isShowing())
                {
                    showPopup();
                }
            }
        });
    }
}
