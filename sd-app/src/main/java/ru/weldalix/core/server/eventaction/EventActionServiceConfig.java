/*
 * Spring configuration that builds the ordered initializer list injected into
 * EventActionServiceBean by bean name; the list holds only the injected DbEventActionInitializer.
 */
package ru.weldalix.core.server.eventaction;

import com.google.common.collect.Lists;

import java.util.ArrayList;

import javax.inject.Inject;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import ru.weldalix.metainfo.server.spi.IServiceInitializer;

/**
 * Конфигурация сервиса EventActionService
 */

@Configuration
public class EventActionServiceConfig
{
	/**
	 * Имя бина со списком инициализаторов сервиса
	 */
	public static final String EVENT_ACTION_SERVICE_INITIALIZERS_NAME = "eventActionServiceInitializers";

	@Inject
	private DbEventActionInitializer dbEventActionInitializer;

	@Bean(name = EVENT_ACTION_SERVICE_INITIALIZERS_NAME)
	public ArrayList<IServiceInitializer<EventActionServiceBean>> getMetainfoServiceInitializers()
	{
		return Lists.newArrayList((IServiceInitializer<EventActionServiceBean>)dbEventActionInitializer);
	}
}
