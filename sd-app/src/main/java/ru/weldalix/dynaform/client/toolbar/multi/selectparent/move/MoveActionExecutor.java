/*
 * Runs the move operation. It opens a parent-selection form for the chosen objects and, once the
 * form is applied, sets the chosen parent on all of them in one edit call. createPresenter builds
 * the form at once and passes it straight to the callback. The apply callback from
 * createApplyCallback reads the selection and sends the edit. Both paths cast the tool context's
 * parent context to DynaContext.
 */
package ru.weldalix.dynaform.client.toolbar.multi.selectparent.move;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.assistedinject.Assisted;

import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.content.ErrorAndAttentionMessageHandler;
import ru.weldalix.core.client.content.ErrorHandlerCallback;
import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.shared.Container;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.DynaContextDecorator;
import ru.weldalix.dynaform.client.toolbar.multi.selectparent.SelectParentActionExecutor;
import ru.weldalix.dynaform.client.toolbar.multi.selectparent.SelectParentFormGinModule;
import ru.weldalix.dynaform.client.toolbar.multi.selectparent.SelectParentFormPresenter;

/** Метод выполнения операции перемещения объектов */
@Singleton
public class MoveActionExecutor extends SelectParentActionExecutor<MoveFormContext, ToolBarActionMove>
{
    @Inject
    SelectParentFormGinModule.SelectParentFormFactory<MoveFormContext> formFactory;
    @Inject
    SelectParentFormGinModule.MoveFormContextFactory contextFactory;

    @Inject
    public MoveActionExecutor(@Assisted ActionToolContext context)
    {
        super(context);
    }

    @Override
    protected AsyncCallback<SelectParentFormPresenter<MoveFormContext>> createApplyCallback(ActionToolContext context, Set<DtObject> objects,
            ErrorAndAttentionMessageHandler errorMessageHandler)
    {
        // Decorates the parent DynaContext with the given message handler and gives it to the
        // callback, which keeps it as its own context. The objects argument is not used, because
        // on apply the objects are read back from the form context.
        return new ApplyCallback(new DynaContextDecorator((DynaContext)context.getParentContext(), errorMessageHandler));
    }

    @Override
    protected void createPresenter(ActionToolContext context, Set<DtObject> objects,
            AsyncCallback<SelectParentFormPresenter<MoveFormContext>> callback)
    {
        // Passes null as the destination title, which MoveFormContext accepts as nullable.
        callback.onSuccess(formFactory.create(new Container<MoveFormContext>(
                contextFactory.create(context.getParentContent(), (DynaContext)context.getParentContext(), objects, null))));
    }

    private class ApplyCallback extends ErrorHandlerCallback<SelectParentFormPresenter<MoveFormContext>>
    {

        private final Context context;

        protected ApplyCallback(Context context)
        {
            super(context);
            this.context = context;
        }

        @Override
        protected void handleSuccess(SelectParentFormPresenter<MoveFormContext> presenter)
        {
            // On a null result it returns without editing anything, so the objects keep their
            // current parent.
            DtObject selParent = presenter.getAndCheckSelectedParent();
            if (selParent == null)
            {
                return;
            }

            MapProperties mapProperties = new MapProperties();
            // Every selected object gets the same parentUUID value. UnbindCallback receives the
            // decorated context together with the presenter.
            mapProperties.setProperty("parentUUID", selParent.getUUID());
            objectService.editObjects(CommonUtils.extractUuids(presenter.getContext().getObjects()), mapProperties, new UnbindCallback(context, presenter));
        }
    }
}
