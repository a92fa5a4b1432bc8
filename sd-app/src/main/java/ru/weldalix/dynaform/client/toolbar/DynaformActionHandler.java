/*
 * Base handler for toolbar action type T: it decides whether the action is enabled and runs it
 * over the objects of the current DynaContext. After field injection, the two init methods take
 * the executor and the availability predicates for T from their providers. execute fires
 * StartActionEvent, optionally reloads the selected objects from the server and writes them back
 * into the context, and only then hands them to the executor. Subclasses can shape the reload
 * through getActionProperties and isActionUseAllProperties, or replace the server call via
 * listObjects.
 */
package ru.weldalix.dynaform.client.toolbar;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Sets;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import ru.weldalix.core.client.common.ObjectService;
import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.client.content.toolbar.actions.ActionHandler;
import ru.weldalix.core.client.content.toolbar.actions.StartActionEvent;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.DynaContextDecorator;
import ru.weldalix.dynaform.client.actioncommand.FormContextDecorator;
import ru.weldalix.dynaform.client.content.objectlist.listpresentation.extended.advlist.AdvListToolBarDynaContext;
import ru.weldalix.dynaform.client.toolbar.executors.ActionExecutor;
import ru.weldalix.dynaform.client.toolbar.executors.ActionExecutorProvider;
import ru.weldalix.objectlist.client.mode.active.ObjectListActive;

/**
 * Базовый обработчик действия
 */
public class DynaformActionHandler<T extends ToolBarAction> implements ActionHandler
{
    @Inject
    protected EventBus eventBus;
    @SuppressWarnings("rawtypes")
    @Inject
    protected ObjectService service;
    @Inject
    protected ObjectChecker<T> objectEnabledChecker;
    @Inject
    private T toolBarAction;

    /**
     * Filled by init(ContextCheckers); isEnabled needs it set.
     */
    protected List<Predicate<ActionToolContext>> contextEnabledCheckers;
    /**
     * Filled by init(ActionExecutorProvider) with an executor built for this handler's context;
     * executeAfterReload asserts it is present.
     */
    protected ActionExecutor<T> executor;
    protected final ActionToolContext context;

    public DynaformActionHandler(ActionToolContext context)
    {
        this.context = context;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void execute()
    {
        eventBus.fireEvent(new StartActionEvent()); // вызываем обновления журнала дейстий
        // The parent context is cast to DynaContext, so any other context type throws here.
        final DynaContext ctx = (DynaContext)context.getParentContext();
        final Set<DtObject> objects = ctx.getObjects();

        // Advanced list toolbar: the selected objects are fetched again and put back as the list's
        // selection.
        if(toolBarAction.needReload() && ctx instanceof AdvListToolBarDynaContext)
        {
            final AdvListToolBarDynaContext advListContext = (AdvListToolBarDynaContext)ctx;
            // The criteria lists the UUIDs of the current objects, so three selected rows give a
            // criteria over those three UUIDs.
            DtoCriteria criteria = new DtoCriteria(Iterables.transform(objects, (Function)CommonUtils.UUIDExtractor.INSTANCE));
            // Unless the action wants all attributes, the requested properties are set from the
            // list mode's attribute codes and getActionProperties.
            if(!isActionUseAllProperties())
                criteria.setProperties(advListContext.getMode().getAttributeCodes()).setProperties(getActionProperties());
            listObjects(criteria, new BasicCallback<List<DtObject>>()
            {
                @Override
                protected void handleSuccess(List<DtObject> value)
                {
                    AdvListToolBarDynaContext advListContext = (AdvListToolBarDynaContext)ctx;
                    ((ObjectListActive)advListContext.getMode()).setSelectedObjects(Sets.newHashSet(value));
                    // The executor runs only from handleSuccess, so it sees the reloaded objects.
                    executeAfterReload();
                }
            });
        }
        else if(toolBarAction.needReload() && ctx instanceof DynaContextDecorator && !ctx.getClass().equals(FormContextDecorator.class))
        {
            DtoCriteria criteria = new DtoCriteria(Iterables.transform(objects, (Function)CommonUtils.UUIDExtractor.INSTANCE));
            listObjects(criteria, new BasicCallback<List<DtObject>>()
            {
                @Override
                protected void handleSuccess(List<DtObject> value)
                {
                    DynaContextDecorator dynaContext = (DynaContextDecorator)ctx;
                    dynaContext.setObjects(value);
                    executeAfterReload();
                }
            });
        }
        else
        {
            // With no reload needed, the executor runs at once on the objects already in the
            // context.
            executeAfterReload();
        }
    }

    public void executeAfterReload()
    {
        CommonUtils.assertNotNull(executor, "Executor");
        // The objects are read again from the context instead of reusing the set captured in
        // execute, so any reloaded objects are the ones used.
        executor.execute(((DynaContext)context.getParentContext()).getObjects());
    }

    @Inject
    public void init(ActionExecutorProvider<T> actionExecutorProvider)
    {
        executor = actionExecutorProvider.get(context);
    }

    @Inject
    public void init(ContextCheckers<T> contextEnabledCheckersProvider)
    {
        contextEnabledCheckers = contextEnabledCheckersProvider.get();
    }

    /**
     * @see ru.weldalix.core.client.content.toolbar.actions.ActionHandler#isEnabled()
     */
    @Override
    public boolean isEnabled()
    {
        // Enabled only if every predicate accepts the context; an empty list, such as the default
        // ContextCheckers supplies, means enabled.
        for(Predicate<ActionToolContext> contextCheck : contextEnabledCheckers)
        {
            if(!contextCheck.apply(context))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * возвращает список кодов аттрибутов, которые нужно получить с сервера
     */
    protected Collection<String> getActionProperties()
    {
        return Collections.emptyList();
    }

    /**
     * возвращает признак не надо ли получить все аттрибуты объекта с сервера (true) или только те, которые отображаются
     * на странице и перечисленные в getActionProperties() (false)
     */
    protected boolean isActionUseAllProperties()
    {
        return false;
    }

    /**
     * обращение к серверу
     * 
     * @param dtoCriteria
     * @param callback
     */
    protected void listObjects(DtoCriteria dtoCriteria, AsyncCallback<List<DtObject>> callback)
    {
        // Subclasses may override this to fetch the objects another way.
        service.listObjects(dtoCriteria, callback);
    }
}
