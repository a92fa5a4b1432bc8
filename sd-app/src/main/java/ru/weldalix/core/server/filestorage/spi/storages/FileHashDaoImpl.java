/*
 * Hibernate data access for file hashes: it loads FileHash rows by id or by hash string, finds a
 * File that points to a given hash, and checks whether another file shares a file's hash. Every
 * query runs on the session bound to the current context, so callers need an active session or
 * transaction. getFirstFile(long) chains the id lookup into the File query.
 */
package ru.weldalix.core.server.filestorage.spi.storages;

import javax.inject.Inject;
import javax.inject.Named;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.filestorage.File;

@Component
public class FileHashDaoImpl implements FileHashDao
{
    @Inject
    @Named("sessionFactory")
    private SessionFactory sessionFactory;

    @Override
    public boolean existsAnotherFileHash(File file)
    {
        // A file with no hash cannot share one, so the query is skipped.
        if (file.getHash() == null)
        {
            return false;
        }
        // Only the id of at most one other File with the same hash is fetched, and the file's own
        // row is excluded by id; uniqueResult yields that id or null, so any match gives true.
        return null != getSession()
                       .createCriteria(File.class)
                       .add(Restrictions.eq("hash", file.getHash()))
                       .add(Restrictions.not(Restrictions.eq("id", file.getId())))
                       .setProjection(Projections.projectionList().add(Projections.property("id"), "id"))
                       .setFirstResult(0)
                       .setMaxResults(1)
                       .uniqueResult();
    }

    @Override
    public FileHash get(long id)
    {
        return (FileHash)getSession().get(FileHash.class, id);
    }

    @Override
    public FileHash get(String hash)
    {
        return (FileHash)getSession().createCriteria(FileHash.class)
                                     .add(Restrictions.eq("hash", hash))
                                     .setFirstResult(0)
                                     .setMaxResults(1)
                                     .uniqueResult();
    }

    @Override
    public File getFirstFile(FileHash fileHash)
    {
        // No ordering is applied, so the first file is whichever matching row the database
        // returns, or null when no file references the hash.
        return (File)getSession().createCriteria(File.class)
                                 .add(Restrictions.eq("hash", fileHash))
                                 .setFirstResult(0)
                                 .setMaxResults(1)
                                 .uniqueResult();
    }

    @Override
    public File getFirstFile(long id)
    {
        return getFirstFile(get(id));
    }

    private Session getSession()
    {
        return sessionFactory.getCurrentSession();
    }

}
