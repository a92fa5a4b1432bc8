/*
 * Moves one pre- or post-action of a workflow state by a signed step within its execution order
 * and stores the new order on a state declaration of the edited class. After the admin check and
 * modification marking, the current order is copied through the workflow utilities, a declaration
 * is picked or created to own the order, the copy is reordered and the whole metaclass is
 * persisted. The returned string is always empty.
 */
package ru.weldalix.metainfo.server.spi.dispatch.wf;

import java.util.List;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;
import net.customware.gwt.dispatch.shared.general.StringResult;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.server.wf.WorkflowUtils;
import ru.weldalix.metainfo.server.ClassMetainfoServiceException;
import ru.weldalix.metainfo.server.spi.MetainfoModification;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.MetainfoServicePersister;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.server.spi.elements.wf.StateDeclarationImpl;
import ru.weldalix.metainfo.server.spi.elements.wf.StateImpl;
import ru.weldalix.metainfo.server.spi.elements.wf.WorkflowImpl;
import ru.weldalix.metainfo.shared.dispatch2.wf.MoveActionAction;

/**
 * Сдвигает действие в очереди на выполнение.
 * Если состояние объявлено не в этом классе (или является встроенным),
 * порядок действий сохраняется в переопределении состояния.
 */
@Component
public class MoveActionActionHandler extends TransactionalActionHandler<MoveActionAction, StringResult>
{
    @Inject
    private MetainfoServiceBean metainfoService;
    @Inject
    private MetainfoServicePersister persister;
    @Inject
    private MetainfoModification metainfoModification;

    @Inject
    private WorkflowUtils workflowUtils;

    @Override
    public StringResult executeInTransaction(MoveActionAction action, ExecutionContext context)
            throws DispatchException
    {
        AdminChecker.check();
        metainfoModification.modify();

        MetaClassImpl metaClass = metainfoService.getMetaClass(action.getMetaClass());

        WorkflowImpl workflow = metaClass.getWorkflow();
        StateImpl state = workflow.getState(action.getStateCode());

        // The copy lets the order be rearranged freely; the workflow only sees the result once it
        // is assigned to a declaration below.
        List<String> order = workflowUtils.makeCopyOfActionsOrder(state, action.isPreAction());

        StateDeclarationImpl dec = workflow.getStateDeclaration(action.getStateCode());
        // An existing override is looked up before one is added, so repeated moves on the same
        // state reuse a single override instead of creating another.
        if (null == dec || dec.isHardcoded())
        {
            dec = workflow.getStateOverride(action.getStateCode());
            if (null == dec)
            {
                dec = workflow.addStateOverride(action.getStateCode());
            }
        }

        int actIndex = order.indexOf(action.getActionCode());
        if (actIndex == -1)
        {
            throw new ClassMetainfoServiceException("Action not exists");
        }

        // The direction is added as is; index 2 with direction -1 gives 1. If the target falls
        // outside the list, as when the first action is moved up, the order is not assigned but
        // the metaclass is still persisted.
        int newIndex = actIndex + action.getDirection();
        if (newIndex >= 0 && newIndex < order.size())
        {
            // Removing and then inserting at newIndex shifts the action by one place for a step of
            // 1 or -1: in [a, b, c], moving c from 2 by -1 gives [a, c, b].
            order.remove(actIndex);
            order.add(newIndex, action.getActionCode());

            if (action.isPreAction())
            {
                dec.setPreActionsOrder(order);
            }
            else
            {
                dec.setPostActionsOrder(order);
            }
        }

        persister.persist(metaClass);
        return new StringResult("");
    }

}
