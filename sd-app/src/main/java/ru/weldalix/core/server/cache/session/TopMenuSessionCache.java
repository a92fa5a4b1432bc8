package ru.weldalix.core.server.cache.session;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.RecursiveAction;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.i18n.LocaleContext;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.jta.TransactionRunner;
import ru.weldalix.core.server.navigationsettings.MenuItemValue;
import ru.weldalix.core.server.navigationsettings.menu.MenuItemDtTransfer;
import ru.weldalix.core.shared.navigationsettings.MenuItemDto;
import ru.weldalix.metainfo.server.MetainfoService;

/**
 * Кэш главного меню, рассчитываемый в фоне для каждой сессии
 * 
 */
@Component
public class TopMenuSessionCache implements ISessionCache
{

	/**
	 * Builds one session's top menu on the fork-join pool. It carries the locale and
	 * authentication captured when it was submitted.
	 */
	class CalculateMenuAction extends RecursiveAction
	{

		/**
		 * серийный номер версии
		 */
		private static final long serialVersionUID = 1L;
		
		/**
		 * Пункты меню которые необходимо посчитать в фоне
		 */
		private final ArrayList<MenuItemValue> topMenuItems;
		
		/**
		 * Идентификатор сесии для которой делается кэш
		 */
		private final String sessionId;
		
		/**
		 * Локаль контекст пользователя
		 */
		private LocaleContext localeContext;
		
		/**
		 * Контекст авторизации
		 */
		private Authentication authentication;
		
		public CalculateMenuAction(ArrayList<MenuItemValue> topMenuItems, String sessionId,
			LocaleContext localeContext, Authentication authentication)
		{
			this.sessionId = sessionId;
			this.topMenuItems = topMenuItems;
			this.localeContext = localeContext;
			this.authentication = authentication;
		}

		@Override
		protected void compute()
		{
			TransactionRunner.run(TransactionRunner.TransactionType.NEW, new Runnable()
			{
				@Override
				public void run()
				{
					// Pool threads do not share the submitting thread's context holders, so both
					// contexts are set here before transfer.
					LocaleContextHolder.setLocaleContext(localeContext);
					SecurityContextHolder.getContext().setAuthentication(authentication);
					try
					{
						// The cached list is the transferred list itself, with every item marked
						// as a head item.
						ArrayList<MenuItemDto> dtos = menuItemDtTransfer.transfer(topMenuItems);
						for(MenuItemDto dto:dtos)
						{
							dto.setHead(true);
						}
						menuCache.put(sessionId, dtos);
						// The action is removed only on success. After an exception, the finished
						// action stays in the map, and waiters return with no cached data.
						menuCacheActions.remove(sessionId);
					}
					catch(Exception e)
					{
						LOG.error(e.getMessage(), e);
					}
					finally
					{
						// Authentication is cleared because pool threads are reused. The locale
						// context set above is left in place.
						SecurityContextHolder.getContext().setAuthentication(null);
					}
				}
			});
		}
		
	}
	
	/**
	 * Логировщик
	 */
	private static final Logger LOG = LoggerFactory.getLogger(TopMenuSessionCache.class);
	
	/**
	 * Закэшированные пункты меню первого уровня
	 */
	private ConcurrentHashMap<String, ArrayList<MenuItemDto>> menuCache = new ConcurrentHashMap<String, ArrayList<MenuItemDto>>();

	/**
	 * Набор возможных фоновых задач на пересчёт кэша
	 */
	private ConcurrentHashMap<String, CalculateMenuAction> menuCacheActions
		= new ConcurrentHashMap<String, CalculateMenuAction>();

	/**
	 * Фоновый пул потоков
	 */
	private ForkJoinPool fjp = new ForkJoinPool();
	
	/**
	 * Сервис для работы с метаинформацией
	 */
	@Inject
	private MetainfoService metainfoService;
	
	/**
	 * Трансфер дто для метаинформации
	 */
	@Inject
	private MenuItemDtTransfer menuItemDtTransfer;

	/**
	 * Дождаться завершения фонового расчёта меню для сессии
	 */
	public void checkAndWaitToCompleteCalculation(String sessionId)
	{
		//дожидаемся выполнения задачи, если уже было запущено
		RecursiveAction action = getBackgroundAction(sessionId);
		// join throws CancellationException if reset cancelled this action in the meantime.
		if(action != null && !action.isDone())
		{
			action.join();
		}
	}

	/**
	 * Инициировать запуск формирования элементов главного меню
	 */
	@Override
	public void compute(String sessionId)
	{
		// The menu item list is read once, at submission. The task works on this list, not on a
		// later one.
		ArrayList<MenuItemValue> topMenuItems = metainfoService.getNavigationSettings().getTopMenuItems();
		
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		LocaleContext localeContext = LocaleContextHolder.getLocaleContext();

		CalculateMenuAction action = new CalculateMenuAction(topMenuItems, sessionId, localeContext, authentication);
		// Registered before execute so that a waiter finds the action as soon as it is queued. A
		// repeated call for the same session replaces the entry.
		menuCacheActions.put(sessionId, action);
		fjp.execute(action);
	}
	
	/**
	 * Получить обработчик расчета меню для сессии
	 */
	public RecursiveAction getBackgroundAction(String sessionId)
	{
		return menuCacheActions.get(sessionId);
	}
	
	/**
	 * Получить кэшированные данные меню для сессии
	 */
	public ArrayList<MenuItemDto> getCachedData(String sessionId)
	{
		return menuCache.get(sessionId);
	}
	
	/**
	 * Удалить запись в фоновом обработчике расчета главного меню
	 */
	public void removeBackgroundAction(String sessionId)
	{
		menuCacheActions.remove(sessionId);
	}
	
	/**
	 * Удаляет кэш и останавливает фоновый пересчёт для сессии
	 */
	@Override
	public void reset(String sessionId)
	{
		menuCache.remove(sessionId);
		// ForkJoinTask ignores the interrupt flag. cancel only stops a task that has not started,
		// and a running task may still write menuCache afterwards.
		CalculateMenuAction action = menuCacheActions.remove(sessionId);
		if(action != null)
			action.cancel(true);
	}

	/**
	 * Установка закэшированных данных для сессии
	 */
	public void setCachedDataLegacy(String sessionId, ArrayList<MenuItemDto> dtos)
	{
		// Bypasses the background calculation. A task still running for the session can overwrite
		// this value later.
		menuCache.put(sessionId, dtos);
	}
}
