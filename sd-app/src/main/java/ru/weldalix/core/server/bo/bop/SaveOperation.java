/*
 * Validates the context object and then hands it to the operation's session, acting as the
 * persistence step of an operation process.
 */
package ru.weldalix.core.server.bo.bop;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.ObjectOperationBase;
import ru.weldalix.bcp.server.operations.OperationException;
import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IUUIDIdentifiable;

/**
 * Универсальная операция по сохранению объекта в базе данных.
 *
 *
 *@param <T> тип объекта
 */
@Component
public class SaveOperation<T extends IUUIDIdentifiable & IHasMetaInfo> extends ObjectOperationBase<T>
{
    /**
     * Идентификатор операции
     */
    public static final String ID = "save"; //$NON-NLS-1$

    @Override
    public void perform(AtomOperationContext<IHasObjectBOContext<T>> ctx) throws OperationException
    {
        // Validation is called before the session sees the object.
        validator.validateBOBeforeProcess(ctx.getContext().getObject());
        // saveOrUpdate accepts both new and existing objects, so the same operation serves adding
        // and editing.
        getSession().saveOrUpdate(ctx.getContext().getObject());
    }
}
