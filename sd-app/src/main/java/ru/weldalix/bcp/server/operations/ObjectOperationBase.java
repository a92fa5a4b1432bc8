package ru.weldalix.bcp.server.operations;

import javax.inject.Inject;

import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.server.common.AccessorHelper;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Базовый класс для операций, работающих с объектами
 */
public abstract class ObjectOperationBase<T> extends OperationBaseWithHTSupport<T>
{
    @Inject
    protected OperationHelper operationHelper;

    @Inject
    protected AccessorHelper accessorHelper;

    /**
     * Возвращает хелпер операций
     */
    public OperationHelper getOperationHelper()
    {
        return operationHelper;
    }

    /**
     * Позволяет явно задать хелпер операций
     */
    public void setOperationHelper(OperationHelper helper)
    {
        operationHelper = helper;
    }

    /**
     * Возвращает метакласс объекта из контекста операции.
     */
    protected MetaClass getObjectMetaClass(AtomOperationContext<IHasObjectBOContext<T>> ctx)
    {
        // The metaclass is found by the context FQN, so it works even when the object is not yet
        // created.
        return metainfoService.getMetaClass(ctx.getContext().getObjectFqn());
    }
}
