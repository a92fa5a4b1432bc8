/*
 * After the reload that the copy action requests, asks the server whether the object on the parent
 * dynamic form may be copied. The request sends the object's UUID and the metaclass FQN of the
 * parent context. Only when that check succeeds does it fire a StartActionEvent and open the copy
 * form. The form's presenter comes from the provider and is initialised with the tool context,
 * bound, wrapped and displayed.
 */
package ru.weldalix.dynaform.client.toolbar.single.copy;

import com.google.inject.Provider;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.client.content.toolbar.actions.StartActionEvent;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.utils.FormUtils;
import ru.weldalix.core.shared.dispatch.CheckObjectBeforeCopyAction;
import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.toolbar.single.ActionHandlerSingleImpl;
import ru.weldalix.metainfo.shared.ClassFqn;

public class CopyObjectActionHandler extends ActionHandlerSingleImpl<ToolBarActionCopy>
{
    @Inject
    FormUtils formUtils;
    @Inject
    DispatchAsync service;
    @Inject
    Provider<CopyObjectFormPresenter> copyObjectFormPresenterProvider;

    @Inject
    public CopyObjectActionHandler(@Assisted ActionToolContext context)
    {
        super(context);
    }

    @Override
    public void executeAfterReload()
    {
        DtObject objectOnForm = ((DynaContext)context.getParentContext()).getObject();
        // The object is asserted before getUUID is called on it.
        CommonUtils.assertObjectNotNull(objectOnForm);
        final String objectUuid = objectOnForm.getUUID();
        // The FQN comes from the parent context's metainfo, not from the object itself.
        final ClassFqn objectFqn = context.getParentContext().getMetainfo().getFqn();
        service.execute(new CheckObjectBeforeCopyAction(objectUuid, objectFqn),
                new BasicCallback<EmptyResult>()
                {
                    @Override
                    protected void handleSuccess(EmptyResult value)
                    {
                        eventBus.fireEvent(new StartActionEvent());
                        // init must run before bind, because onBind reads the metainfo and object
                        // from the edit context that init builds.
                        CopyObjectFormPresenter copyObjectFormPresenter = copyObjectFormPresenterProvider.get();
                        copyObjectFormPresenter.init(context);
                        copyObjectFormPresenter.bind();
                        formUtils.wrapFormContent(copyObjectFormPresenter.getDisplay());
                        copyObjectFormPresenter.getDisplay().display();
                    }
                });
    }
}
