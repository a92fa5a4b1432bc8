/*
 * Sets a back-link attribute, whose values are objects of the related metaclass that link back
 * through the attribute named by the type's backLinkAttr property. DependAttrEditBOPExecutor
 * resolves and prepares the raw new values, and process then applies the old and new values to the
 * dependent objects. The session is flushed at the end.
 */
package ru.weldalix.core.server.bo.bop;

import java.util.Collection;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.SetAttrValueOperationWithCheck;
import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.HasObjectBOContextPreventCycling;
import ru.weldalix.bcp.server.operations.context.IBOContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.bcp.server.registry.IBusinessOperationsRegistry;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.ObjectAttributeType;

/**
 * Операция меняет значение атрибута обратных ссылок на совокупность значений
 */
@Component
public class SetBackLinksAttrValueOperation<T extends IUUIDIdentifiable & IHasMetaInfo>
        extends SetAttrValueOperationWithCheck<T, Collection<T>>
{
    @Inject
    private IBusinessOperationsRegistry bopRegistry;
    
    /**
     * @{inheritDoc
     */
    @Override
    protected void setNewValue(final AtomOperationContext<IHasObjectBOContext<T>> ctx, T object,
            Collection<T> unresolvedNew)
    {
        // Определение типа зависимых значений
        ClassFqn dFqn = ((ObjectAttributeType)getAttribute(ctx).getType().cast()).getRelatedMetaClass();
        
        @SuppressWarnings("unchecked")
        DependAttrEditBOPExecutor<T> dependActionExecutor = new DependAttrEditBOPExecutor<T>(bopRegistry,
                resolverUtils, metainfoService, accessorHelper, ctx.getProcess(), getAttribute(ctx))
        {
            // Each dependent context is created with the object whose attribute is being set
            // already added as processed.
            @Override
            HasObjectBOContextPreventCycling<T> createDependContext(T depObj, ClassFqn fqn, IBOContext parentContext)
            {
                HasObjectBOContextPreventCycling<T> depenedCtx = new HasObjectBOContextPreventCycling<T>(depObj,
                        fqn, parentContext);
                depenedCtx.addProcessed(ctx.getContext().getObject());
                return depenedCtx;
            }
        };
        
        Collection<T> newValue = dependActionExecutor.prepareNewCollectionValuesForAttribute(dFqn, getAttribute(ctx),
                unresolvedNew, ctx.getContext().getObject());
        Collection<T> oldValue = getOldValue(ctx);
        
        // backLinkAttr is the code of the linking attribute on the related metaclass. Its type
        // decides how the dependents are updated.
        String dAttrCode = (String)getAttribute(ctx).getType().getProperty("backLinkAttr");
        Attribute dAttr = metainfoService.getMetaClass(dFqn).getAttribute(dAttrCode);
        // single is true only when that attribute's type code is "object". It is passed to process
        // along with the attribute code.
        boolean single = "object".equals(dAttr.getType().getCode());
        
        dependActionExecutor.process(object, newValue, oldValue, null, dAttrCode, single);
        // The flush writes the session's pending changes right after the dependents are processed.
        getSession().flush();
    }
}
