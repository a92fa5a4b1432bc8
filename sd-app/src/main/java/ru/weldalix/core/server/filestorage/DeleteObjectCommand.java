/*
 * A closure that deletes whatever object it receives through the Hibernate session bound to the
 * current context.
 */
package ru.weldalix.core.server.filestorage;

import javax.inject.Inject;

import org.hibernate.SessionFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.common.shared.utils.IClosure;

/**
 * Реализует удаление пользовательского объекта (файла).
 */
@Component
public class DeleteObjectCommand implements IClosure<Object>
{
    @Inject
    SessionFactory sessionFactory;

    @Override
    public void execute(Object object)
    {
        // The deletion takes effect when that session flushes or commits.
        sessionFactory.getCurrentSession().delete(object);
    }
}
