/*
 * Loads the stored timer definitions and then the escalation schemes from the meta-storage into
 * the metainfo service bean, both within a single TransactionRunner call.
 */
package ru.weldalix.metainfo.server.spi;

import java.util.Collection;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.escalation.EscalationSchemeValue;
import ru.weldalix.core.server.jta.TransactionRunner;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.shared.timer.definition.TimerDefinition;

/**
 * Инициализатор счетчиков времени и схем эскалации данными из БД
 */

@Component
public class DbTimerInitializer implements IServiceInitializer<MetainfoServiceBean>
{
	/** Сервис работы с мета-хранилищем */
    @Inject
    MetaStorageService metaStorage;
    
	@Override
	public void initialize(final MetainfoServiceBean service)
	{
		TransactionRunner.run(new Runnable()
        {
		    /**
		     * {@inheritDoc}
		     */
			@Override
			public void run()
			{
				// Every "timerDefinition" entry is added to the service before any escalation
				// scheme is read.
				Collection<TimerDefinition> timerDefinitions = metaStorage.get("timerDefinition");
				
				for (TimerDefinition td : timerDefinitions)
				{
					service.addTimerDefinition(td);
				}
				
				// Escalation schemes are read only after all timer definitions have been added
				// without an exception.
				Collection<EscalationSchemeValue> escalationSchemes = metaStorage.get("escalationScheme");
				
				for (EscalationSchemeValue value : escalationSchemes)
				{
					service.addEscalationScheme(value);
				}
			}
        });
	}
}
