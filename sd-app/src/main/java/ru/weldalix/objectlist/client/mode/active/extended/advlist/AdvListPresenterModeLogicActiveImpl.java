/*
 * Presenter logic for the active advlist view: it registers on the pager and on two event buses,
 * creates one controller per enabled feature code, and keeps the shared AdvlistSettingsClient in
 * step with the user's actions. Page moves and page-size changes are written into those settings
 * and followed by SaveListStatusEvent, which stores the overridden settings in the session under
 * the list UUID. Filter, removal, toolbar-action and reset events all lead to onFilterChanged,
 * which only clears the pager's object count. That count is fetched again from the server when the
 * user clicks the counter.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.inject.Provider;

import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.SecurityHelper;
import ru.weldalix.core.client.common.ObjectService;
import ru.weldalix.core.client.content.ContextualCallback;
import ru.weldalix.core.client.content.RefreshContentEvent;
import ru.weldalix.core.client.content.RefreshContentHandler;
import ru.weldalix.core.client.content.toolbar.actions.ActionExecutedEvent;
import ru.weldalix.core.client.content.toolbar.actions.ActionExecutedEventHandler;
import ru.weldalix.core.client.events.SetRemovedEvent;
import ru.weldalix.core.client.events.SetRemovedHandler;
import ru.weldalix.core.client.widgets.AbstractAttentionWidget;
import ru.weldalix.core.client.widgets.DoublePager;
import ru.weldalix.core.client.widgets.DtoCellTableImpl;
import ru.weldalix.core.client.widgets.PagerChangedEvent;
import ru.weldalix.core.client.widgets.PagerChangedHandler;
import ru.weldalix.core.shared.advlist.AdvlistConstants;
import ru.weldalix.metainfo.shared.ui.AdvlistPrsSelectTool;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.metainfo.shared.ui.Tool;
import ru.weldalix.objectlist.client.ObjectListContext;
import ru.weldalix.objectlist.client.extended.advlist.AdvList;
import ru.weldalix.objectlist.client.extended.advlist.AdvListGlobalContext;
import ru.weldalix.objectlist.client.extended.advlist.AdvlistSettingsHasChangedEvent;
import ru.weldalix.objectlist.client.extended.advlist.AdvlistSettingsHasChangedEventHandler;
import ru.weldalix.objectlist.client.extended.advlist.SaveListStatusEvent;
import ru.weldalix.objectlist.client.extended.advlist.SaveListStatusEventHandler;
import ru.weldalix.objectlist.client.extended.advlist.columns.AdvListAddColumnEvent;
import ru.weldalix.objectlist.client.extended.advlist.columns.AdvListAddColumnHandler;
import ru.weldalix.objectlist.client.extended.advlist.tempsettings.AdvlistSessionSettingsHelper;
import ru.weldalix.objectlist.client.mode.active.ObjectListActive;
import ru.weldalix.objectlist.client.mode.active.criteria.DtoCriteriaGenerator;
import ru.weldalix.objectlist.client.mode.active.extended.ExtendedListPresenterModeLogicActiveImpl;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.AdvListPresenterController;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.filter.AdvListFilterApplyAndHideEvent;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.filter.AdvListFilterApplyAndHideEventHandler;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.filter.AdvListFilterApplyEvent;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.filter.AdvListFilterApplyEventHandler;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.filter.AdvListFilterCancelEvent;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.filter.AdvListFilterCancelEventHandler;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.AddAdvlistSettingsToSelectToolEvent;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.AddAdvlistSettingsToSelectToolEventHandler;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.ResetAdvlistSettingsEvent;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.ResetAdvlistSettingsEventHandler;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.SetAdvlistSettingsEvent;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.SetAdvlistSettingsEventHandler;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.sort.ComplexSortChangedEvent;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.sort.ComplexSortChangedEventHandler;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.AdvListFilterResetEvent;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.AdvListFilterResetEventHandler;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettingsClient;

/**
 * Общие методы для активных представлений списков, имеющих расширенную таблицу и соответствующий тип модели
 *
 * @param <C>
 *            -тип content-а
 * @param <R>
 *            -тип context-а
 * @param <M>
 *            -тип mode-а
 */
public class AdvListPresenterModeLogicActiveImpl<C extends ObjectListBase, R extends ObjectListContext, M extends ObjectListActive>
        extends ExtendedListPresenterModeLogicActiveImpl<C, R, M, AdvList>
        implements
            AdvlistSettingsHasChangedEventHandler,
            AddAdvlistSettingsToSelectToolEventHandler,
            ResetAdvlistSettingsEventHandler,
            AdvListAddColumnHandler,
            SaveListStatusEventHandler,
            PagerChangedHandler,
            RefreshContentHandler,
            ComplexSortChangedEventHandler,
            SetAdvlistSettingsEventHandler
{
    /**
     * Codes that get no controller: the empty code and paging, which bindPager handles directly.
     */
    private static final List<String> NO_CONTROLLER_FEATURE_CODES = Lists.newArrayList("", "paging");

    @Inject
    @Named("advlistFeatureCodes")
    private ImmutableList<String> featureCodes;

    @Inject
    @Named("extendedListTable")
    protected DtoCellTableImpl table;

    @Inject
    @Named("advlistPager")
    protected DoublePager pager;

    /**
     * Maps a feature code to its controller provider; bindFeatures calls get on the entry for each
     * enabled code outside NO_CONTROLLER_FEATURE_CODES, so each such code needs a mapping or
     * binding fails with a NullPointerException.
     */
    @Inject
    private Map<String, Provider<? extends AdvListPresenterController>> featureControllers;

    @Inject
    private SecurityHelper securityHelper;

    @Inject
    private Provider<AdvlistSettingsClient> settings;

    @Inject
    private AdvListGlobalContext advListGlobalContext;

    @Inject
    private AdvlistEditableCellContext editableCellContext;

    @Inject
    @Named("listPresenterAttention")
    private AbstractAttentionWidget attentionMsg;

    @Inject
    @Named("listPresenterError")
    private AbstractAttentionWidget errorMsg;

    @Inject
    private ObjectService service;

    @Inject
    protected Provider<DtoCriteriaGenerator> criteriaGenerator;

    /**
     * Holds the controllers created by bindFeatures, keyed by code; onUnbind unbinds each of them,
     * and onAdvListAddColumnEvent looks up columnEditor here.
     */
    Map<String, AdvListPresenterController> features = Maps.newHashMap();

    private static final Logger LOG = Logger.getLogger(AdvListPresenterModeLogicActiveImpl.class.getName());

    @Inject
    AdvlistSessionSettingsHelper settingsOverrider;

    /**
     * Used only when the tool panel has no presentation-select tool; onBind then has it load the
     * data.
     */
    @Inject
    @Named("withoutPrs")
    private AdvlistSettingsHelper advlistSettingsHelper;

    /**
     * Для суперпользователя скрывает предупреждение; если добавленные настройки выбираемые, делает их текущими
     */
    @Override
    public void onAddAdvlistSettings(AddAdvlistSettingsToSelectToolEvent event)
    {
        // The warning is hidden only for a user whose UUID starts with superUser, and only while
        // it is visible; the error widget is cleared at the same time.
        if (securityHelper.getCurrentUser().getUUID().startsWith("superUser") && attentionMsg.isVisible())
            clearAttentionWidget();
        // Settings that are not selectable are added but do not become the current settings.
        if (event.getSettings().isSelectable())
            advListGlobalContext.setSettings(event.getSettings());
    }

    @Override
    public void onAdvListAddColumnEvent(AdvListAddColumnEvent event)
    {
        // This needs the columnEditor feature to be bound; otherwise get returns null and the call
        // throws.
        features.get("columnEditor").switchVisibility();
    }

    /**
     * Обработчик изменения настроек представления {@link AdvList}: приводит постраничник в соответствие с
     * настройками и при необходимости сбрасывает счетчик объектов
     */
    @Override
    public void onAdvlistSettingsChanged(AdvlistSettingsHasChangedEvent event)
    {
        // The range is taken from the stored page and page size and set before the page move, so
        // the move uses the new page size.
        pager.setRange(settings.get().getCurrentPage(), settings.get().getPageSize(), true);
        pager.toPage(settings.get().getCurrentPage(), false);
        // The object count is reset only when the event asks for it.
        if (event.needResetFilter())
            onFilterChanged();
    }

    /**
     * Вспомогательный обработчик изменения сортировки компонентом расширенного списка для инициации перерисовки списка.
     *
     */
    @Override
    public void onComplextSortChanged(ComplexSortChangedEvent event)
    {
        // Any column sort the table holds is dropped, and the list goes back to page 0, before the
        // refresh and save events fire.
        table.getColumnSortList().clear();
        pager.toPage(0, false);
        getContext().getEventBus().fireEvent(new RefreshContentEvent(getContent()));
        getContext().getEventBus().fireEvent(new SaveListStatusEvent());
    }

    @Override
    public void onPagerChanged(PagerChangedEvent event)
    {
        // The new page number and size are stored in the shared settings; the presentation counts
        // as changed only when the page size changed, not on a plain page move.
        settings.get().setCurrentPage(event.getNewPageNumber());
        settings.get().setPageSize(event.getNewPageSize());
        getContext().getEventBus()
                .fireEvent(new SaveListStatusEvent().setPresentationChanged(event.isPageSizeChanged()));
    }

    @Override
    public void onRefresh(RefreshContentEvent event)
    {
        // Editable cell state is reset after the redisplay on every content refresh.
        refreshDisplay();
        editableCellContext.reset();
    }

    @Override
    public void onResetAdvlistSettings()
    {
        // Unlike onAdvlistSettingsChanged, this ignores the stored settings and restores page 0
        // with AdvlistConstants.DEFAULT_PAGE_SIZE, then clears the object count.
        pager.setRange(0, AdvlistConstants.DEFAULT_PAGE_SIZE, true);
        pager.toPage(0, false);
        onFilterChanged();
    }

    /**
     * Вспомогательный обработчик для сохранения состояний {@link AdvList}
     */
    @Override
    public void onSaveListStatus(SaveListStatusEvent event)
    {
        // The page is reset only when the event asks for it, and that happens before the settings
        // are saved.
        if (event.isResetPage())
        {
            pager.toPage(0, false);
        }
        // The mode's show-related flag is copied into the settings before they are stored, so the
        // saved copy matches the mode; the session store is keyed by the list UUID and also
        // receives the removed flag.
        settings.get().setShowRelated(mode.isShowRelated());
        settingsOverrider.saveOverridedSettings(
                getContext().getObjectList().getUuid(),
                mode.isRemoved(),
                mode.isShowRelated(),
                event.isPresentationChanged(),
                settings.get());
    }

    /**
     * Устанавливает переданные в событии настройки расширенного списка
     */
    @Override
    public void onSetAdvlistSettings(SetAdvlistSettingsEvent event)
    {
        // Unlike onAddAdvlistSettings, this applies the settings without checking whether they are
        // selectable.
        advListGlobalContext.setSettings(event.getSettings());
    }

    /**
     * Вернет обработчик нажатий на счетчик объектов pagerа
     *
     * @return обработчик, запрашивающий количество объектов списка и отображающий его в pagerе
     */
    protected ClickHandler getAllCountClickHandler()
    {
        return new ClickHandler()
        {
            @Override
            public void onClick(ClickEvent event)
            {
                // Count criteria are built again on each click, and the server's count reaches the
                // pager only when the call succeeds.
                service.countObjects(criteriaGenerator.get().generateCountCriteria(),
                        new ContextualCallback<Integer>(context)
                        {
                            @Override
                            protected void handleSuccess(final Integer value)
                            {
                                pager.setObjectCount(value);
                            }
                        });
            }
        };
    }

    /**
     * Subclasses override this to take codes from the content; by default it returns the injected
     * advlistFeatureCodes list.
     */
    protected ImmutableList<String> getFeatureCodes()
    {
        return featureCodes;
    }

    @Override
    protected void onBind()
    {
        // Pager, sort and add-column handlers are registered before bindFeatures, and the settings
        // and refresh handlers after it; registerHandler keeps every registration.
        registerHandler(pager.addPagerChangedHandler(this));
        // These two events are handled on the presenter's own eventBus, while the other events use
        // the list context's bus.
        registerHandler(eventBus.addHandler(ComplexSortChangedEvent.getType(), this));
        registerHandler(eventBus.addHandler(AdvListAddColumnEvent.getType(), this));
        registerHandler(getContext().getEventBus().addHandler(SaveListStatusEvent.getType(), this));
        bindFeatures();
        registerHandler(getContext().getEventBus().addHandler(SetAdvlistSettingsEvent.getType(), this));
        registerHandler(
                getContext().getEventBus().addHandler(AdvlistSettingsHasChangedEvent.getType(), this));
        registerHandler(getContext().getEventBus()
                .addHandler(AddAdvlistSettingsToSelectToolEvent.getType(), this));
        registerHandler(getContext().getEventBus().addHandler(RefreshContentEvent.getType(), this));
        registerHandler(getContext().getEventBus().addHandler(ResetAdvlistSettingsEvent.getType(), this));
        registerHandler(pager.addObjectCountHandler(getAllCountClickHandler()));

        // Applying a filter, applying and hiding it, cancelling it, resetting it, changing the
        // removed flag and running any toolbar action all just reset the object count.
        registerHandler(getContext().getEventBus().addHandler(AdvListFilterApplyEvent.getType(),
                new AdvListFilterApplyEventHandler()
                {
                    @Override
                    public void onApplyListFilter(AdvListFilterApplyEvent event)
                    {
                        onFilterChanged();
                    }
                }));
        registerHandler(getContext().getEventBus().addHandler(AdvListFilterApplyAndHideEvent.getType(),
                new AdvListFilterApplyAndHideEventHandler()
                {
                    @Override
                    public void onApplyAndHideListFilter(AdvListFilterApplyAndHideEvent event)
                    {
                        onFilterChanged();
                    }
                }));

        registerHandler(getContext().getEventBus().addHandler(AdvListFilterCancelEvent.getType(),
                new AdvListFilterCancelEventHandler()
                {
                    @Override
                    public void onAdvListFilterCancel(AdvListFilterCancelEvent event)
                    {
                        onFilterChanged();
                    }
                }));

        registerHandler(getContext().getEventBus().addHandler(AdvListFilterResetEvent.getType(),
                new AdvListFilterResetEventHandler()
                {
                    @Override
                    public void onAdvListFilterReset(AdvListFilterResetEvent event)
                    {
                        onFilterChanged();
                    }
                }));

        registerHandler(getContext().getEventBus().addHandler(SetRemovedEvent.getType(), new SetRemovedHandler()
        {
            @Override
            public void setRemoved(SetRemovedEvent event)
            {
                onFilterChanged();
            }
        }));
        registerHandler(getContext().getEventBus().addHandler(ActionExecutedEvent.getType(),
                new ActionExecutedEventHandler()
                {
                    @Override
                    public void onActionExecutedEvent(ActionExecutedEvent e)
                    {
                        onFilterChanged();
                    }
                }));
        // With no presentation-select tool on the panel, the withoutPrs settings helper loads the
        // settings itself.
        if (!hasAdvlistPrs())
            advlistSettingsHelper.getData();
        // The base binding runs last, after every handler and feature controller is in place.
        super.onBind();
    }

    @Override
    protected void onUnbind()
    {
        // Feature controllers are unbound only after the base class has unbound.
        super.onUnbind();
        for (AdvListPresenterController controller : features.values())
            controller.unbind();
    }

    /**
     * Инициализирует и связывает контроллеры свойств представления согласно указанным свойствам
     */
    private void bindFeatures()
    {
        bindPager();
        for (String code : getFeatureCodes())
        {
            // Skipped codes get no controller, so they never appear in features.
            if (NO_CONTROLLER_FEATURE_CODES.contains(code))
                continue;
            // Each controller comes from its provider and is bound before it is stored under its
            // code.
            AdvListPresenterController controller = featureControllers.get(code).get();
            controller.bind();
            features.put(code, controller);
        }
    }

    /**
     * Скрывает постраничник, если постраничный вывод не включен, иначе обрабатывает выбор размера страницы.
     */
    private void bindPager()
    {
        // Without the paging code the pager is only hidden, and no page-size handler is added.
        if (!getFeatureCodes().contains("paging"))
        {
            pager.setVisible(false);
        }
        else
        {
            pager.addValueChangeHandler(new ValueChangeHandler<String>()
            {
                @Override
                public void onValueChange(ValueChangeEvent<String> event)
                {
                    try
                    {
                        // The selected value is parsed as the page size, so "50" sets size 50 and
                        // returns to page 0; a value that is not a number is logged at FINE and
                        // changes neither the size nor the page.
                        int pageSize = Integer.valueOf(event.getValue());
                        settings.get().setPageSize(pageSize);
                        pager.toPage(0, true);
                    }
                    catch (NumberFormatException e)
                    {
                        LOG.log(Level.FINE, e.getMessage(), e);
                    }
                }
            });
        }
    }

    /**
     * Чистит attentionWidget
     */
    private void clearAttentionWidget()
    {
        errorMsg.clear();
        attentionMsg.setVisible(false);
    }

    /**
     * Проверяет, есть ли на панели инструментов контента инструмент выбора представления
     */
    private boolean hasAdvlistPrs()
    {
        // Returns true at the first AdvlistPrsSelectTool it finds, and false when there is none or
        // the panel is empty.
        for (Tool tool : content.getToolPanel().getTools())
            if (tool instanceof AdvlistPrsSelectTool)
                return true;
        return false;
    }

    /**
     * Обработчик изменений для фильтров: сбрасывает счетчик объектов в постраничнике.
     */
    private void onFilterChanged()
    {
        // Only the count is reset here; the list itself is not reloaded.
        pager.resetObjectCount();
    }
}
