/*
 * Hands out IDs for database objects from the one sequence objectid_sequence, with a
 * ConstantPeriodExtractor built from 0. getUuid renders such an ID as a decimal string and passes
 * it, with the caller's context, to UuidHelper.toUuid.
 */
package ru.weldalix.core.server.naming;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.shared.utils.UuidHelper;

/**
 * Базовая реализация периодического генератора ID для объектов БД, создаваемых на последовательности {@code objectid_sequence}</br>
 */
@Component(value = "sequenceIdGenerator")
public class SequenceIdGenerator extends PeriodicalIDGenerator {
	public static final String BEAN_NAME = "sequenceIdGenerator";
	/**
	 * Идентификатор используемой последовательности
	 */
	public static final String SEQUENCE_ID = "objectid_sequence";

	@Inject
	SpringContext springContext;

	public SequenceIdGenerator() {
		super(new ConstantSequenceExtractor(SEQUENCE_ID), new ConstantPeriodExtractor<>(0L));
	}

	public String getUuid(Object object, String context) {
		// getId returns a long. It is boxed only to turn it into its decimal text, so an ID of 42
		// becomes "42".
		String number = Long.valueOf(getId(object)).toString();
		return UuidHelper.toUuid(number, context);
	}
}
