/*
 * Tells the client whether any report instances it last saw as unfinished have since become ready.
 * An HQL query lists the UUIDs of the ready instances of the template. The answer is true when
 * this set shares at least one UUID with the set the client sent.
 */
package ru.weldalix.reports.server.spi.dispatch;

import com.google.common.collect.Sets;

import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.hibernate.Query;
import org.hibernate.SessionFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.reports.shared.dispatch.HasNewReportInstancesAction;

/**
 * Обработчик метода проверки наличия новых готовых инстансов из множества незаконченых.
 */
@Component
public class HasNewReportInstancesActionHandler
        extends TransactionalActionHandler<HasNewReportInstancesAction, SimpleResult<Boolean>>
{
    /**
     * An instance counts as ready when it has data or a non-empty error code, so failed reports
     * count as ready too. The id is prefixed with reportInstance$ to give the same UUID form the
     * client holds.
     */
    private static final String READY_REPORTS_HQL = " select concat('reportInstance$', id) from reportInstance "
            + "where templateCode = :templateCode and (data is not null "
            + "or not (errorMessageCode is null or errorMessageCode = ''))";
    
    @Inject
    @Named("sessionFactory")
    private
    SessionFactory sf;
    
    /**
     * Получение множества uuid'ов готовых инстансов отчета.
     * 
     * @param action
     *            - действие для выполнения
     * @return множество uuid'ов.
     */
    private Set<String> getReadyReports(HasNewReportInstancesAction action)
    {
        Query query = sf.getCurrentSession().createQuery(READY_REPORTS_HQL);
        query.setParameter("templateCode", action.getTemplateCode());
        // The query is marked cacheable, so Hibernate may serve repeated calls for the same
        // template code from its query cache.
        query.setCacheable(true);
        return Sets.newHashSet(query.list());
    }
    
    @Override
    public SimpleResult<Boolean> executeInTransaction(HasNewReportInstancesAction action, ExecutionContext context)
            throws DispatchException
    {
        Set<String> oldNotReady = action.getOldNotReadyReports();
        Set<String> ready = getReadyReports(action);
        // For example, if the client sends A and B and the ready set is B and C, the intersection
        // holds B, so the result is true.
        boolean hasReady = !Sets.intersection(oldNotReady, ready).isEmpty();
        return new SimpleResult<Boolean>(hasReady);
    }
}
