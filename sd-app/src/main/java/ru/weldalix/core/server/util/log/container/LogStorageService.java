package ru.weldalix.core.server.util.log.container;

import java.util.List;
import java.util.Map;

import org.apache.log4j.spi.LoggingEvent;

/**
 * Stores recent log events by level, plus short-lived caches of displayed logs and file paths
 * keyed by generated ids.
 */
public interface LogStorageService
{
	/**
	 * Добавление события на регистрацию
	 * @param event событие
	 */
	void add(LoggingEvent event);

	/**
	 * Очистка лога
	 */
	void clear();

	/**
	 * Возвращает лог для отображения в диалоге логов по идентификатору
	 * @param id - идентификатор лога
	 */
	List<String> getDisplayedLog(long id);

	/**
	 * Возвращает сохраненные события
	 */
	List<LogEntry> getEntries();

	/**
	 * Возвращает сохраненные события со стемпом больше указанного
	 * @param logStamps - словарь вида "Уровень логирования" -> "стемп"
	 */
	Map<String, List<LogEntry>> getEntries(Map<String, Long> logStamps);

	/**
	 * Получение стемпа последней залогированной строки
	 */
	long getLastStamp();

	/**
	 * Возвращает путь к файлу с логом по идентификатору
	 * @param id - идентификатор лога
	 */
	String getLogFilePath(long id);

	/**
	 * Возвращает событие по стемпу
	 * @param stamp
	 */
	LogEntry getStackTraceEntry(Long stamp);

	/**
	 * Сохранение текущего отображаемого лога
	 * @param messages - записи лога
	 * @return idLog идентификатор лога в хранилище для последующего использования (сохранения)
	 */
	long saveDisplayedLog(List<String> messages);

	/**
	 *	Сохранение пути к файлу лога
	 * @param logFilePath - путь к файлу лога
	 * @return idLog идентификатор пути к файлу лога в хранилище для последующего использования (сохранения)
	 */
	long saveLogFilePath(String logFilePath);
}
