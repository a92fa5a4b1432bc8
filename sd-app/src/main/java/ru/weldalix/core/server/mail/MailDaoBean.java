/*
 * Hibernate data access for Mail entities, with session handling inherited from DefaultDao. It
 * finds the IDs of a scheduler task's failed mails, loads a mail by id, and scrolls over the IDs
 * of old mails in one state.
 */
package ru.weldalix.core.server.mail;

import java.util.Date;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.ScrollableResults;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.bo.DefaultDao;

@Component
@Scope("prototype")
public class MailDaoBean extends DefaultDao<Mail> implements MailDao
{
    /**
     * Конструктор по умолчанию
     */
    public MailDaoBean()
    {
        super("mail_sys");
    }

    @Override
    public List<Long> listBrokenMessageIDs(String taskId)
    {
        // Matches mails in either error state for one task, oldest processDate first, and projects
        // only the id, so no entities are loaded.
        DetachedCriteria criteria = DetachedCriteria.forClass(Mail.class)
                .add(Restrictions.or(Restrictions.eq("mailState", "errorInScript"),
                        Restrictions.eq("mailState", "processedWithIssues")))
                .add(Restrictions.eq("schedulerTask", taskId))
                .addOrder(Order.asc("processDate"))
                .setProjection(Projections.id());
        Criteria executableCriteria = criteria.getExecutableCriteria(getSession());
        return executableCriteria.list();
    }

    @Override
    public Mail load(long id)
    {
        return (Mail)getSession().load(Mail.class, id);
    }

    public ScrollableResults removeOldRecords(long ageMilliseconds, String state)
    {
        String hql = "select id from Mail where date <= :date and mailState = :state";
        Query query = getSession().createQuery(hql);
        // The cutoff is now minus the age, so 86400000 ms selects mails dated one day ago or
        // earlier. Only IDs are returned, and the caller must close the scroll.
        query.setTimestamp("date", new Date(new Date().getTime() - ageMilliseconds));
        query.setString("state", state);
        return query.scroll();
    }
}
