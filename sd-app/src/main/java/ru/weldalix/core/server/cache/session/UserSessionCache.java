package ru.weldalix.core.server.cache.session;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.SpringContext;

/**
 * Кэш пользовательской сессии
 * 
 */
@Component
public class UserSessionCache
{
	/**
	 * Список кэшей текущей сессии 
	 */
	private List<ISessionCache> caches = new ArrayList<ISessionCache>();
	
	/**
	 * Сборка кэшей для использования
	 */
	@PostConstruct
	public void init()
	{
		// The bean is looked up by name at init. Only this cache receives session start and expiry
		// events.
		caches.add((ISessionCache)SpringContext.getInstance().getBean("topMenuSessionCache"));
	}
	
	/**
	 * Сессия истекла или сброшена
	 * @param sessionId
	 */
	public void sessionExpired(String sessionId)
	{
		for(ISessionCache cache:caches)
		{
			cache.reset(sessionId);
		}
	}
	
	/**
	 * Сессия создана
	 * @param sessionId
	 */
	public void sessionStarted(String sessionId)
	{
		for(ISessionCache cache:caches)
		{
			// For the top menu cache, this returns once the task is queued, not when the menu is
			// built.
			cache.compute(sessionId);
		}
	}
	
}
