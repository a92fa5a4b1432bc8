/*
 * Runs the add-service-call toolbar action for the object held by the parent context. One batch
 * request asks the server which service-call cases may be added for that object, and also reloads
 * the object's contact attributes. On success the reloaded contact values are copied onto the
 * parent context's object. The place then moves to an AddPlace for the returned class, with those
 * cases and the object as parent, and an ActionExecutedEvent is fired for the parent content.
 * Nothing changes on the client until the batch answers.
 */
package ru.weldalix.dynaform.client.toolbar.multi.add.bo.sc;

import com.google.common.collect.ImmutableList;
import com.google.gwt.place.shared.PlaceController;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import net.customware.gwt.dispatch.shared.BatchAction;
import net.customware.gwt.dispatch.shared.BatchResult;
import net.customware.gwt.dispatch.shared.Result;

import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.client.content.toolbar.actions.ActionExecutedEvent;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.core.shared.dispatch.GetDtObjectAction;
import ru.weldalix.core.shared.dispatch.GetDtObjectResponse;
import ru.weldalix.core.shared.dispatch.metainfoforadding.GetPossibleCasesForAddingBOAction;
import ru.weldalix.core.shared.dispatch.metainfoforadding.GetPossibleCasesForAddingBOResponse;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.activity.add.AddPlace;
import ru.weldalix.dynaform.client.toolbar.multi.add.AddObjectActionExecutor;
import ru.weldalix.dynaform.client.toolbar.multi.add.PermissionMarkerAccessorProvider;
import ru.weldalix.dynaform.client.toolbar.predicates.PermissionMarkerAccessor;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.ui.Content;

public class AddScActionExecutor extends AddObjectActionExecutor<ToolBarActionAddSc>
{
    /**
     * Contact attribute codes that are both requested in the batch and copied onto the parent
     * object, so adding a code here does both.
     */
    private static final List<String> CONTACT_ATTRS = ImmutableList.of("title",
            "phonesIndex",
            "email");

    /**
     * Supplies the permission marker sent with the cases request; it is bound per action type,
     * here ToolBarActionAddSc.
     */
    @Inject
    protected PermissionMarkerAccessorProvider<ToolBarActionAddSc> markerAccessorProvider;

    @Inject
    PlaceController placeController;

    @Inject
    public AddScActionExecutor(@Assisted ActionToolContext context)
    {
        super(context);
    }

    /**
     * The selected objects are not read; the target object comes from the parent context.
     */
    @Override
    public void execute(Set<DtObject> objects)
    {
        final Content parentContent = context.getParentContent();
        final DynaContext parentContext = (DynaContext) context.getParentContext();
        dispatch.execute(buildAction(parentContext), new BasicCallback<BatchResult>()
        {
            @Override
            protected void handleSuccess(BatchResult response)
            {
                List<Result> results = response.getResults();
                // These stay null if the batch holds no cases response, and the AddPlace is then
                // built with a null fqn and null cases.
                Collection<ClassFqn> cases = null;
                ClassFqn fqn = null;
                DtObject parentObject = parentContext.getObject();
                // Responses are matched by type, not by position, so this loop does not depend on
                // the order of actions in buildAction.
                for (Result result : results)
                {
                    if (result instanceof GetPossibleCasesForAddingBOResponse)
                    {
                        GetPossibleCasesForAddingBOResponse possibleResult = (GetPossibleCasesForAddingBOResponse) result;
                        cases = possibleResult.getCases();
                        fqn = possibleResult.getFqn();
                    }
                    if (result instanceof GetDtObjectResponse)
                    {
                        GetDtObjectResponse dtObjectResponse = (GetDtObjectResponse) result;
                        DtObject object = dtObjectResponse.getObj();
                        for (String attrCode : CONTACT_ATTRS)
                        {
                            // Overwrites the parent object's values in place, so the add form
                            // built from it sees the freshly loaded contact data.
                            parentObject.setProperty(attrCode, object.getProperty(attrCode));
                        }
                    }
                }
                // Navigation happens before the event is fired, and it uses the parent object just
                // updated above.
                placeController.goTo(new AddPlace(fqn, parentContext.getObject(), cases));
                context.getParentContext().getEventBus().fireEvent(new ActionExecutedEvent(parentContent));
            }
        });
    }

    /**
     * Protected so subclasses can change the batch. It reads the parent context's metainfo and
     * object, so both must be set.
     */
    protected BatchAction buildAction(final DynaContext parentContext)
    {
        GetPossibleCasesForAddingBOAction possibleCasesAction = new GetPossibleCasesForAddingBOAction(
                Constants.ServiceCall.FQN, parentContext.getMetainfo().getFqn(), parentContext.getObject().getUUID(),
                markerAccessorProvider.get().apply(context));
        // Restricts the loaded object to the CONTACT_ATTRS properties.
        DtoProperties properties = new DtoProperties(null, CONTACT_ATTRS);
        GetDtObjectAction getAction = new GetDtObjectAction(parentContext.getObject().getUUID());
        getAction.setProperties(properties);
        // With ROLLBACK, a failure in either action undoes the batch, so navigation never runs on
        // a partial result.
        return new BatchAction(BatchAction.OnException.ROLLBACK, possibleCasesAction, getAction);
    }

}
