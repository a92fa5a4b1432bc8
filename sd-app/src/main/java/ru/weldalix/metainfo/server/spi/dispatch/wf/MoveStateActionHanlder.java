/*
 * Swaps a workflow state with its neighbour in the class's state order, saves the order and
 * returns snapshots of all states. After the admin check and modification marking, the state code
 * is located in the workflow's list of codes and the direction is limited to -1 or 1. The list is
 * then swapped, written back as the states order and persisted.
 */
package ru.weldalix.metainfo.server.spi.dispatch.wf;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.metainfo.server.ClassMetainfoServiceException;
import ru.weldalix.metainfo.server.spi.MetainfoModification;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.MetainfoServicePersister;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.server.spi.elements.wf.WorkflowImpl;
import ru.weldalix.metainfo.shared.dispatch2.wf.MoveStateAction;
import ru.weldalix.metainfo.shared.dispatch2.wf.StatesResult;
import ru.weldalix.metainfo.shared.elements.wf.State;

/**
 * Обработчик действия перемещения состояния
 */
@Component
public class MoveStateActionHanlder extends TransactionalActionHandler<MoveStateAction, StatesResult>
{
    @Inject
    private MetainfoServiceBean metainfoService;
    @Inject
    private MetainfoServicePersister persister;
    @Inject
    private SnapshotService snapshotService;

    @Inject
    private MetainfoModification metainfoModification;

    @Override
    public StatesResult executeInTransaction(MoveStateAction action, ExecutionContext context)
            throws DispatchException
    {
        AdminChecker.check();
        metainfoModification.modify();

        MetaClassImpl metaClass = metainfoService.getMetaClass(action.getMetaClass());
        WorkflowImpl wf = metaClass.getWorkflow();

        List<String> statesCodes = wf.getStatesCodes();
        // indexOf gives -1 for a code not in the workflow, which is reported as an error before
        // anything changes.
        int actualIndex = statesCodes.indexOf(action.getStateCode());
        if (-1 == actualIndex)
        {
            // состояние отсутствует
            throw new ClassMetainfoServiceException("Required state doesn't exist");
        }

        // проверяем параметры перемещения
        int direction = action.getDirection();
        if (direction != -1 && direction != 1)
        {
            throw new ClassMetainfoServiceException("Wrong value of 'direction' parameter:" + direction);
        }

        // сдвигаем состояние
        Collections.swap(statesCodes, actualIndex, actualIndex + direction);

        // The swapped list is handed back to the workflow as its explicit state order.
        wf.setStatesOrder(statesCodes);

        persister.persist(metaClass);

        // State snapshots are built after persisting; the raw List cast adapts the collection from
        // the snapshot service to the result constructor.
        return new StatesResult((List) snapshotService.processCollection(wf.getStates(), State.class));
    }

}
