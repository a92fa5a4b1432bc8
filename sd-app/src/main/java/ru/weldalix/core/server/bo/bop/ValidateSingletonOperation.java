/*
 * Rejects an operation on an object whose metaclass is marked as a singleton by throwing an
 * OperationException from perform. For any other object, perform returns without doing anything.
 */
package ru.weldalix.core.server.bo.bop;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.ObjectOperationBase;
import ru.weldalix.bcp.server.operations.OperationException;
import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Операция для проверки объекта на признак singleton
 * @param <T> тип объекта, над которым выполняется операция
 */
@Component
public class ValidateSingletonOperation<T extends IUUIDIdentifiable>
        extends ObjectOperationBase<T>
{
    /**
     * Public identifier string for this operation.
     */
    public final static String ID = "validateSingleton";

    @Override
    public void perform(AtomOperationContext<IHasObjectBOContext<T>> ctx)
            throws OperationException
    {
        MetaClass cls = metainfoService.getMetaClass(ctx.getContext().getObjectFqn());
        // Boolean.TRUE.equals counts a null isSingleton result as false, so only an explicit true
        // blocks the operation.
        if (Boolean.TRUE.equals(cls.isSingleton()))
        {
            throw new OperationException("Can't operate with singleton");
        }
    }
}
