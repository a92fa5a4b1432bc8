/*
 * Reads and writes PeriodicalSequence rows through the current Hibernate session. Methods join the
 * caller's transaction by default, while createSequence and update each run in a new transaction.
 * get creates a missing row by calling createSequence through the Spring bean looked up from
 * springContext, not through this, so the REQUIRES_NEW setting on createSequence takes effect.
 */
package ru.weldalix.core.server.naming.spi;

import javax.inject.Inject;
import javax.inject.Named;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.weldalix.core.server.SpringContext;

/**
 * DAO для последовательности, хранимой в БД
 */
@Component
@Transactional(propagation = Propagation.REQUIRED)
public class SequenceDaoBean implements SequenceDao
{
    @Inject
    @Named("sessionFactory")
    SessionFactory sessionFactory;

    @Inject
    SpringContext springContext;

    private SequenceDao sequenceDao;

    @Override
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public PeriodicalSequence createSequence(String id)
    {
        // A new sequence starts at period 0 and value 0. Its own transaction commits the row even
        // if the caller later rolls back.
        PeriodicalSequence seq = new PeriodicalSequence(id, 0L, 0);
        Session session = getSession();
        session.save(seq);
        return seq;
    }

    @Override
    @Transactional
    public void delete(String id)
    {
        final Session session = getSession();
        final Object seq;
        // Deleting an ID that has no row does nothing.
        if ((seq = session.get(PeriodicalSequence.class, id)) != null)
        {
            session.delete(seq);
        }
    }

    @Override
    public PeriodicalSequence get(String id)
    {
        this.ensureInitialized();
        final Session session = getSession();
        PeriodicalSequence seq = (PeriodicalSequence) session.get(PeriodicalSequence.class, id);
        // A call on this would not pass through the Spring proxy, so the new transaction would not
        // be opened.
        return seq != null ? seq : this.sequenceDao.createSequence(id);
    }

    @Override
    public void set(String id, long period, int value)
    {
        PeriodicalSequence seq = new PeriodicalSequence(id, period, value);
        Session session = getSession();
        // saveOrUpdate inserts the row or overwrites the period and value of an existing one.
        session.saveOrUpdate(seq);
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public void update(String id, long period, int value)
    {
        PeriodicalSequence seq = new PeriodicalSequence(id, period, value);
        Session session = getSession();
        // A detached object is passed to session.update as an existing row, in a separate
        // transaction from the caller.
        session.update(seq);
    }

    /**
     * Получить сессию
     *
     * @return сессия
     */
    Session getSession()
    {
        // getCurrentSession needs a transaction bound to the thread. The class-level
        // @Transactional supplies one.
        return this.sessionFactory.getCurrentSession();
    }

    /**
     * Проверить, что {@code sequenceDao} проинициализирован
     */
    private void ensureInitialized()
    {
        if (null == this.sequenceDao)
        {
            // Looked up on the first get and reused after that.
            sequenceDao = this.springContext.getBean(SequenceDao.class);
        }
    }
}
