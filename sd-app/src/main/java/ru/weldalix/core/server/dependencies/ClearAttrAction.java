/*
 * Clears the link from a dependent object to the object being processed by editing the attribute
 * named in the relation. Execute grants permission on that one attribute. Inside that grant it
 * builds the new property values and runs an EditObject business process over the dependent
 * object, with only those properties as operations. For manyToMany relations the context object is
 * removed from the collection. For any other relation type the attribute is set to null.
 */
package ru.weldalix.core.server.dependencies;

import java.util.ArrayList;
import java.util.Collection;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.context.HasObjectBOContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.bcp.server.registry.IBusinessOperationsRegistry;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.server.autorize.AuthorizationRunnerService;
import ru.weldalix.core.server.autorize.GrantedPermission;
import ru.weldalix.core.server.common.AccessorHelper;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.ManyToAnyRelationImpl;
import ru.weldalix.metainfo.shared.elements.Relation;

/**
 * Действие очищающее указанный аттрибут
 */
@Component
public class ClearAttrAction implements IAction<IUUIDIdentifiable>
{
    @Inject
    private AccessorHelper accessorHelper;

    @Inject
    private AuthorizationRunnerService authorizeRunner;

    @Inject
    private MetainfoService metainfoService;

    @Inject
    private IBusinessOperationsRegistry boRegistry;

    @Override
    public void execute(final IUUIDIdentifiable obj, final Relation relation,
                        final IHasObjectBOContext<IUUIDIdentifiable> context,
                        IProperties properties)
    {
        // The grant is limited to the one attribute code that the edit below touches.
        GrantedPermission gp =
                new GrantedPermission(metainfoService.getClassFqn(obj)).attrPermit(new String[] {
                        getAttrCode(relation)});
        authorizeRunner.runWithGrantedPermission(gp, new Runnable()
        {
            @Override
            public void run()
            {
                ClassFqn fqn = metainfoService.getClassFqn(obj);
                IProperties properties = createProperties(obj, relation, context);
                IHasObjectBOContext<IUUIDIdentifiable> ctx =
                        new HasObjectBOContext<IUUIDIdentifiable>(obj, fqn, properties, context);

                // Each property name becomes an operation, so only the cleared attribute is
                // edited. The caller's context is handed into the new context.
                boRegistry.createProcess("EditObject").init(fqn.toString(), ctx).addOperations(properties.propertyNames())
                        .perform();
            }
        });
    }

    private IProperties createProperties(IUUIDIdentifiable obj, Relation relation,
                                         IHasObjectBOContext<IUUIDIdentifiable> context)
    {
        String attrCode = getAttrCode(relation);
        IProperties properties = new MapProperties();
        if ("manyToMany".equals(relation.getType()))
        {
            // Copying into a new list leaves the collection returned by the accessor unmodified
            // while one occurrence of the context object is removed. Example: value [a, b, c] with
            // context object b yields [a, c].
            @SuppressWarnings("unchecked")
            Collection<IUUIDIdentifiable> value = new ArrayList<IUUIDIdentifiable>(
                    (Collection<IUUIDIdentifiable>)accessorHelper.getAttributeValue(obj, attrCode));
            value.remove(context.getObject());

            properties.setProperty(attrCode, value);
        }
        else
        {
            properties.setProperty(attrCode, (Object)null);
        }
        return properties;
    }

    /**
     * Precondition: the relation must be a ManyToAnyRelationImpl, otherwise the cast throws
     * ClassCastException.
     */
    private String getAttrCode(Relation relation)
    {
        return ((ManyToAnyRelationImpl)relation).getAttribute();
    }

}
