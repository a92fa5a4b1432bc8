/*
 * Supplies the maximum log count from the ru.weldalix.log.max-logs-count property.
 */
package ru.weldalix.core.server.util.log.container;

import javax.inject.Singleton;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Singleton
@Component
public class LogConfiguration
{
	@Value("${ru.weldalix.log.max-logs-count}")
	private int maxLogsCount;

	private static int DAFAULT_LOGS_COUNT = 30;

	public int getMaxLogsCount()
	{		
		// An unset or non-positive value, such as 0 or -5, yields the default of 30.
		if (maxLogsCount <= 0)
		{
			return DAFAULT_LOGS_COUNT;
		}
		
		return maxLogsCount;
	}
}
