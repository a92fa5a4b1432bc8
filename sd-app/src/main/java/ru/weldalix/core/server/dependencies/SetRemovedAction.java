/*
 * Sets or clears the removed attribute of the dependent object by editing it through commonUtils.
 */
package ru.weldalix.core.server.dependencies;

import javax.inject.Inject;

import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.server.CommonUtils;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.metainfo.shared.elements.Relation;

/**
 * Действие установки признака удаления
 */
public class SetRemovedAction<T extends IUUIDIdentifiable> implements IAction<T>
{
    @Inject
    CommonUtils commonUtils;

    @Override
    public void execute(T obj, Relation relation, IHasObjectBOContext<IUUIDIdentifiable> context, IProperties properties)
    {
        IProperties props = new MapProperties();
        // Reads the flag from the caller's properties and defaults to true when it is absent.
        // Example: properties without removed give removed=true, and properties with removed=false
        // give false.
        boolean removed = (boolean)properties.getProperty("removed", true);
        props.setProperty("removed", removed);
        commonUtils.edit(obj, props);
    }

}
