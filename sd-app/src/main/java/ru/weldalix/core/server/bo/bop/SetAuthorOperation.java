package ru.weldalix.core.server.bo.bop;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.bo.IHasAuthor;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IUUIDIdentifiable;

/**
 * Проставялет автором текущего сотрудника, если не передано явное значение
 */
@Component
public class SetAuthorOperation<C extends IHasAuthor & IUUIDIdentifiable & IHasMetaInfo>
        extends SetDirectLinkAttrValueOperation<C, Employee>
{
    /**
     * Идентификатор операции.
     */
    public static final String ID = "author";
    
    @Inject
    private SpringContext springContext;
    
    /**
     * Вернуть текущего сотрдуника, если явно не указано иное.
     *
     * @{inheritDoc
     */
    @Override
    protected Employee getNewValue(AtomOperationContext<IHasObjectBOContext<C>> ctx)
    {
        Employee newValue = super.getNewValue(ctx);
        // Only a null explicit author falls back to the current employee, who may also be null.
        if(null == newValue)
        {
            // Автор не передан - автором становится текущий сотрудник
            return springContext.getCurrentEmployee();
        }
        return newValue;
    }
    
    /**
     * Получение старого значения
     *
     * @{inheritDoc
     */
    @Override
    protected Employee getOldValue(AtomOperationContext<IHasObjectBOContext<C>> ctx)
    {
        // The old value is read straight from the object's author field rather than the generic
        // attribute path.
        return ctx.getContext().getObject().getAuthor();
    }
}
