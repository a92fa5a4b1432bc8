/*
 * Keeps the single alert processor rule in a concurrent map under one fixed key. It loads the rule
 * from meta storage on a cache miss, falling back to a new default rule when none is stored.
 * Saving writes to meta storage and the cache. After the transaction commits, it moves the
 * connection manager's usage counter by one when the rule's enabled flag changed. Init adds one
 * usage if the stored rule is enabled, so the counter reflects the rule from startup.
 */
package ru.weldalix.monitoring.server;

import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.transaction.Status;
import javax.transaction.Synchronization;

import org.hibernate.SessionFactory;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.monitoring.shared.AlertProcessorRule;

@Component
public class MonitoringStorageServiceImpl implements MonitoringStorageService
{
    private static final String ALERT_PROCESSOR_RULE_CACHE_KEY = AlertProcessorRule.class
            .getSimpleName();

    Map<String, AlertProcessorRule> cache = Maps.newConcurrentMap();
    
    @Inject
    MetaStorageService metaStorage;

    @Inject
    SessionFactory sessionFactory;

    @Inject
    MonitoringConnectionManager connectionManager;

    @Override
    public AlertProcessorRule getAlertProcessorRule()
    {
        AlertProcessorRule rule = cache.get(ALERT_PROCESSOR_RULE_CACHE_KEY);
        if (rule == null) {
            rule = getAlertProcessorRuleInt();
            cache.put(ALERT_PROCESSOR_RULE_CACHE_KEY, rule);
        }

        return rule;
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRED)
    public void saveAlertProcessorRule(final AlertProcessorRule rule)
    {
        // Read before saving so the enabled flag can be compared after commit.
        final AlertProcessorRule oldRule = getAlertProcessorRule();
    	metaStorage.save(rule, "alertProcessorRule", "singleRule");
        cache.put(ALERT_PROCESSOR_RULE_CACHE_KEY, rule);

        // Usage changes only when the surrounding transaction commits.
        sessionFactory.getCurrentSession().getTransaction().registerSynchronization(new Synchronization()
        {
            @Override
            public void afterCompletion(int status)
            {
                if (status == Status.STATUS_COMMITTED)
                {
                    // Disabled to enabled gives +1, which moves usage from 0 to 1, and the
                    // connection thread connects on its next check; the reverse gives -1. An
                    // unchanged flag leaves usage alone.
                    if (oldRule.isEnabled() != rule.isEnabled())
                        connectionManager.addUsage(rule.isEnabled() ? 1 : -1);
                }
            }

            @Override
            public void beforeCompletion()
            {
            }
        });
    }

    @PostConstruct
    protected void init()
    {
        if (getAlertProcessorRule().isEnabled())
            connectionManager.addUsage(+1);
    }

    private AlertProcessorRule getAlertProcessorRuleInt()
    {
    	Collection<AlertProcessorRule> rules = metaStorage.get("alertProcessorRule");
    	// With several stored rules, the first one returned is used.
    	return !rules.isEmpty() ? rules.iterator().next() : new AlertProcessorRule();
    }
}
