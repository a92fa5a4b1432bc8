/*
 * Base for object operations that use Hibernate. It holds the session factory injected under the
 * bean name sessionFactory, and getSession returns that factory's current session.
 */
package ru.weldalix.bcp.server.operations;

import javax.inject.Inject;
import javax.inject.Named;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.dao.DataAccessResourceFailureException;

import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;

/**
 * Базовый класс для реализации операций, работающих с DAO
 */
public abstract class OperationBaseWithHTSupport<T> extends AtomOperationBase<IHasObjectBOContext<T>>
{
    @Inject
    @Named("sessionFactory")
    private SessionFactory sessionFactory;

    public final SessionFactory getSessionFactory()
    {
        return sessionFactory;
    }

    /**
     * Replaces the injected factory; getSession then uses the new one, since it reads through the
     * final getter.
     */
    public void setSessionFactory(SessionFactory sessionFactory)
    {
        this.sessionFactory = sessionFactory;
    }

    /**
     * Возвращает hibernate-сессию
     */
    protected final Session getSession() throws DataAccessResourceFailureException, IllegalStateException
    {
        return getSessionFactory().getCurrentSession();
    }
}
