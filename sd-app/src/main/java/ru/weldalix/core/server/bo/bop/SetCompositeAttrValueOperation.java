package ru.weldalix.core.server.bo.bop;

import java.util.Collection;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.server.templates.CompositeAttrHelper;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.metainfo.server.spi.elements.AttributeImpl;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Установка значения атрибута. Для составных атрибутов значение вычисляется по шаблону, для остальных
 * используется метод {@link SetAttrValueCalculateValueMapOperation#getNewValue(AtomOperationContext)}.
 *
 */
@Component
public class SetCompositeAttrValueOperation<T extends IUUIDIdentifiable & IHasMetaInfo, V>
        extends SetAttrValueCalculateValueMapOperation<T, V>
{
    @Inject
    private CompositeAttrHelper compositeAttrHelper;

    /**
     * Composite attributes are computed from a template. They are recalculated only for a new
     * object, a forced recalculation, or a change in a template dependency; otherwise the stored
     * value is kept.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected V getNewValue(AtomOperationContext<IHasObjectBOContext<T>> ctx)
    {
        if (!isComposite(ctx))
        {
            return super.getNewValue(ctx);
        }

        AttributeImpl attribure = (AttributeImpl)getAttribute(ctx);
        if (!anyTemplateValueChanged(attribure, ctx) && !ctx.getContext().isNewObject())
        {
            return getOldValue(ctx);
        }
        else
        {
            AttributeImpl attr = (AttributeImpl)getAttribute(ctx);
            String newValue = compositeAttrHelper.calculateCompositeValue(ctx.getContext().getObject(), attr);
            return (V)newValue;
        }
    }

    /**
     * Composite values are derived, not entered by the user, so permission checks are skipped for
     * them as well as wherever the parent already skips.
     */
    @Override
    protected boolean skipCheckPermissions(AtomOperationContext<IHasObjectBOContext<T>> ctx)
    {
        if (super.skipCheckPermissions(ctx))
        {
            return true;
        }

        return isComposite(ctx);
    }

    /**
     * Определяет, была ли изменена хотя бы одна зависимость из используемых в шаблоне вычисляемого атрибута
     *
     * @param attr
     *            can not be <code>null</code>
     * @param ctx
     *            can not be <code>null</code>
     * @return true, если хотя бы одна зависимость изменена или запрошен принудительный пересчёт
     */
    private boolean anyTemplateValueChanged(AttributeImpl attr, AtomOperationContext<IHasObjectBOContext<T>> ctx)
    {
        // Принудительный пересчёт значения для данной операции
        if (ctx.getId().equals(ctx.getProperty("recalcCompositeValue")))
        {
            // The forced recalculation applies only when the context property holds this very
            // operation's id, so a flag set for another operation has no effect here.
            return true;
        }

        Collection<String> dependecies = attr.getTemplateDependencies();
        MetaClass metaClass = getObjectMetaClass(ctx);

        for (String code : dependecies)
        {
            // For employees, title and phonesIndex are derived from other attributes, so a change
            // to any source field counts as a change even when the derived attribute itself is
            // unchanged.
            if (Constants.Employee.FQN.isSomeClass(metaClass.getFqn()))
            {
                // Для сотрудников title и phonesIndex зависят от других атрибутов:
                // - title от ФИО;
                // - phonesIndex от телефонов.

                // Проверка всех атрибутов, от которых зависит ФИО
                if ("title".equals(code))
                {
                    if (ctx.getContext().getChangeLog().isChanged(metaClass.getAttribute("firstName"))
                            || ctx.getContext().getChangeLog().isChanged(metaClass.getAttribute("lastName"))
                            || ctx.getContext().getChangeLog().isChanged(metaClass.getAttribute("middleName")))
                    {
                        return true;
                    }
                }
                else if ("phonesIndex".equals(code))
                {
                    // Проверка всех атрибутов, от которых зависит единый телефон
                    if (ctx.getContext().getChangeLog().isChanged(metaClass.getAttribute("cityPhoneNumber"))
                            || ctx.getContext().getChangeLog().isChanged(metaClass.getAttribute("mobilePhoneNumber"))
                            || ctx.getContext().getChangeLog().isChanged(metaClass.getAttribute("internalPhoneNumber"))
                            || ctx.getContext().getChangeLog().isChanged(metaClass.getAttribute("homePhoneNumber")))
                    {
                        return true;
                    }
                }
            }

            // The generic check still runs after the employee-specific ones, so a direct change to
            // title or phonesIndex is also caught.
            if (ctx.getContext().getChangeLog().isChanged(metaClass.getAttribute(code)))
            {
                return true;
            }
        }

        return false;
    }

    private boolean isComposite(AtomOperationContext<IHasObjectBOContext<T>> ctx)
    {
        return getAttribute(ctx).isComposite();
    }
}
