/*
 * Builds four fixed event-type entries, one for each of connection, process, receive and
 * reprocess. Each entry has the type code as its identifier, a title localized from the message
 * key "MailLogRecord.<code>", and the "eventType" class FQN.
 */
package ru.weldalix.core.server.dispatch;

import com.google.common.collect.Lists;

import java.util.ArrayList;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.dispatch.GetAllMailLogRecordTypesAction;
import ru.weldalix.core.shared.dispatch.GetAllMailLogRecordTypesResponse;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.metainfo.shared.ClassFqn;

/*
 * Обработчик получения всех возможных типов записей в таблице MailLog.
 *
 * Строится список с id типов записи и их локализованными названиями.
 */
@Component
public class GetAllMailLogRecordTypesActionActionHandler
        extends TransactionalActionHandler<GetAllMailLogRecordTypesAction, GetAllMailLogRecordTypesResponse>
{
    @Inject
    private MessageFacade messages;

    @Override
    public GetAllMailLogRecordTypesResponse executeInTransaction(GetAllMailLogRecordTypesAction action, ExecutionContext context)
            throws DispatchException
    {
        ArrayList<SimpleDtObject> result = Lists.newArrayList();

        // The list order follows these calls, and a new event type has to be added here with a
        // matching message key.
        result.add(getDtObject("connectionEvent"));
        result.add(getDtObject("processEvent"));
        result.add(getDtObject("receiveEvent"));
        result.add(getDtObject("reprocessEvent"));

        return new GetAllMailLogRecordTypesResponse(result);
    }

    /**
     * The code doubles as the DTO identifier, so the client gets the raw code back when an entry
     * is chosen; for "receiveEvent" the title comes from "MailLogRecord.receiveEvent".
     */
    private SimpleDtObject getDtObject(String value)
    {
        return new SimpleDtObject(value, messages.getMessage("MailLogRecord." + value),
                ClassFqn.parse("eventType"));
    }
}
