/*
 * Creates a new business object: perform instantiates the Java class that the metainfo service
 * maps to the context's class FQN, stores it in the context marked as new, and then lets the
 * helper apply the default values of the metaclass attributes. The helper collects the codes of
 * further operations into a set, which is added to the running process together with a permission
 * grant for those attribute codes.
 */
package ru.weldalix.core.server.bo.bop;

import com.google.common.collect.Sets;

import java.util.Set;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.AtomOperationBase;
import ru.weldalix.bcp.server.operations.OperationException;
import ru.weldalix.bcp.server.operations.OperationHelper;
import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.server.autorize.GrantedPermission;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.metainfo.server.ClassMetainfoServiceException;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Реализация бизнес-операции создания объекта
 *
 * @param <T>
 *            тип создаваемого объекта
 */
@Component
public class CreateOperation<T extends IUUIDIdentifiable & IHasMetaInfo>
        extends AtomOperationBase<IHasObjectBOContext<T>>
{
    static final Logger LOG = LoggerFactory.getLogger(CreateOperation.class);

    @Inject
    OperationHelper operationHelper;
    /**
     * Captured once when the bean is created, so changing the logger level at runtime does not
     * switch these debug lines on or off.
     */
    private final boolean debugEnabled = LOG.isDebugEnabled();

    @Override
    public void perform(AtomOperationContext<IHasObjectBOContext<T>> ctx) throws OperationException
    {
        try
        {
            // Any exception here, including the OperationException from getObjectClass or a
            // failing newInstance, is wrapped into a new OperationException with the message
            // "Can't create object instance".
            Class<? extends T> aClass = getObjectClass(ctx);
            // Создаем экземпляр объекта
            T newObject = aClass.newInstance();
            // Записываем его в контекст
            ctx.getContext().setObject(newObject);
            ctx.getContext().setNewObject(true);
        }
        catch (Exception e)
        {
            throw new OperationException("Can't create object instance", e);
        }
        ClassFqn fqn = ctx.getContext().getObjectFqn();
        MetaClass metaClass = metainfoService.getMetaClass(fqn);
        // Filled by processAttrValues, which subclasses can override to choose which attribute
        // operations follow creation.
        Set<String> newOps = Sets.newHashSet();

        processAttrValues(ctx, metaClass, newOps);
        if (debugEnabled)
        {
            LOG.debug("add new operations: {}, {}", newOps, ctx.getContext());
        }
        // The grant is built from exactly the attribute codes in newOps, so the added operations
        // are granted rights on the collected attributes.
        GrantedPermission gp = new GrantedPermission(fqn).attrPermit(null, newOps);
        ctx.getProcess().addOperations(newOps, gp);
    }

    /**
     * Возвращает класс объекта
     *
     * @param ctx
     *            контекст атомарной операции
     * @return Класс должен быть унаследован от класса IUUIDIdentifiable
     */
    @SuppressWarnings("unchecked")
    protected Class<? extends T> getObjectClass(AtomOperationContext<IHasObjectBOContext<T>> ctx)
    {
        try
        {
            ClassFqn fqn = ctx.getContext().getObjectFqn();
            Class<? extends T> javaClass = (Class<? extends T>) metainfoService.getJavaClass(fqn);

            if (debugEnabled)
            {
                LOG.debug("Java class for {} is {}", fqn, javaClass.getName());
            }

            return javaClass;
        }
        catch (ClassMetainfoServiceException e)
        {
            throw new OperationException(e);
        }
    }

    protected void processAttrValues(AtomOperationContext<IHasObjectBOContext<T>> ctx, MetaClass metaClass,
            Set<String> result)
    {
        operationHelper.processAttrsDefaultValues(metaClass.getAttributes(), ctx.getContext(), result);
    }
}
