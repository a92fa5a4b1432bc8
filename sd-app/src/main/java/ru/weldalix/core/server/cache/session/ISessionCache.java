package ru.weldalix.core.server.cache.session;

/**
 * Любой кэш, который должен присутствовать в сессии должен имплементить данный интерфейс
 * 
 */
public interface ISessionCache
{
	/**
	 * Заполнить кэш
	 * @param sessionId - идентификатор сессии
	 */
	void compute(String sessionId);
	
	/**
	 * Сбросить кэш
	 * @param sessionId - идентификатор сессии
	 */
	void reset(String sessionId);
}
