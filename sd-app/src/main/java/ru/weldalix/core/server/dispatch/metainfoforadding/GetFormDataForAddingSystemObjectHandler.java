/*
 * Collects, in one transaction, everything a client needs to open the add form for a single
 * metaclass: its snapshot, a one-item case list, the form content and permissions, the server's
 * current date and a template object. executeInTransaction loads the metaclass and derives context
 * properties from the requested FQN and source UUID. It then runs three nested dispatch actions in
 * turn: current date, form and template. The same context properties go to both the form and the
 * template actions, so they must be built before either call.
 */
package ru.weldalix.core.server.dispatch.metainfoforadding;

import com.google.common.collect.Lists;

import java.util.Date;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.server.dispatch.Dispatch;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.dispatch.GetDtObjectTemplateAction;
import ru.weldalix.core.shared.dispatch.metainfoforadding.GetFormDataForAddingSystemObjectAction;
import ru.weldalix.core.shared.dispatch.metainfoforadding.GetFormDataForAddingSystemObjectResponse;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.dispatch2.GetCurrentDateAction;
import ru.weldalix.metainfo.shared.dispatch2.GetFormAction;
import ru.weldalix.metainfo.shared.dispatch2.GetFormActionResponse;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

@Component
public class GetFormDataForAddingSystemObjectHandler extends TransactionalActionHandler<GetFormDataForAddingSystemObjectAction, GetFormDataForAddingSystemObjectResponse>
{
    @Inject
    SnapshotService snapshotService;
    
    @Inject
    MetainfoService metainfoService;
    
    @Inject
    Dispatch dispatch;
    
    @Override
    public GetFormDataForAddingSystemObjectResponse executeInTransaction(GetFormDataForAddingSystemObjectAction action, ExecutionContext context)
            throws DispatchException
    {
        // The metaclass is loaded once and reused both for the full snapshot and for the lite case
        // entry below.
        MetaClass metaClass = metainfoService.getMetaClass(action.getFqn());
        IProperties contextProperties = getContextProperties(action.getFqn(), action.getSourceUuid());
        Date currentDate = dispatch.execute(new GetCurrentDateAction()).getDate();
        // The false flag and the form code "newEntryForm" are passed as they stand; this one
        // response supplies both the content info and the permissions placed in the result.
        GetFormActionResponse formResponse = dispatch.execute(new GetFormAction(false, action.getFqn(), "newEntryForm", contextProperties));
        
        DtObject template = dispatch.execute(new GetDtObjectTemplateAction(action.getFqn(), contextProperties)).getObj();
        
        // The only possible case offered is the requested metaclass itself, prepared as a
        // MetaClassLite, so the client gets exactly one type in the case list.
        MetaClassLite possibleCase = snapshotService.prepareStrictType(metaClass, MetaClassLite.class);

        GetFormDataForAddingSystemObjectResponse response = new GetFormDataForAddingSystemObjectResponse(//
                snapshotService.prepare(metaClass), //
                Lists.newArrayList(possibleCase), //
                formResponse.getContentInfo(), //
                currentDate, //
                template, //
                formResponse.getPermissions()//
                );

        return response;
    }

    /**
     * Получает входящие параметры для фильтрации карточки создания.
     */
    private IProperties getContextProperties(ClassFqn fqn, String sourceUuid)
    {
        // Only the comment class gets a "source" property carrying the source UUID. For example,
        // adding a comment passes {source = sourceUuid} to the form and template actions, while
        // any other class gets IProperties.EMPTY.
        if (fqn.equals(Constants.Comment.FQN))
        {
            IProperties contextProperties = new MapProperties();
            contextProperties.setProperty("source", sourceUuid);
            return contextProperties;
        }
        else
        {
            return IProperties.EMPTY;
        }
    }
}
