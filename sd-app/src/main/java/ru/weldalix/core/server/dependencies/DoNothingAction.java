/*
 * Action that returns without touching the object, relation, context or properties, so the
 * dependency causes no change and no failure.
 */
package ru.weldalix.core.server.dependencies;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.metainfo.shared.elements.Relation;

/**
 * Ничего не делающее действие.
 */
@Component
public class DoNothingAction<T extends IUUIDIdentifiable> implements IAction<T>
{

    /**
     * No argument is read, so nulls passed here cause no error.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void execute(T obj, Relation relation, IHasObjectBOContext<IUUIDIdentifiable> context,
                        IProperties properties)
    {
        // DoNothing
    }

}
