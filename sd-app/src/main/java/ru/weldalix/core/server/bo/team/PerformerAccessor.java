/*
 * Computes the read-only "performer" flag of a Team. The flag is true when the team is not removed
 * and has at least one non-removed member whose license collection lacks the "notLicensed" value.
 * The SessionFactory is fetched from the Spring context on the first call, and setting the
 * attribute always throws.
 */
package ru.weldalix.core.server.bo.team;

import java.util.List;

import javax.inject.Inject;

import org.hibernate.SessionFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.common.AccessorHelper;
import ru.weldalix.core.server.common.SecuredAccessor;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Аксессор для расчета атрибута isPerformer у объекта {@link Team}
 * 
 *
 */
@Component(PerformerAccessor.NAME)
public class PerformerAccessor extends SecuredAccessor<Team>
{
    /** Название бина в спринговом контексте */
    public static final String NAME = "teamPerformerAccessor";
    @Inject
    AccessorHelper accessorHelper;
    @Inject
    SpringContext springContext;
    SessionFactory sessionFactory;

    @Override
    protected Object internalGet(Team object, Attribute attr)
    {
        // A removed team returns false without querying the database.
        if (object.isRemoved())
            return false;
        ensureInitialized();
        // Only existence matters, so setMaxResults(1) fetches at most one id and the answer is
        // whether the list is non-empty; a team whose only active member holds "notLicensed" gives
        // an empty list and false.
        List<Number> r = sessionFactory.getCurrentSession()
                .createQuery("select e.id from employee e join e.teams t "
                        + "where  t.id = :tid "
                        + "      and e.removed = :rm "
                        + "      and :deflic NOT IN elements(e.license)")
                .setParameter("tid", object.getId())
                .setParameter("rm", false)
                .setParameter("deflic", "notLicensed")
                .setMaxResults(1)
                .setCacheable(true)
                .list();
        return !r.isEmpty();
    }

    @Override
    protected void internalSet(Team object, Attribute attr, Object value) throws UnsupportedOperationException
    {
        throw new UnsupportedOperationException();
    }

    private void ensureInitialized()
    {
        if (null == sessionFactory)
        {
            sessionFactory = springContext.getBean("sessionFactory", SessionFactory.class);
        }
    }

}
