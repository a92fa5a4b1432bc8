/*
 * Stores, looks up and removes access keys through the current Hibernate session, with each public
 * method run as a Spring transaction. obtain is the checked read path: it rejects unknown and
 * expired keys with FxException and deletes a disposable key in the same transaction that returns
 * it. deleteExpiredAccessKeys removes keys whose deadline passed more than LIFETIME_AFTER_EXPIRED
 * ago, counting them first so that the bulk delete runs only when something matches.
 */
package ru.weldalix.core.server.script.api.accesskeys;

import java.util.Date;

import javax.inject.Inject;
import javax.inject.Named;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.util.MessageFacade;

/**
 * Реализация DAO {@link AccessKeyDao}
 *
 */
@Component
public class AccessKeyDaoImpl implements AccessKeyDao
{
    /** 	Время хранения КК после истечения срока действия (неделя) */
	public static final long LIFETIME_AFTER_EXPIRED = 7 * 24 * 60 * 60 * 1000L;

	@Inject
	MessageFacade messages;

	@Inject
	@Named("sessionFactory")
	SessionFactory sessionFactory;

    @Override
    @Transactional
    public void delete(AccessKey accessKey)
    {
        // obtain and delete(String) call this directly on this object, so it runs inside their
        // transaction.
        getSession().delete(accessKey);
    }

    @Override
    @Transactional
    public void delete(String accessKeyUuid)
    {
        // An unknown uuid yields null here, which makes this overload do nothing rather than fail.
        AccessKey accessKey = (AccessKey)sessionFactory.getCurrentSession().get(AccessKey.class, accessKeyUuid);
        if(null != accessKey)
        {
            delete(accessKey);
        }
    }

    /**
     * Удаляет access key'и, срок действия которых истек более
     * {@link AccessKeyDaoImpl#LIFETIME_AFTER_EXPIRED} миллисекунд назад.
     * Перед удалением вызывается {@link AccessKeyDaoImpl#countExpiredAccessKeys}
     */
    @Override
    @Transactional
    public void deleteExpiredAccessKeys()
    {
        // The cutoff is now minus 604,800,000 ms, so a key that expired ten days ago is removed
        // and one that expired three days ago is kept.
        Date deadline = new Date(System.currentTimeMillis() - LIFETIME_AFTER_EXPIRED);

        // The count guards the bulk delete, so no delete statement is issued when no key is old
        // enough.
        if(0 < countExpiredAccessKeys(deadline))
        {
            Query query = getSession().createQuery("delete " + AccessKey.class.getName() + " where deadline < :deadline");
            query.setDate("deadline", deadline);

            query.executeUpdate();
        }
    }

    @Override
    @Transactional
    public AccessKey get(String uuid)
    {
        return (AccessKey) sessionFactory.getCurrentSession().get(AccessKey.class, uuid);
    }

    @Override
    @Transactional
    public AccessKey obtain(String uuid)
    {
        AccessKey accessKey = get(uuid);

        if (accessKey == null)
        {
            throw new FxException(messages.getMessage("AccessKeyDaoImpl.notFound", uuid), true);
        }

        // A deadline exactly equal to the current time is not "after" it, so such a key is still
        // accepted.
        if (new Date().after(accessKey.getDeadline()))
        {
            throw new FxException(messages.getMessage("AccessKeyDaoImpl.lifetimeExpire", uuid), true);
        }

        if (accessKey.getType() == AccessKeyType.DISPOSABLE)
        {
            // The instance is still returned after its delete, and a second obtain for the same
            // uuid then fails as not found.
            delete(accessKey);
        }

        return accessKey;
    }

    @Override
    @Transactional
    public AccessKey save(AccessKey accessKey)
    {
    	// save fills the uuid through the entity's uuid2 generator, so the returned instance
    	// carries its new identifier.
    	getSession().save(accessKey);
        return accessKey;
    }

    @Override
    @Transactional
    public AccessKey update(AccessKey accessKey)
    {
    	// Reattaches a detached instance so that its state is written when the transaction
    	// commits.
    	getSession().update(accessKey);
        return accessKey;
    }

    Session getSession()
    {
    	return sessionFactory.getCurrentSession();
    }
    /**
     * Возвращает количество просроченных access key'ей
     * @param deadline - предельное время жизни
     * @return Возвращает количество просроченных access key'ей
     */
    private long countExpiredAccessKeys(Date deadline)
    {
        Query query = getSession().createQuery("select count(*) from " + AccessKey.class.getName() + " where deadline < :deadline");
        query.setDate("deadline", deadline);

        return (long) query.uniqueResult();
    }
}
