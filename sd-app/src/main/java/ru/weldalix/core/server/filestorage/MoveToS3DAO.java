/*
 * Keeps a stored queue of content hashes waiting to move to S3: addMoveToS3 saves a row keyed by
 * the hash, listHashes reads back only the keys, and removeMoveToS3 loads and deletes one row.
 * Each call uses the current Hibernate session, so it needs a session bound to the caller's
 * transaction.
 */
package ru.weldalix.core.server.filestorage;

import java.util.List;

import javax.inject.Inject;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Projections;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.filestorage.spi.MoveToS3;

/**
 * Хранит список идентификаторов контентов, которые должны быть перемещены в S3 хранилище
 */
@Component
public class MoveToS3DAO {

    @Inject
    SessionFactory sessionFactory;

    public void addMoveToS3(long fileHash)
    {
        getCurrentSession().save(new MoveToS3(fileHash));
    }

    /**
     * Получить список хэшей контентов файлов
     */
    @SuppressWarnings("unchecked")
    public List<Long> listHashes()
    {
        // The id projection returns the hashes alone, and the query cache is not used.
        return getCurrentSession().createCriteria(MoveToS3.class).setCacheable(false).setProjection(Projections.id()).list();
    }

    /**
     * Убрать из списка хеш контента
     */
    public void removeMoveToS3(long fileHash)
    {
        // The row is loaded first because Session.delete takes an entity, not an id.
        getCurrentSession().delete(get(fileHash));
    }

    private MoveToS3 get(long fileHash)
    {
        return (MoveToS3)getCurrentSession().get(MoveToS3.class, fileHash);
    }

    private Session getCurrentSession()
    {
        return sessionFactory.getCurrentSession();
    }
}
