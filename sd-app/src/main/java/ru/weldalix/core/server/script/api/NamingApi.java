package ru.weldalix.core.server.script.api;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.naming.INamingService;
import ru.weldalix.core.server.naming.spi.SequenceDao;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Скриптовый API для наименования
 *
 */
@Component
public class NamingApi implements INamingApi
{
	/**
	 * Логгер для NamingApi.
	 */
	private static final Logger LOG = LoggerFactory.getLogger(NamingApi.class);

	/** Дао для sequence */
	@Inject
	protected SequenceDao sequenceDao;

	/** Сервис для работы с наименованиями */
	@Inject
	protected INamingService namingService;

	@Override
	public String code()
	{
		return "naming";
	}

	@Override
	public void set(String metaClass, String ruleCode, int value)
	{
		ClassFqn fqn = toClassFqn(metaClass);
		// The rule code is wrapped in braces to form the template lookup for the naming unit.
		long currentPeriod = namingService.getUnit(fqn, "{" + ruleCode + "}").currentPeriod();
		set(fqn, ruleCode, currentPeriod, value);
	}

	/**
	 * Приводит строковое представление метакласса к ClassFqn его класса
	 * @param metaClass строковое представление класса
	 * @return {@link ClassFqn}
	 */
	protected ClassFqn toClassFqn(String metaClass)
	{
		// Any type part is dropped, so a case string still targets its class's sequence.
		return ClassFqn.parse(metaClass).fqnOfClass();
	}

	/**
	 * Сбрасывает числовые правила наименования класса и устанавливает значение последовательности
	 * @param fqn класс ClassFQN
	 * @param ruleCode код правила наименования
	 * @param period значение периода
	 * @param value значение последовательности
	 */
	private void set(ClassFqn fqn, String ruleCode, long period, int value)
	{
		String name = fqn + "$" + ruleCode;
		// The numeric rules are reset before the period check, so they are reset even when no
		// value is stored.
		namingService.resetNumericNamingRules(fqn);
		// -1 means the rule has no period; the sequence value is then not written at all.
		if (-1 == period)
		{
			LOG.warn("Sequence '{}' has\'t period", name);
			return;
		}
		// The sequence key is "<fqn>$<ruleCode>", stored per period.
		sequenceDao.set(name, period, value);
	}
}
