package ru.weldalix.bcp.server.operations;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.server.bo.bop.SetCompositeAttrValueOperation;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Операция установки значения атрибута с проверкой наличия атрибута и значения,
 * а также проверкой нового значения.
 */
@Component
public class SetAttrValueOperationWithCheck<T extends IUUIDIdentifiable & IHasMetaInfo, V>
        extends SetCompositeAttrValueOperation<T, V>
{
    private final boolean requireProperty;

    public SetAttrValueOperationWithCheck()
    {
        this(true);
    }

    /**
     * @param requireProperty
     *            - требуется ли значение
     */
    public SetAttrValueOperationWithCheck(boolean requireProperty)
    {
        this.requireProperty = requireProperty;
    }

    @Override
    public void perform(AtomOperationContext<IHasObjectBOContext<T>> ctx)
    {
        // When a property is not required, the operation always runs.
        boolean needPerform = !this.requireProperty;
        if (!needPerform)
        {
            MetaClass metaClass = getObjectMetaClass(ctx);
            String code = ctx.getId();
            // With a required property, the operation runs only if the metaclass has the attribute
            // and either a value is supplied or the attribute is determinable or composite.
            // Otherwise it is silently skipped.
            needPerform = metaClass.hasAttribute(code)
                    && (ctx.hasProperty(code) || metaClass.getAttribute(code).isDeterminable()
                            || metaClass.getAttribute(code).isComposite());
        }

        if (needPerform)// если атрибута нет в метаклассе или значение не задано (и атрибут не
                        // вычислимый и не составной) - операцию не выполняем
        {
            super.perform(ctx);
        }
    }

    /**
     * Проверка значений по фильтру и типу атрибута
     *
     * @param ctx
     *            AtomOperationContext
     * @param oldValue
     *            Старое значение
     * @param newValue
     *            Новое значение
     */
    @Override
    protected void validate(AtomOperationContext<IHasObjectBOContext<T>> ctx, V oldValue, V newValue)
    {
        super.validate(ctx, oldValue, newValue);
        validator.validateFilters(getAttribute(ctx), newValue);
        validator.validateByAttributeType(getAttribute(ctx), newValue);
    }
}
