/*
 * Drives the advanced list's mass-operation bar. On bind it builds a tool panel, either from the
 * configured tools and toolbar features or from every tool a mass-operation window context offers.
 * It then passes that panel to the content factory and adds the resulting presenter's widget to
 * the display container. A refresh event may first request permissions for newly selected objects;
 * the request's callback reports to a ReadyState whose hooks start and stop processing on the tool
 * panel. refreshDisplay updates the selected count, refreshes the tool panel and hides the bar
 * when nothing is selected.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.massoperation;

import com.google.common.base.Function;
import com.google.common.collect.Sets;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.view.client.SetSelectionModel;
import com.google.inject.name.Named;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;
import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.content.AbstractContentPresenter;
import ru.weldalix.core.client.content.ContentPresenter;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.content.factory.ContentFactory;
import ru.weldalix.core.client.content.toolbar.ToolBarUtils;
import ru.weldalix.core.client.content.toolbar.ToolRegistry;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.shared.HasReadyState;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.core.shared.utils.ReadyState;
import ru.weldalix.metainfo.shared.PermissionHolder;
import ru.weldalix.metainfo.shared.ui.ActionTool;
import ru.weldalix.metainfo.shared.ui.LocalizedString;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.metainfo.shared.ui.RelObjectList;
import ru.weldalix.metainfo.shared.ui.Tool;
import ru.weldalix.metainfo.shared.ui.ToolBar;
import ru.weldalix.metainfo.shared.ui.ToolPanel;
import ru.weldalix.metainfo.shared.ui.Window;
import ru.weldalix.objectlist.client.ListContextInitializer;
import ru.weldalix.objectlist.client.ObjectListContext;
import ru.weldalix.objectlist.client.extended.advlist.AdvListGlobalContext;
import ru.weldalix.objectlist.client.mode.active.ObjectListActive;
import ru.weldalix.objectlist.client.mode.active.data.AdvListReloadedEvent;
import ru.weldalix.objectlist.shared.advlist.GetAdvlistToolsPermissionsAction;
import ru.weldalix.objectlist.shared.advlist.GetAdvlistToolsPermissionsResponse;

/**
 * Реализация пребентера для панели с массовыми операциями расширенного списка
 * 
 */
public class AdvListMassOperationPresenterImpl<R extends ObjectListContext, RR extends Context> extends
        AbstractContentPresenter<AdvListMassOperationDisplay, ObjectListBase, R> implements
        AdvListMassOperationPresenter<R>
{
    @Inject
    private CommonMessages commonMessages;
    @Inject
    private AdvListMassOperationMessages messages;
    @Inject
    private ToolBarUtils toolBarUtils;
    @Inject
    private ToolRegistry toolRegistry;
    @Inject
    private ContentFactory<R> contentFactory;
    @Inject
    private DispatchAsync service;
    /**
     * Named selection of list rows; the size of its selected set drives both the count label and
     * the bar's visibility.
     */
    @Inject
    @Named("selectionModel")
    private SetSelectionModel<DtObject> selectionModel;
    @Inject
    private ListContextInitializer<RR> contextInitializer;
    @Inject
    private AdvListGlobalContext advlistGlobalContext;
    /**
     * Презентер для панели с кнопками
     */
    ContentPresenter<ToolPanel, R> toolPanelPresenter;
    
    /**
     * Класс, дополняющий кнопки на панели с кнопками для массовых операций в расширенном списке - такими, как
     * корректное размещение в тулбарах.
     */
    private class AdvListMassOperationsToolUpdater implements Function<Tool, Tool>
    {
        /**
         * When set, each processed tool is attached to this toolbar; when null, the tool's toolbar
         * is left as it is.
         */
        @CheckForNull
        private final ToolBar toolBar;
        
        public AdvListMassOperationsToolUpdater()
        {
            this(null);
        }
        
        public AdvListMassOperationsToolUpdater(@Nullable ToolBar toolBar)
        {
            this.toolBar = toolBar;
        }
        
        /**
         * Changes the tool in place and returns the same instance: it becomes a link, delete may
         * be renamed to break link, and the captions in every locale are lowercased.
         */
        @Override
        public Tool apply(Tool input)
        {
            input.setPresentationType("link");
            // The rename runs before lowercasing, so the comparison with commonMessages.delete()
            // sees the caption in its original case.
            if (isDeleteToolOnRelObjectList(input))
            {
                changeDeleteCaptionToBreakLinkCaption(input);
            }
            {
                for (LocalizedString caption : input.getCaption())
                {
                    caption.setValue(caption.getValue().toLowerCase());
                }
            }
            if (null != toolBar)
            {
                input.setToolBar(toolBar);
            }
            return input;
        }
        
        /**
         * Если мы работаем в расширенном списке связанных объектов имеет смысл заменить название кнопки "удалить" на
         * "разорвать связь"
         * 
         * @param input - тул, для которого меняем название
         */
        private void changeDeleteCaptionToBreakLinkCaption(Tool input)
        {
            for (LocalizedString caption : input.getCaption())
            {
                // Exact, case-sensitive match against the localized delete text; caption values
                // that differ are left unchanged.
                if (caption.getValue().equals(commonMessages.delete()))
                {
                    caption.setValue(commonMessages.breakLink());
                }
            }
        }
        
        /**
         * Определяет работаем ли мы на панельке расшренного списка объектов связаннных с каким-то определенным
         * 
         * @param input - кнопка, которую проверяем
         * @return - true если это расширенный список связанных объектов, а кнопка удаления
         */
        private boolean isDeleteToolOnRelObjectList(Tool input)
        {
            // All three conditions must hold: the tool is an ActionTool, the content is a
            // RelObjectList, and the action code is "del".
            return input instanceof ActionTool && getContent() instanceof RelObjectList
                    && "del".equals(((ActionTool)input).getAction());
        }
    }
    
    /**
     * Synchronization point for the permission request; GetPermissionsCallback reports to it, and
     * the hooks registered in onBind react to it.
     */
    private ReadyState permissionSynchronzation = new ReadyState(this);
    
    @Inject
    public AdvListMassOperationPresenterImpl(AdvListMassOperationDisplay display, EventBus eventBus)
    {
        super(display, eventBus, "AdvListMassOperation");
    }
    
    /**
     * Example: with three rows selected, the label gets messages.itemsSelected(3), whose plural
     * form follows the count.
     */
    @Override
    public void initMetainfo()
    {
        // Из модели вытаскиваем общее количество и ставим переменную цифрой изменившееся кол-во лейбе
        int selectedNumber = selectionModel.getSelectedSet().size();
        getDisplay().getTotalSelectedLabel().setText(messages.itemsSelected(selectedNumber));
    }
    
    @Override
    public void onAdvListReload(AdvListReloadedEvent event)
    {
    }
    
    /**
     * Only uuids not yet in the mode's permission map are sent; example: a selection {a, b, c}
     * with a already checked sends {b, c}, and a fully checked selection only refreshes.
     */
    @Override
    public void onMassOperationRefresh(AdvListMassOperationRefreshEvent event)
    {
        if (!getMode().isCheckObjectPermissions())
        {
            refreshDisplay();
            return;
        }
        Map<String, PermissionHolder> permissions = getMode().getObjectPermissions();
        Set<String> alreadyChecked = permissions.keySet();
        
        Set<DtObject> selectedObjects = selectionModel.getSelectedSet();
        // needCheck is a separate HashSet, so removing the checked uuids changes neither the
        // selection nor the permission map.
        HashSet<String> needCheck = Sets.newHashSet(CommonUtils.extractUuids(selectedObjects));
        needCheck.removeAll(alreadyChecked);
        
        if (needCheck.isEmpty())
        {
            refreshDisplay();
            return;
        }
        
        // Sends every tool of the mass-operation panel with the unchecked uuids;
        // GetPermissionsCallback merges the answer and redraws.
        service.execute(new GetAdvlistToolsPermissionsAction(Sets.newHashSet(getMode().getMassOperationsToolPanel()
                .getTools()), needCheck), new GetPermissionsCallback());
    }
    
    /**
     * Updates the count label first, then resetContainer refreshes the tool panel and sets the
     * bar's visibility from the same selection.
     */
    @Override
    public void refreshDisplay()
    {
        super.refreshDisplay();
        initMetainfo();
        resetContainer();
    }
    
    @Override
    protected void onBind()
    {
        // Handlers are registered on the context's event bus, not on the bus passed to the
        // constructor.
        registerHandler(getContext().getEventBus().addHandler(AdvListReloadedEvent.getType(), this));
        registerHandler(getContext().getEventBus().addHandler(AdvListMassOperationRefreshEvent.getType(), this));
        permissionSynchronzation.registerSynchronization(new HasReadyState.SynchronizationCallback(this)
        {
            @Override
            public void notReady()
            {
                // toolPanelPresenter is set only in the content factory callback below, so it can
                // still be null when the ready state changes.
                if (toolPanelPresenter != null)
                {
                    toolPanelPresenter.getDisplay().startProcessing();
                }
            }

            @Override
            public void ready()
            {
                if (toolPanelPresenter != null)
                {
                    toolPanelPresenter.getDisplay().stopProcessing();
                }
                refreshDisplay();
            }
            
            // On failure the processing state still ends and the display is redrawn with whatever
            // permissions are already known.
            @Override
            public void error()
            {
                // Выставим признак готовности, чтобы все прошло, но с ошибкой.
                ready();
            }
        });

        // The configured path needs both a tool map and a toolbar feature list; if either is null,
        // the panel uses every tool available to the mass-operation window context.
        if (getMode().getTools() != null && getMode().getToolBarFeatures() != null)
        {
            // config
            getMode().setMassOperationsToolPanel(createToolPanelWithConfiguredActionTools());
        }
        else
        {
            // no config
            getMode().setMassOperationsToolPanel(createToolPanelWithAllPossibleActionTools());
        }
        
        // Drops widgets other than the first child before the new tool panel display is appended.
        clearContainer();
        contentFactory.build(getMode().getMassOperationsToolPanel(), advlistGlobalContext.getAdvListContext(),
                new BasicCallback<ContentPresenter<ToolPanel, R>>(getDisplay())
                {
                    @Override
                    protected void handleSuccess(ContentPresenter<ToolPanel, R> value)
                    {
                        toolPanelPresenter = value;
                        getDisplay().getContainer().add(toolPanelPresenter.getDisplay());
                    }
                });
    }
    
    /**
     * Удаление из контейнера всех элементов, кроме первого
     */
    private void clearContainer()
    {
        // The count is read once and index 1 is removed each time; example: four widgets give
        // three removals, leaving only index 0, and with zero or one widget the loop does nothing.
        for (int i = 1, size = getDisplay().getContainer().getWidgetCount(); i < size; i++)
        {
            getDisplay().getContainer().remove(1);
        }
    }
    
    /**
     * Builds tools for an empty Window in the mass-operation context, then gathers them into one
     * toolbar whose panel is parented to this list content.
     */
    private ToolPanel createToolPanelWithAllPossibleActionTools()
    {
        Context context = contextInitializer.createWindowContextForMassOperations();
        Window content = new Window();
        ToolPanel result = toolBarUtils.create(content, context, new AdvListMassOperationsToolUpdater());
        result = moveAllToolsToSingleToolBar(result);
        result.setParent(getContent());
        return result;
    }
    
    /**
     * The first toolbar holds the mode's configured tools, each pointed at it by the updater;
     * after it comes one toolbar per feature code, in list order, each filled by its registered
     * feature.
     */
    private ToolPanel createToolPanelWithConfiguredActionTools()
    {
        ToolPanel result = new ToolPanel(getContent());
        ToolBar toolBar = new ToolBar(result);
        toolBar.getTools().addAll(
                CollectionUtils.transform(getMode().getTools().values(),
                        new AdvListMassOperationsToolUpdater(toolBar)));
        result.getToolBars().add(toolBar);
        for (String tbFeature : getMode().getToolBarFeatures())
        {
            ToolBar tb = new ToolBar(result);
            toolRegistry.getToolBarFeature(tbFeature).customizeAdvListMassOperation(tb,
                    getContext(), getMode());
            CollectionUtils.transform(tb.getTools(), new AdvListMassOperationsToolUpdater());
            result.getToolBars().add(tb);
        }
        return result;
    }
    
    /**
     * The cast requires the context's mode to be an ObjectListActive.
     */
    private ObjectListActive getMode()
    {
        return (ObjectListActive)getContext().getMode();
    }
    
    /**
     * Replaces all toolbars with a single one that holds every tool of the panel, each pointed at
     * it by the updater; getTools is called before the old toolbars are cleared.
     */
    private ToolPanel moveAllToolsToSingleToolBar(ToolPanel toolPanel)
    {
        ToolBar toolBar = new ToolBar(toolPanel);
        toolBar.getTools().addAll(
                CollectionUtils.transform(toolPanel.getTools(), new AdvListMassOperationsToolUpdater(toolBar)));
        toolPanel.setParent(getContent());
        toolPanel.getToolBars().clear();
        toolPanel.getToolBars().add(toolBar);
        return toolPanel;
    }
    
    /**
     * Example: deselecting the last row makes the selected set empty, so setVisible(false) hides
     * the whole bar.
     */
    private void resetContainer()
    {
        if (this.toolPanelPresenter != null)
        {
            this.toolPanelPresenter.refreshDisplay();
        }
        getDisplay().setVisible(!selectionModel.getSelectedSet().isEmpty());
    }
    
    /**
     * Passing permissionSynchronzation to the base callback ties the request to the ready-state
     * hooks registered in onBind.
     */
    private class GetPermissionsCallback extends BasicCallback<GetAdvlistToolsPermissionsResponse>
    {
        public GetPermissionsCallback()
        {
            super(permissionSynchronzation);
        }
        
        @Override
        protected void handleSuccess(GetAdvlistToolsPermissionsResponse value)
        {
            // Merges the result into the mode's shared map, so later refresh events skip these
            // uuids.
            getMode().getObjectPermissions().putAll(value.getObjectPermissions());
            refreshDisplay();
        }
    }
}
