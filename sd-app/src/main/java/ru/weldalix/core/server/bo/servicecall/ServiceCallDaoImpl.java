/*
 * Looks up stored requests with criteria on the serviceCall class. Titles are matched with a
 * case-insensitive like restriction and numbers with equality, and each lookup returns its single
 * result through unique.
 */
package ru.weldalix.core.server.bo.servicecall;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.bo.DefaultDao;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HRestrictions;
import ru.weldalix.core.server.hquery.criterion.SimpleCriterion;

/**
 * Доступ к данным заявки
 *
 */
@Component
@Scope("prototype")
public class ServiceCallDaoImpl extends DefaultDao<ServiceCall> implements ServiceCallDao
{
    /**
     * Создает экземпляр ServiceCallDaoImpl
     */
    public ServiceCallDaoImpl()
    {
        // Prototype scope gives each injection point its own DAO instance, bound to the
        // serviceCall class code.
        super("serviceCall");
    }

    @Override
    public ServiceCall findCallByTitle(String value)
    {
        HCriteria criteria = createCriteria();
        SimpleCriterion likeCriterion = (SimpleCriterion)HRestrictions.like(criteria.getProperty("title"), value);
        // The cast to SimpleCriterion is needed only to switch the like comparison to
        // case-insensitive.
        likeCriterion.setIgnoreCase(true);
        criteria.add(likeCriterion);
        return unique(criteria);
    }

    @Override
    public ServiceCall getByNumber(long number)
    {
        HCriteria criteria = createCriteria();
        criteria.add(HRestrictions.eq(criteria.getProperty("number"), number));
        return unique(criteria);
    }
}
