/*
 * Spring-managed ID generator for script numbers that always uses the sequence key "script-number"
 * with a constant period value of 0L.
 */
package ru.weldalix.core.server.eventaction;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.naming.ConstantPeriodExtractor;
import ru.weldalix.core.server.naming.ConstantSequenceExtractor;
import ru.weldalix.core.server.naming.PeriodicalIDGenerator;

@Component
public class ScriptNumberGenerator extends PeriodicalIDGenerator
{
	// ключ последовательности номеров скриптов
	public static final String SEQUENCE_ID = "script-number";

	public ScriptNumberGenerator()
	{
		super(new ConstantSequenceExtractor(SEQUENCE_ID), new ConstantPeriodExtractor<>(0L));
	}
}
