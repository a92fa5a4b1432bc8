/*
 * Loads the parent object from a UUID string stored in the context under this operation's id, and
 * puts the loaded object into the context as "parent".
 */
package ru.weldalix.core.server.bo.bop;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.AtomOperationBase;
import ru.weldalix.bcp.server.operations.OperationException;
import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IBOContext;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;

/**
 * Загружает объект родителя
 */
@Component
public class LoadParentOperation extends AtomOperationBase<IBOContext> 
{
    /** Id данной операции */
    public static final String ID = "parentUUID";

    /** Сервис для загрузки объектов */
    @Inject
    IPrefixObjectLoaderService loader;

    /** {@inheritDoc} */
    @Override
    public void perform(AtomOperationContext<IBOContext> ctx) throws OperationException 
    {
        // When the property is missing or its string is empty, "parent" is left as it was.
        if(ctx.hasProperty(ctx.getId()))
        {
            String value = (String)ctx.getProperty(ctx.getId());
            if(!StringUtilities.isEmpty(value))
            {
                ctx.setProperty("parent", loader.get(value));
            }
        }
    }
}
