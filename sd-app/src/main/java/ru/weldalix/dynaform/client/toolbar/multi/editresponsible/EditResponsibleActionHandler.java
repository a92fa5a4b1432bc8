/*
 * Runs the edit-responsible action after the context has reloaded. It takes the objects from the
 * parent dynamic-form context and opens a form presenter built by the injected factory. It also
 * reports the responsible attribute codes the action works with to the base multi-object handler.
 */
package ru.weldalix.dynaform.client.toolbar.multi.editresponsible;

import com.google.common.collect.Lists;
import com.google.inject.assistedinject.Assisted;

import java.util.Collection;

import javax.inject.Inject;

import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.toolbar.multi.ActionHandlerMultiImpl;

/** Обработчик ЗСИ <br/>
 */
public class EditResponsibleActionHandler extends ActionHandlerMultiImpl<ToolBarActionEditResponsible>
{
    @Inject
    EditResponsibleFormFactory formFactory;

    @Inject
    public EditResponsibleActionHandler(@Assisted ActionToolContext context)
    {
        super(context);
    }

    @Override
    public void executeAfterReload()
    {
        // The cast requires the parent context to be a DynaContext; any other type throws
        // ClassCastException.
        DynaContext ctx = (DynaContext)context.getParentContext();
        EditResponsibleFormPresenter presenter = formFactory.create(ctx.getObjects(), context);
        presenter.bind();
    }

    @Override
    protected Collection<String> getActionProperties()
    {
        // Attribute codes reported to the base handler as the ones this action edits.
        return Lists.newArrayList("responsible", "responsibleEmployee", "responsibleTeam");
    }

    @Override
    protected boolean isActionUseAllProperties()
    {
        return true;
    }
}
