/*
 * Runs the restore operation for removed objects. It builds a restore form, optionally with a
 * parent choice. On apply it sends one edit that clears the removed flag, may set a new parent and
 * copies each attribute value from the form. When the action comes from an object list, the
 * selected objects are first reloaded by UUID from the object service before the form is built;
 * otherwise the given objects are used as they are. The parent choice is offered only when the
 * MoveObject permission check passes and the metainfo service reports at least one parent relation
 * for the objects' class.
 */
package ru.weldalix.dynaform.client.toolbar.multi.selectparent.restore;

import com.google.common.base.Predicate;
import com.google.common.collect.Sets;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.assistedinject.Assisted;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.content.ContextualCallback;
import ru.weldalix.core.client.content.ErrorAndAttentionMessageHandler;
import ru.weldalix.core.client.content.ErrorHandlerCallback;
import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.shared.Container;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.DynaContextDecorator;
import ru.weldalix.dynaform.client.toolbar.multi.selectparent.SelectParentActionExecutor;
import ru.weldalix.dynaform.client.toolbar.multi.selectparent.SelectParentFormGinModule;
import ru.weldalix.dynaform.client.toolbar.multi.selectparent.SelectParentFormPresenter;
import ru.weldalix.dynaform.client.toolbar.predicates.PermissionEnabledContextPredicate;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.Relation;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;

/** Класс восстановления объектов */
@Singleton
public class RestoreActionExecutor extends SelectParentActionExecutor<RestoreFormContext, ToolBarActionRestore>
{

    @Inject
    MetainfoServiceAsync metainfoService;
    @Inject
    SelectParentFormGinModule.SelectParentFormFactory<RestoreFormContext> formFactory;
    @Inject
    SelectParentFormGinModule.RestoreFormContextFactory contextFactory;
    @Inject
    DispatchAsync dispatch;
    /**
     * Gates the parent choice on the MoveObject permission. When the check fails, the form is
     * built with hasParent false and no relation lookup is made.
     */
    private final Predicate<ActionToolContext> contextPredicate = new PermissionEnabledContextPredicate("MoveObject");

    @Inject
    public RestoreActionExecutor(@Assisted ActionToolContext context)
    {
        super(context);
    }

    @Override
    protected AsyncCallback<SelectParentFormPresenter<RestoreFormContext>> createApplyCallback(ActionToolContext context, Set<DtObject> objects,
            ErrorAndAttentionMessageHandler errorMessageHandler)
    {
        // The objects argument is unused here, because the apply callback reads them from the form
        // context.
        return new ApplyCallback(new DynaContextDecorator((DynaContext)context.getParentContext(), errorMessageHandler));
    }

    @Override
    protected void createPresenter(ActionToolContext context, Set<DtObject> objects,
            AsyncCallback<SelectParentFormPresenter<RestoreFormContext>> callback)
    {
        // For list content, the passed rows are replaced by the objects the object service returns
        // for their UUIDs, and CreateFormCallback then continues in _createPresenter.
        if (context.getParentContent() instanceof ObjectListBase)
        {
            Collection<String> uuids = CommonUtils.extractUuids(objects);
            objectService.listObjects(new DtoCriteria(uuids), new CreateFormCallback(context, callback));
        }
        else
        {
            _createPresenter(context, objects, callback);
        }
    }

    private void _createPresenter(final ActionToolContext context, Set<DtObject> objects,
            final AsyncCallback<SelectParentFormPresenter<RestoreFormContext>> callback)
    {
        DynaContext ctx = (DynaContext)context.getParentContext();
        // For non-list content this asserts that the context holds an object, and it does so even
        // when the permission check then fails.
        final ClassFqn objectsFqn = getObjectsFqn(ctx, context.getParentContent());
        if (!contextPredicate.apply(context))
        {
            callback.onSuccess(createForm(context, objects, false));
        }
        else
        {
            // Asks for the parent relations of the objects' class. An empty collection gives a
            // form without a parent choice, and one or more relations enable it.
            metainfoService.getParentRelation(objectsFqn, new ContextualCallback<Collection<Relation>>(ctx)
            {

                @Override
                protected void handleSuccess(Collection<Relation> value)
                {
                    callback.onSuccess(createForm(context, objects, !value.isEmpty()));
                }

            });
        }
    }

    private SelectParentFormPresenter<RestoreFormContext> createForm(ActionToolContext context, Set<DtObject> objects, boolean hasParent)
    {
        // Reads the metainfo from the parent context and passes null as the destination title.
        return formFactory.create(new Container<RestoreFormContext>(contextFactory.create(context.getParentContext().getMetainfo(),
                context.getParentContent(), (DynaContext)context.getParentContext(), objects, hasParent, null)));
    }

    private ClassFqn getObjectsFqn(DynaContext context, Content content)
    {
        // A list names its class directly. Other content falls back to the class of the object
        // held by the DynaContext.
        if (content instanceof ObjectListBase)
        {
            return ((ObjectListBase)content).getFqnOfClass();
        }
        else
        {
            DtObject object = context.getObject();
            CommonUtils.assertObjectNotNull(object);
            return object.getMetainfo().fqnOfClass();
        }
    }

    private class ApplyCallback extends ErrorHandlerCallback<SelectParentFormPresenter<RestoreFormContext>>
    {

        private final Context context;

        protected ApplyCallback(Context context)
        {
            super(context);
            this.context = context;
        }

        @Override
        protected void handleSuccess(SelectParentFormPresenter<RestoreFormContext> presenter)
        {
            MapProperties properties = new MapProperties();
            // Every restore clears the removed flag, whatever else the form sets.
            properties.setProperty("removed", false);
            // The parent changes only when the form has a select-parent property and its value is
            // true; a null property skips this branch. If the property is true but no valid parent
            // comes back, nothing is sent.
            if (presenter.getContext().getSelectParentProperty() != null && presenter.getContext().getSelectParentProperty().getValue())
            {
                DtObject selParent = presenter.getAndCheckSelectedParent();
                if (selParent == null)
                {
                    return;
                }
                properties.setProperty("parentUUID", selParent.getUUID());
            }

            // Each attribute value from the form's property creator goes in under the attribute's
            // code. This assumes the form context already has a property creator, and the
            // creator's map may be empty.
            for (Map.Entry<Attribute, HasProperties.Property<?>> pair : presenter.getContext().getPropertyCreator().getProperties().entrySet())
            {
                properties.setProperty(pair.getKey().getCode(), pair.getValue().getValue());
            }
            // All objects are edited in one call with the same property map.
            objectService.editObjects(CommonUtils.extractUuids(presenter.getContext().getObjects()), properties, new UnbindCallback(context, presenter));
        }
    }

    private class CreateFormCallback extends ContextualCallback<List<DtObject>>
    {
        private final ActionToolContext context;
        private final AsyncCallback<SelectParentFormPresenter<RestoreFormContext>> callback;

        public CreateFormCallback(ActionToolContext context, AsyncCallback<SelectParentFormPresenter<RestoreFormContext>> callback)
        {
            // The contextual callback uses the tool context's parent context, while the tool
            // context itself is kept for the later _createPresenter call.
            super(context.getParentContext());
            this.context = context;
            this.callback = callback;
        }

        @Override
        protected void handleSuccess(List<DtObject> objects)
        {
            // Converts the fetched list to a set, and the original selection is replaced by these
            // objects.
            _createPresenter(context, Sets.newHashSet(objects), callback);
        }
    }
}
