/*
 * Returns the responsibility transfer table of one metaclass, identified by the class name in the
 * action, wrapped in a SimpleResult.
 */
package ru.weldalix.metainfo.server.spi.dispatch;

import com.google.common.collect.Lists;

import java.util.ArrayList;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.AbstractActionHandler;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.shared.dispatch2.GetResponsibleTransferAction;
import ru.weldalix.metainfo.shared.elements.ResponsibilityTransferItem;

@Component
public class GetResponsibleTransferActionHandler
        extends
        AbstractActionHandler<GetResponsibleTransferAction, SimpleResult<ArrayList<ResponsibilityTransferItem>>>

{

    @Inject
    MetainfoServiceBean metainfoService;

    @Override
    public SimpleResult<ArrayList<ResponsibilityTransferItem>> execute(GetResponsibleTransferAction action,
            ExecutionContext context) throws DispatchException
    {
        // The field is typed MetainfoServiceBean, whose getMetaClass returns MetaClassImpl, and
        // the table is read from that type.
        MetaClassImpl metaClass = metainfoService.getMetaClass(action.getFqn());
        // Copies the table into a fresh ArrayList, the concrete list type the result's generic
        // signature requires, so adding to or removing from the returned list leaves the
        // metaclass's table as it was.
        ArrayList<ResponsibilityTransferItem> result = Lists
                .newArrayList(metaClass.getResponsibilityTransferTable());
        return new SimpleResult<>(result);
    }

}
