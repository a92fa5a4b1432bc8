/*
 * Aborts the current business operation by throwing a ForbidException whose message names the
 * object in the context and the related object. Subclasses only pass a message code to the
 * constructor. Execute picks the feminine variant of that code, builds the exception parameters
 * and the localized text, and always throws, so it never returns normally.
 */
package ru.weldalix.core.server.dependencies;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.weldalix.bcp.server.operations.ForbidException;
import ru.weldalix.bcp.server.operations.OperationHelper;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.metainfo.shared.elements.Relation;

/**
 * Действие запрета.
 */
public class AbstractForbidAction<T extends IUUIDIdentifiable & ITitled> implements IAction<T>
{
    private static final Logger LOG = LoggerFactory.getLogger(AbstractForbidAction.class);

    @Inject
    MessageFacade messages;

    @Inject
    OperationHelper helper;

    @Inject
    protected OperationHelper operationHelper;

    /**
     * Base message key. Execute may append the feminine suffix to a local copy, but it never
     * changes this field.
     */
    private final String messageCode;

    protected AbstractForbidAction(String messageCode)
    {
        this.messageCode = messageCode;
    }

    /** @see IAction#execute(IUUIDIdentifiable, Relation, IHasObjectBOContext, IProperties) */
    @Override
    public void execute(T obj, Relation relation, IHasObjectBOContext<IUUIDIdentifiable> context,
                        IProperties properties)
    {
        if (LOG.isDebugEnabled())
        {
            LOG.debug("Forbid for " + relation + " [" + obj + "]");
        }
        // Example: with base code ErrorDetails.relatedTo and a context object the helper reports
        // as feminine, the key becomes ErrorDetails.relatedTo_f. Otherwise the key stays
        // unchanged.
        String messageCode = this.messageCode + (helper.isFeminine(context.getObject()) ? "_f" : "");
        String objectTitle = getObjectTitle(obj);
        ForbidException fe = new ForbidException(messageCode).setParams(context.getObject(), objectTitle);
        IUUIDIdentifiable objectFromContext = context.getObject();
        fe.initMessage(messages.getMessage(messageCode, operationHelper.getFullObjTitle(objectFromContext),
                objectTitle));
        throw fe;
    }

    /**
     * Subclasses may override this to change how the related object is titled in both the
     * parameters and the message.
     */
    protected String getObjectTitle(T obj)
    {
        return operationHelper.getFullObjTitle(obj);
    }

}
