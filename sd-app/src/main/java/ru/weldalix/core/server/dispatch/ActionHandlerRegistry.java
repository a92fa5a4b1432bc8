/*
 * Spring component that, once injection is done, registers every ActionHandler bean in the Spring
 * context with this dispatch registry, so handler components need no manual registration.
 */
package ru.weldalix.core.server.dispatch;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ActionHandler;
import net.customware.gwt.dispatch.server.DefaultActionHandlerRegistry;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.SpringContext;

@Component
public class ActionHandlerRegistry extends DefaultActionHandlerRegistry
{
    @Inject
    SpringContext springContext;

    @PostConstruct
    public void init()
    {
        for (ActionHandler<?, ?> handler : springContext.getBeans(ActionHandler.class).values())
        {
            addHandler(handler);
        }
    }
}
