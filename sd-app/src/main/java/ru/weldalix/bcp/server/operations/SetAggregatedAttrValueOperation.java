/*
 * Sets an aggregated attribute by splitting the new value into its component attributes.
 * performWithoutCheck resolves the value into a map from reference metaclass to object and stores
 * each component as a context property under its attribute name. It then appends one operation per
 * component to the running process, together with a permission object. Validation is switched off
 * for the aggregate value itself.
 */
package ru.weldalix.bcp.server.operations;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.server.attrdescription.resolvers.AggregatedResolver;
import ru.weldalix.core.server.attrdescription.resolvers.ResolverContext;
import ru.weldalix.core.server.autorize.GrantedPermission;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.AggregateAttributeType;
import ru.weldalix.metainfo.shared.elements.AttributeDescription;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Выставляет каждый аттрибут агригированной переменной.
 */
@Component
public class SetAggregatedAttrValueOperation<T extends IUUIDIdentifiable & IHasMetaInfo, V> extends
        SetAttrValueOperationWithCheck<T, V>
{
    @Inject
    private AggregatedResolver aggregatedResolver;

    @Override
    protected void performWithoutCheck(AtomOperationContext<IHasObjectBOContext<T>> ctx, V oldValue, V newValue)
    {
        AggregateAttributeType type = getAttribute(ctx).getType().cast();
        // The resolver receives the attribute, the new value and the current object. Its result is
        // keyed by metaclass FQN, the same key that putAggregateAttributesToContext looks up.
        Map<ClassFqn, IUUIDIdentifiable> values = aggregatedResolver.resolveAsMap(new ResolverContext(getAttribute(ctx),
                                                                                                       newValue,
                                                                                                       ctx.getContext()
                                                                                                               .getObject()));
        putAggregateAttributesToContext(ctx, values, type);
        MetaClass metaClass = getObjectMetaClass(ctx);
        GrantedPermission gp = new GrantedPermission(ctx.getContext().getObjectFqn());
        Collection<String> operations = new ArrayList<String>();
        for(AttributeDescription desc : type.getAttributes())
        {
            // When a component is system-editable, editPermission is false and the attribute is
            // marked FALSE; otherwise null is passed. Example: a system-editable component is
            // marked FALSE.
            boolean editPermission = !metaClass.getAttribute(desc.getAttribute()).isSystemEditable();
            gp.attrPermit(editPermission ? null : Boolean.FALSE, desc.getAttribute());
            // The attribute name doubles as the operation id added to the process.
            operations.add(desc.getAttribute());
        }
        // The component operations are appended to the process with the collected permissions,
        // after their values were placed in context properties above.
        ctx.getProcess().addOperations(operations, gp);
    }

    /**
     * заполняет контекст операции атрибутами с переданными значениями
     *
     * @param ctx
     * @param values - карта значений атрибутов (MetaClass -> объект)
     * @param type - тип агрегированной переменной
     */
    protected void putAggregateAttributesToContext(AtomOperationContext<IHasObjectBOContext<T>> ctx,
            Map<ClassFqn, IUUIDIdentifiable> values, AggregateAttributeType type)
    {
        for(AttributeDescription desc : type.getAttributes())
        {
            String name = desc.getAttribute();
            ClassFqn referenceMetaClass = desc.getReferenceMetaClass();

            // A component whose reference metaclass is missing from a standard map gets a null
            // property, since Map.get returns null there.
            ctx.setProperty(name, values.get(referenceMetaClass));
        }
    }

    @Override
    protected void validate(AtomOperationContext<IHasObjectBOContext<T>> ctx, V oOldVal, V oNewVal)
    {
        // валидация значения здесь не выполняется
    }

}
