/*
 * Reads and writes favorites rows through the session bound to the current Hibernate context, so
 * each call uses whatever session the caller's transaction provides. Save deduplicates by URL per
 * author and then either updates the row with the given ID, when that author owns it, or inserts a
 * new row.
 */
package ru.weldalix.core.server.metastorage.impl.favorites;

import java.util.Collection;

import javax.inject.Inject;
import javax.inject.Named;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Component;

/**
 * Обеспечивает сохранение избранных страниц
 */
@Component("favoritesStorageValueDao")
@SuppressWarnings("unchecked")
public class FavoritesStorageValueDaoImpl implements FavoritesStorageValueDao
{
    @Inject
    @Named("sessionFactory")
    SessionFactory sessionFactory;

    @Override
    public FavoritesStorageValue get(long id)
    {
        return (FavoritesStorageValue)getSession().get(FavoritesStorageValue.class, id);
    }

    @Override
    public Collection<FavoritesStorageValue> get(String authorUuid)
    {
        // The query is marked cacheable for Hibernate's query cache.
        return getSession().createCriteria(FavoritesStorageValue.class)
                .add(Restrictions.eq("authorUuid", authorUuid))
                .setCacheable(true)
                .list();
    }

    @Override
    public Collection<String> getAuthorUUIDs()
    {
        Criteria criteria = getSession().createCriteria(FavoritesStorageValue.class);
        // Grouping by author returns each author UUID once, however many pages that author saved.
        criteria.setProjection(Projections.groupProperty("authorUuid"));
        return (Collection<String>)criteria.list();
    }

    @Override
    public void remove(long id)
    {
        FavoritesStorageValue value = get(id);
        if (null != value)
        {
            getSession().delete(value);
        }
    }

    @Override
    public long save(String value, String title, String authorUuid, long id, boolean isOperator)
    {
        // страница уже в избранном у автора
        for (FavoritesStorageValue fav : get(authorUuid))
        {
            // Example: author A already has page 5 with URL "/x"; saving "/x" again returns 5 and
            // keeps the stored title and operator flag.
            if (fav.getValue().equals(value))
            {
                return fav.getId();
            }
        }
        FavoritesStorageValue item = get(id);
        // An ID with no row, or one owned by another author, leads to a new row for this author,
        // so another author's row is never changed here.
        if (item == null || !authorUuid.equals(item.getAuthorUuid()))
        {
            item = new FavoritesStorageValue();
            item.setAuthorUuid(authorUuid);
            item.setValue(value);
            item.setTitle(title);
            item.setOperator(isOperator);
            getSession().save(item);
            return item.getId();
        }
        else
        {
            // Only URL and title change; the author and the operator flag keep their stored
            // values.
            item.setValue(value);
            item.setTitle(title);
            getSession().update(item);
            return item.getId();
        }

    }

    /**
     * Получить текущую гибернейтовую сессию
     */
    Session getSession()
    {
        return sessionFactory.getCurrentSession();
    }

}
