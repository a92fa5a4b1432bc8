/*
 * Replaces the responsible transfer table of a metaclass and returns the resulting table. After
 * the admin check and modification mark, it rejects a metaclass without responsible support and
 * hands the requested items to the helper, which recalculates the table. The metaclass is then
 * persisted and the edit logged. The response holds the table read back from the metaclass, not
 * the raw request items.
 */
package ru.weldalix.metainfo.server.spi.dispatch;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.admin.server.log.MetaClassLogService;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfo.server.spi.MetaInfoHelper;
import ru.weldalix.metainfo.server.spi.MetainfoModification;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.MetainfoServicePersister;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.shared.dispatch2.EditResponsibleTransferAction;
import ru.weldalix.metainfo.shared.elements.ResponsibilityTransferItem;

/**
 * Обработчик действия изменения таблицы перехода ответственных
 */
@Component
public class EditResponsibleTransferActionHandler
        extends
            TransactionalActionHandler<EditResponsibleTransferAction, SimpleResult<ArrayList<ResponsibilityTransferItem>>>
{

    @Inject
    private MetainfoServiceBean metainfoService;
    @Inject
    private MetainfoServicePersister persister;
    @Inject
    private MetaInfoHelper metaInfoHelper;
    @Inject
    private MetainfoModification metainfoModification;
    @Inject
    private MetaClassLogService log;

    @Override
    public SimpleResult<ArrayList<ResponsibilityTransferItem>> executeInTransaction(
            EditResponsibleTransferAction action, ExecutionContext context)
            throws DispatchException
    {
        AdminChecker.check();
        metainfoModification.modify();

        MetaClassImpl metaClass = metainfoService.getMetaClass(action.getFqn());
        // Throws IllegalArgumentException with this message when the class has no responsible
        // support; the modification mark above has already run by then.
        Preconditions.checkArgument(metaClass.isHasResponsible(), "MetaClass isn't support responsible");
        List<ResponsibilityTransferItem> items = action.getItems();
        // The helper stores the recalculated table on the metaclass; the value read back below is
        // what it stored.
        metaInfoHelper.recalcResponsibleTransferTable(metaClass, items, true);

        persister.persist(metaClass);

        log.responsibleTransferEdit(metaClass);

        // Copies the table into a new ArrayList because SimpleResult is typed with ArrayList.
        ArrayList<ResponsibilityTransferItem> result = Lists.newArrayList(metaClass.getResponsibilityTransferTable());
        return new SimpleResult<ArrayList<ResponsibilityTransferItem>>(result);
    }

}
