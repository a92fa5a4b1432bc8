/*
 * Deletes a dependent object by running the DeleteObject business process on it. The process is
 * initialised with the object's class FQN and a new context that wraps the object, the caller's
 * properties and the caller's context. It is then performed at once, and any exception raised by
 * the process propagates to the caller.
 */
package ru.weldalix.core.server.dependencies;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.context.HasObjectBOContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.bcp.server.registry.IBOProcess;
import ru.weldalix.bcp.server.registry.IBusinessOperationsRegistry;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Relation;

/**
 * Действие удаления связанных и бизнес объектов
 */
@Component
public class DeleteAction<T extends IUUIDIdentifiable> implements IAction<T>
{
    @Inject
    MetainfoService metainfoService;

    @Inject
    IBusinessOperationsRegistry boRegistry;

    /** @see IAction#execute(IUUIDIdentifiable, Relation, IHasObjectBOContext, IProperties) */
    @Override
    public void execute(T obj, Relation relation, IHasObjectBOContext<IUUIDIdentifiable> context, IProperties properties)
    {
        ClassFqn fqn = metainfoService.getClassFqn(obj);

        // The relation is not used. The caller's properties are handed unchanged to the delete
        // process.
        HasObjectBOContext<IUUIDIdentifiable> ctx = new HasObjectBOContext<IUUIDIdentifiable>(obj, fqn, properties,
                context);

        IBOProcess process = boRegistry.createProcess("DeleteObject");
        process.init(fqn.toString(), ctx);
        process.perform();
    }
}
