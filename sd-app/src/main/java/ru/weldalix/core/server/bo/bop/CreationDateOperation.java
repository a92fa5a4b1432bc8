/*
 * Guards the creation date: a new object may take any value, but once the object exists, any
 * attempt to change the date is rejected with a ForbidException.
 */
package ru.weldalix.core.server.bo.bop;

import java.util.Date;

import javax.inject.Inject;

import org.apache.commons.lang.ObjectUtils;
import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.ForbidException;
import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IUUIDIdentifiable;

/**
 * Операция установки даты создания сущности.
 *
 */
@Component
public class CreationDateOperation<T extends IUUIDIdentifiable & IHasMetaInfo>
        extends UndefinedCurrentDateOperation<T>
{

    @Inject
    MessageFacade messages;

    @Override
    protected void validate(AtomOperationContext<IHasObjectBOContext<T>> ctx, Date oldValue, Date newValue)
    {
        // ObjectUtils.equals treats two nulls as equal, so re-submitting an unchanged date,
        // including null, passes validation.
        if(!ctx.getContext().isNewObject() && !ObjectUtils.equals(newValue, oldValue))
        {
            String title = operationHelper.getFullObjTitle(ctx.getContext().getObject());
            ForbidException fe = new ForbidException("SetAttrValueOperationCreateOnly.CreationDateChangeIsDenied")
                    .setParams(null, title, ctx.getContext().getObject().getUUID());
            // текст сообщения формируется явно по коду исключения с параметрами
            fe.initMessage(messages.getMessage(fe.getCode(), title, ctx.getContext().getObject().getUUID()));

            // Throwing aborts the attribute change. The title and UUID appear both in the
            // exception parameters and in the message text.
            throw fe;

        }
    }
}
