/*
 * Handles the single-object edit toolbar action: after the object is reloaded it moves the browser
 * to the edit place for the object held by the parent context, and it fetches candidate objects
 * through the dispatch service with the edit-form list action. The context comes in through
 * assisted injection, while the place controller and dispatcher are field-injected after the
 * constructor runs, so only methods called later can use them.
 */
package ru.weldalix.dynaform.client.toolbar.single.editobject;

import com.google.gwt.place.shared.PlaceController;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.assistedinject.Assisted;

import java.util.List;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.dispatch.GetDtObjectListForEditFormAction;
import ru.weldalix.core.shared.dispatch.GetDtObjectListResponse;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.EditPlace;
import ru.weldalix.dynaform.client.toolbar.single.ActionHandlerSingleImpl;

public class EditActionHandler extends ActionHandlerSingleImpl<ToolBarActionEditObject>
{
    @Inject
    private PlaceController placeController;
    @Inject
    private DispatchAsync dispatch;

    @Inject
    public EditActionHandler(@Assisted ActionToolContext context)
    {
        super(context);
    }

    @Override
    public void executeAfterReload()
    {
        // The cast requires the action's parent context to be a DynaContext; any other type fails
        // with ClassCastException.
        DynaContext parentContext = (DynaContext)context.getParentContext();
        DtObject object = parentContext.getObject();
        // Stops before navigation when the parent context holds no object.
        CommonUtils.assertObjectNotNull(object);
        placeController.goTo(new EditPlace(object));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void listObjects(DtoCriteria dtoCriteria, AsyncCallback<List<DtObject>> callback)
    {
        // Sends the criteria with the form code "editForm"; the decorator wraps the caller's
        // callback and its apply hands on just the object list taken from the response.
        dispatch.execute(new GetDtObjectListForEditFormAction(dtoCriteria, "editForm"),
                new CallbackDecorator<GetDtObjectListResponse, List<DtObject>>(callback)
                {
                    @Override
                    public List<DtObject> apply(GetDtObjectListResponse result)
                    {
                        return result.getObjects();
                    }
                });
    }
}
