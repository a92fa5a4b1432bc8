package ru.weldalix.core.server.util.log.container;

import com.google.common.base.Predicate;
import com.google.common.cache.Cache;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.apache.log4j.spi.LoggingEvent;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.server.utils.StringUtilities;
import ru.weldalix.core.server.cache.CacheBuilder;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.console.LevelsRegistry;

/**
 * Служба для хранения журнальных записей ведения лога.
 */
@Component
public class LogStorageServiceImpl implements LogStorageService
{
	/** Имя кэша для хранения путей к файлам логов */
	private static final String LOG_FILES_PATH_CACHE_NAME = "LogFilesPathCache";
	/** Имя кэша для хранения отображаемых логов */
	private static final String DISPLAYED_LOGS_CACHE_NAME = "DisplayedLogsCache";
	/** Имя кэша для хранения стэков трейсов */
	private static final String LOG_TRACES_CACHE_NAME = "LogTracesCache";
	/** Максимальное количество однотипных сообщений в логе (по назаванию уровня). */
	public static final int CAPACITY = 1000;
	/** Максимальное количество однотипных сообщений в логе ошибок. */
	public static final int ERROR_CAPACITY = 100;
	/** Максимальное количество однотипных стэков в логе ошибок. */
	public static final int TRACES_CAPACITY = 150;
	/** Время возможного использования ссылки для скачивания отображаемого лога в минутах*/
	public static final int DISPLAYED_LOGS_EXPIRATION = 5;

	/** Хранилище */
	private Map<String, Queue<LogEntry>> map = Maps.newHashMap();
	/** Кэш для хранения отображаемых логов*/
	private Cache<Long, List<String>> displayedLogs;
	/** Кэш для хранения путей к файлам логов*/
	private Cache<Long, String> logFilesPath;
	/** Кэш содержащий стэки и контекст трейсов */
	private Cache<Long, LogEntry> traces;
	/** Счетчик сообщений ведения лога */
	private final AtomicLong counter = new AtomicLong();
	/** Счетчик отображаемых логов */
	private final AtomicLong displayedLogsCounter = new AtomicLong();
	/** Счетчик путей к файлам логов */
	private final AtomicLong logFilesCounter = new AtomicLong();

	@Inject
	LevelsRegistry registry;
	@Inject
	MessageFacade messageFacade;

	@Override
	public void add(LoggingEvent event)
	{
		// Numbers start at 1 and rise by one, so they also serve as the stamps clients send back.
		LogEntry entry = new LogEntry(counter.incrementAndGet(), event);
		// Only levels registered at initialization have a queue; any other level gives null here.
		Queue<LogEntry> entries = map.get(event.getLevel().toString());
		// A full bounded queue drops its oldest entries until the new one fits, keeping the newest
		// CAPACITY or ERROR_CAPACITY items.
		while (!entries.offer(entry))
		{
			entries.poll();
		}

		// Events with a throwable are also kept in the trace cache, at most TRACES_CAPACITY of
		// them, so a stack can be looked up by stamp after it leaves its level queue.
		if (event.getThrowableInformation() != null)
		{
			traces.put(entry.getNum(), entry);
		}
	}

	@Override
	public void clear()
	{
		// Only the level queues are emptied; cached traces, displayed logs and paths remain.
		for (Queue<LogEntry> entries : map.values())
		{
			entries.clear();
		}
	}

	@Override
	public List<String> getDisplayedLog(long id)
	{
		List<String> res = displayedLogs.getIfPresent(id);
		// An unknown or expired id gives an empty list, never null.
		return res != null ? res : Collections.<String> emptyList();
	}

	@Override
	public List<LogEntry> getEntries()
	{
		List<LogEntry> result = Lists.newArrayList();
		for (Queue<LogEntry> entries : map.values())
		{
			result.addAll(entries);
		}
		// Sorting by number merges all levels back into arrival order.
		Collections.sort(result);
		return result;
	}

	@Override
	public Map<String, List<LogEntry>> getEntries(Map<String, Long> logStamps)
	{
		Map<String, List<LogEntry>> result = Maps.newHashMap();

		for (Map.Entry<String, Long> entry : logStamps.entrySet())
		{
			String level = entry.getKey();
			Long logStamp = entry.getValue();

			// A level absent from the registry gives a null queue here.
			List<LogEntry> entries = getEntries(map.get(level), logStamp);

			result.put(level, entries);
		}

		return result;
	}

	@Override
	public long getLastStamp()
	{
		return counter.get();
	}

	@Override
	public String getLogFilePath(long id)
	{
		// Gives null once the entry has expired, after 5 minutes, or for an unknown id.
		return logFilesPath.getIfPresent(id);
	}

	@Override
	public LogEntry getStackTraceEntry(Long stamp)
	{
		return traces.getIfPresent(stamp);
	}

	/**
	 * Создание кэшей для стэков трейсов, отображаемых логов и путей к файлам логов
	 */
	@PostConstruct
	public void postConstruct()
	{
		// Only the logFilesPath cache is left clustered by default.
		traces = CacheBuilder.newBuilder(LOG_TRACES_CACHE_NAME).maximumSize(TRACES_CAPACITY).clustered(false).build();

		displayedLogs = CacheBuilder.newBuilder(DISPLAYED_LOGS_CACHE_NAME)
				.expireAfterWrite(DISPLAYED_LOGS_EXPIRATION, TimeUnit.MINUTES).clustered(false).build();

		logFilesPath = CacheBuilder.newBuilder(LOG_FILES_PATH_CACHE_NAME)
				.expireAfterWrite(DISPLAYED_LOGS_EXPIRATION, TimeUnit.MINUTES).build();
	}

	@Override
	public long saveDisplayedLog(List<String> messages)
	{
		// Ids start at 1 and rise by one; the list is stored as given.
		long key = displayedLogsCounter.incrementAndGet();
		displayedLogs.put(key, messages);

		return key;
	}

	@Override
	public long saveLogFilePath(String logFilePath)
	{
		long key = logFilesCounter.incrementAndGet();
		// The cache is shared by the cluster, so an id already taken by another node is skipped.
		while (logFilesPath.asMap().putIfAbsent(key, logFilePath) != null)
		{
			key = logFilesCounter.incrementAndGet();
		}

		return key;
	}

	/**
	 * Инициализация хранилища. Создание хранилища под каждый тип собыйтий.
	 */
	@Inject
	void initialize()
	{
		for (String level : registry.getLevels())
		{
			// Fair queues; ERROR gets 100 slots, every other level 1000.
			map.put(level, new ArrayBlockingQueue<LogEntry>(getCapacity(level), true));
		}
	}

	private int getCapacity(String level)
	{
		return StringUtilities.equals("ERROR", level) ? ERROR_CAPACITY : CAPACITY;
	}

	private List<LogEntry> getEntries(Queue<LogEntry> entries, final long logStamp)
	{
		return Lists.newArrayList(Collections2.filter(entries, new Predicate<LogEntry>()
		{
			@Override
			public boolean apply(LogEntry entry)
			{
				// Keeps entries strictly newer than the stamp, so passing the last seen stamp
				// returns only new entries.
				return entry.getNum() > logStamp;
			}
		}));
	}
}
