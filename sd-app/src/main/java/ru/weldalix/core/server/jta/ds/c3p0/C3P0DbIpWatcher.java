package ru.weldalix.core.server.jta.ds.c3p0;

import com.mchange.v2.c3p0.ComboPooledDataSource;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Инстанциратор отдельного потока, который периодически проверяет IP-адрес сервера базы данных.
 * При изменении IP-адреса, происходит ресет пула соединений.
 *
 */
public class C3P0DbIpWatcher
{
	/**
	 * Fixed name, so the watcher thread is recognizable in thread dumps.
	 */
	private static final String THREAD_NAME = "C3P0DbIpWatcherThread";

	/**
	 * Логгер для логирования.
	 */
	private static final Logger LOG = LoggerFactory.getLogger(C3P0DbIpWatcher.class);

	/**
	 * Регулярное выражение для вытаскивания Имени/IP сервера БД, из строки соединения вида jdbc:postgresql://server_ip:server_port/server_name
	 */
	static final Pattern jdbcURLHostpattern = Pattern.compile("(?<=:\\/\\/|:@|:@\\/\\/)[^:;,\\/]+?(?=[,;:\\/])");

	/**
	 * Оределение имени БД по строке соединеия
	 *
	 *
	 * @return имя/сервер БД
	 */
	protected static final String getJdbcHostName(String connectString)
	{
		Matcher matcher = jdbcURLHostpattern.matcher(connectString);
		if (!matcher.find())
		{
			LOG.error("Malformed db host name");
			return null;
		}
		else
			return matcher.group();
	}

	/**
	 * Конструктор. Стартует дополнительный поток для проверки изменения IP сервера,
	 * на котором находится база данных.
	 *
	 * @param pool пул соединений, который будет ресетится при изменении IP сервера
	 *
	 * @param checkInterval интервал проверки IP адреса, в миллисекундах
	 */
	public C3P0DbIpWatcher(final ComboPooledDataSource pool, final int checkInterval)
	{
		Runnable watcher = new Runnable()
							{
								/** IP сервера БД, актуальный на момент предыдущей проверки */
								private InetAddress currentIpAddress = null;

								@Override
								public void run()
								{
									// The first successful lookup only records the address; a
									// reset happens only when a later lookup returns a different
									// one.
									while (!Thread.interrupted())
									{
										// The URL is read again on every pass, so a changed pool
										// URL is picked up.
										String host = getJdbcHostName(pool.getJdbcUrl());

										//оределение имени сервера БД, если он задан в виде имени, а не IP
										if (host != null)
										{
											try
											{
												InetAddress address = InetAddress.getByName(host);
												if (currentIpAddress == null)
													currentIpAddress = address;
												else
													if (!currentIpAddress.equals(address))
													{
														LOG.info("DB IP was changed from " + currentIpAddress.getHostAddress() + " to " + address.getHostAddress());
														currentIpAddress = address;
														try
														{
															// A hard reset closes all pooled connections, so new
															// ones are opened against the new address; a failure
															// is only logged and the watch continues.
															pool.hardReset();
														}
														catch (Exception ex)
														{
															LOG.info("C3P0 pool has been resetted by changed db's ip", ex);
														}
													}
											}
											catch (UnknownHostException unknownHost)
											{
												LOG.error("Unknown host " + host, unknownHost);
											}
										}

										//засыпаем на указанное количество миллисекунд
										try
										{
											// An interrupt during sleep clears the interrupt flag
											// and is only logged, so the loop keeps running; the
											// thread ends only with the JVM, being a daemon.
											Thread.sleep(checkInterval);
										}
										catch (InterruptedException e)
										{
											LOG.error("Interrupt", e);
										}
									}
								}

							};

		//запускаем поток
		Thread watchThread = new Thread(watcher, THREAD_NAME);
		//делаем демоном
		watchThread.setDaemon(true);
		watchThread.start();
	}
}
