/*
 * Script API registered as "schedulerManager" whose only operation hands off to
 * QuartzRecoveryService to run a recovery of the Quartz scheduler.
 */
package ru.weldalix.core.server.script.api;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.scheduler.QuartzRecoveryService;

/**
 * Скриптовое API для восстановления планировщика работ
 */
@Component
public class SchedulerManagerApi implements ISchedulerServiceApi
{
	/**
	 * Код API
	 */
	private static final String CODE = "schedulerManager";
	
	/**
	 * Сервис восстановления планировщика
	 */
	@Inject
	private QuartzRecoveryService recoverService;

	@Override
	public void recover()
	{
		recoverService.executeRecovery();		
	}

	@Override
	public String code()
	{
		return CODE;
	}
}
