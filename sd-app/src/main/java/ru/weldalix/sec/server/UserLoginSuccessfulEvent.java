/*
 * Application event for a successful login: the employee is the event source, and a ClassFqn
 * passed alongside is returned by getFqn.
 */
package ru.weldalix.sec.server;

import org.springframework.context.ApplicationEvent;

import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Событие удачного логина
 *
 */
public class UserLoginSuccessfulEvent extends ApplicationEvent
{
    private ClassFqn fqn;
    public UserLoginSuccessfulEvent(IUUIDIdentifiable employee, ClassFqn fqn)
    {
        super(employee);
        this.fqn = fqn;
    }
    
    public ClassFqn getFqn()
    {
        return fqn;
    }
}
