/*
 * Handles the change-case toolbar action after reload. It chooses the form presenter by whether
 * the parent object's metaclass workflow has any states, then initialises, binds, wraps and shows
 * that presenter.
 */
package ru.weldalix.dynaform.client.toolbar.single.changecase;

import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;
import javax.inject.Provider;

import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.client.utils.FormUtils;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.toolbar.single.ActionHandlerSingleImpl;
import ru.weldalix.metainfo.shared.elements.MetaClass;

public class ChangeCaseActionHandler extends ActionHandlerSingleImpl<ToolBarActionChangeCase>
{
    @Inject
    private FormUtils formUtils;

    @Inject
    private Provider<ChangeCaseWithStateFormPresenter> withWorkflowProvider;

    @Inject
    private Provider<ChangeCaseFormPresenter> withoutWorkflowProvider;

    @Inject
    public ChangeCaseActionHandler(@Assisted ActionToolContext context)
    {
        super(context);
    }

    @Override
    public void executeAfterReload()
    {
        // The cast assumes that the parent of the tool context is a DynaContext.
        MetaClass mc = ((DynaContext)context.getParentContext()).getMetainfo();
        // A workflow without states counts as no workflow, so the plain change-case form is used.
        boolean hasWorkflow = !ObjectUtils.isEmpty(mc.getWorkflow().getStates());
        Provider<? extends ChangeCaseFormPresenter> provider = 
                hasWorkflow ? withWorkflowProvider : withoutWorkflowProvider;
        ChangeCaseFormPresenter presenter = provider.get();
        // The presenter receives the tool context before binding, and its display is wrapped
        // before it is shown.
        presenter.init(context);
        presenter.bind();
        formUtils.wrapFormContent(presenter.getDisplay());
        presenter.show();
    }
}
