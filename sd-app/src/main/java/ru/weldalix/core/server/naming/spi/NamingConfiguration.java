/*
 * Spring configuration that registers the naming units ND, RND and N and three NamingEngineBase
 * engines as beans. Each unit method creates a generator over a MetaClassSequenceExtractorImpl
 * keyed by the unit's prefix and has both objects autowired through springContext. It then wraps
 * the generator in a GeneratorDependentUnit with the unit's template and help message key. Each
 * engine is bound to one metaclass FQN and gathers every INamingUnit bean in its own init.
 */
package ru.weldalix.core.server.naming.spi;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.springframework.beans.factory.annotation.Autowire;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.bo.AbstractBO;
import ru.weldalix.core.server.naming.ConstantPeriodExtractor;
import ru.weldalix.core.server.naming.INamingEngine;
import ru.weldalix.core.server.naming.INamingUnit;
import ru.weldalix.core.server.naming.MetaClassSequenceExtractorImpl;
import ru.weldalix.core.server.naming.PeriodExtractor;
import ru.weldalix.core.server.naming.PeriodicalIDGenerator;
import ru.weldalix.core.server.naming.RandomIDGenerator;
import ru.weldalix.core.server.naming.spi.units.GeneratorDependentUnit;
import ru.weldalix.core.shared.Constants;

/**
 * Конфигурация правил нумерации для Spring
 */
@Configuration
public class NamingConfiguration {

	@Inject
	SpringContext springContext;

	/**
	 * Правило: ND - счетчик в пределах дня создания объекта
	 */
	@Bean(autowire = Autowire.BY_TYPE)
	INamingUnit getDayNumberUnit()
	{
		MetaClassSequenceExtractorImpl sequenceExtractor = new MetaClassSequenceExtractorImpl("$ND");
		// The period is the creation day packed as a number, so IDs are counted within one day.
		PeriodicalIDGenerator ndGen = new PeriodicalIDGenerator(sequenceExtractor, new PeriodExtractor<AbstractBO>() {
			@Override
			public long currentPeriod()
			{
				// Joda's DateTime.now() reads the JVM default time zone, so the current day and
				// the stored creation date are both judged in that zone.
				return extractPeriod(DateTime.now());
			}

			@Override
			public long extractPeriod(AbstractBO object)
			{
				return extractPeriod(new DateTime(object.getCreationDate()));
			}

			private long extractPeriod(DateTime dateTime)
			{
				// Month and day take the last four digits. Month 12 and day 31 add 1231, and the
				// year is multiplied by 10000 so it sits above them. Days therefore compare in
				// calendar order.
				return dateTime.getYear() * 10000L + dateTime.getMonthOfYear() * 100 + dateTime.getDayOfMonth();
			}
		});
		// These objects are built with new rather than by Spring, so their dependencies are
		// injected here before the unit is used.
		autowareBean(sequenceExtractor);
		springContext.autowireBean(ndGen);
		return new GeneratorDependentUnit(ndGen, "{ND}",
				"ru.weldalix.sd.bobjects.nomenclature.designs.DayIdDesign.HelpString");
	}

	@Bean(autowire = Autowire.BY_TYPE)
	INamingEngine getDefaultEngine()
	{
		// NamingService looks up engines by walking up a metaclass's parents, so this engine also
		// serves any class whose parent chain reaches this FQN without an engine of its own.
		return new NamingEngineBase(Constants.AbstractBO.FQN);
	}

	@Bean(autowire = Autowire.BY_TYPE)
	INamingEngine getMailEngine()
	{
		return new NamingEngineBase(Constants.Mail.FQN);
	}

	@Bean(autowire = Autowire.BY_TYPE)
	INamingEngine getMailLogRecordEngine()
	{
		return new NamingEngineBase(Constants.MailLogRecord.FQN);
	}

	/**
	 * Правило: RND - случайный номер в пределах метакласса
	 */
	@Bean(autowire = Autowire.BY_TYPE)
	INamingUnit getRandomNumberUnit()
	{
		MetaClassSequenceExtractorImpl sequenceExtractor = new MetaClassSequenceExtractorImpl("$RND");
		// The RandomIDGenerator is held as a PeriodicalIDGenerator, so it is reached through the
		// same generator API as the other units. Its period stays at 0.
		PeriodicalIDGenerator rndGen = new RandomIDGenerator(sequenceExtractor, new ConstantPeriodExtractor<>(0L));
		autowareBean(sequenceExtractor);
		springContext.autowireBean(rndGen);
		return new GeneratorDependentUnit(rndGen, "{RND}",
				"ru.weldalix.sd.bobjects.nomenclature.designs.RandomIdDesign.HelpString");
	}

	/**
	 * Правило: N - счетчик в пределах метакласса
	 */
	@Bean(autowire = Autowire.BY_TYPE)
	INamingUnit getSerialNumberUnit()
	{
		MetaClassSequenceExtractorImpl sequenceExtractor = new MetaClassSequenceExtractorImpl("$N");
		PeriodicalIDGenerator nGen = new PeriodicalIDGenerator(sequenceExtractor, new ConstantPeriodExtractor<>(0L));
		autowareBean(sequenceExtractor);
		springContext.autowireBean(nGen);
		return new GeneratorDependentUnit(nGen, "{N}", "ru.weldalix.sd.bobjects.nomenclature.designs.IdDesign.HelpString");
	}

	/**
	 * Autowires the extractor through springContext and returns the same instance.
	 */
	private MetaClassSequenceExtractorImpl autowareBean(MetaClassSequenceExtractorImpl sequenceExtractor)
	{
		springContext.autowireBean(sequenceExtractor);
		return sequenceExtractor;
	}

}
