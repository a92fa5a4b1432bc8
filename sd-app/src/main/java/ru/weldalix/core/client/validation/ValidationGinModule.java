/*
 * Registers validator bindings with the client-side Gin injector. configure first binds a
 * dedicated not-null validator for hyperlinks, then calls rebindNotNullValidators for the other
 * not-null element types. It then adds untargeted bindings for the duplication, naming and
 * non-empty-collection validators. Last, it binds a named singleton map of date-time interval
 * limits built by DateTimeIntervalLimitProvider, which other code reaches through the name in
 * DTI_LIMIT.
 */
package ru.weldalix.core.client.validation;

import com.google.common.collect.Maps;
import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.Key;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Names;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.inject.Singleton;

import ru.weldalix.common.shared.utils.Color;
import ru.weldalix.common.shared.utils.DateTimeInterval;
import ru.weldalix.common.shared.utils.Hyperlink;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.navigationsettings.Reference;
import ru.weldalix.core.shared.settings.AgreementServiceEditPrs;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.Constants.DateTimeIntervalAttributeType.Interval;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.elements.wf.State;

/**
 * Гиновский модуль для создания валидаторов
 */

public class ValidationGinModule extends AbstractGinModule
{
    /**
     * Конфигурация гина, Dependency Injection.
     */
    @Override
    protected void configure()
    {
        // Hyperlink values get their own not-null implementation, NotNullHyperlinkValidator, as
        // one shared instance. This key is not repeated in rebindNotNullValidators, because
        // Guice-style injectors reject a second binding of the same key.
        bind(new TypeLiteral<NotNullValidator<Hyperlink>>()
        {
        }).to(NotNullHyperlinkValidator.class).in(Singleton.class);
        // Binding order inside configure does not change the result, as long as no key is bound
        // twice.
        rebindNotNullValidators();

        // This is an untargeted binding, so the generic type itself is the implementation. The
        // anonymous TypeLiteral subclass keeps the String type argument that erasure would
        // otherwise drop, and no scope is given here.
        bind(new TypeLiteral<AttributeDuplicationValidator<String>>()
        {
        });
        // NamingRuleValidator and NamingRuleDelegateValidator are bound to themselves in the same
        // untargeted way.
        bind(NamingRuleValidator.class);
        bind(NamingRuleDelegateValidator.class);

        // Валидаторы непустых коллекций
        bind(new TypeLiteral<NotEmptyCollectionValidator<Collection<String>>>()
        {
        });
        bind(new TypeLiteral<NotEmptyCollectionValidator<Collection<DtObject>>>()
        {
        });
        bind(new TypeLiteral<NotEmptyCollectionValidator<Collection<ClassFqn>>>()
        {
        });
        // Collection<ClassFqn> and List<ClassFqn> are distinct keys, so code that injects the List
        // form needs this separate binding.
        bind(new TypeLiteral<NotEmptyCollectionValidator<List<ClassFqn>>>()
        {
        });
        bind(new TypeLiteral<NotEmptyCollectionValidator<List<Date>>>()
        {
        });
        bind(new TypeLiteral<NotEmptyCollectionValidator<List<String>>>()
        {
        });

        // The limit table is bound under the name DTI_LIMIT, so consumers inject it as
        // HashMap<Interval, Long> with @Named(DTI_LIMIT). The provider runs once, and that same
        // map instance goes to every injection point.
        bind(new TypeLiteral<HashMap<Interval, Long>>()
        {
        }).annotatedWith(Names.named(DTI_LIMIT)).toProvider(DateTimeIntervalLimitProvider.class).in(Singleton.class);
    }

    /**
     * Binds the not-null validator for each remaining type argument as an untargeted singleton, so
     * all injection points asking for, say, NotNullValidator<String> share one instance. The keys
     * are anonymous Key subclasses so that the full generic type becomes part of each key.
     */
    private void rebindNotNullValidators()
    {
        final Key<NotNullValidator<AgreementServiceEditPrs>> NOT_NULL_AGREEMENT_SERVICE_VALIDATOR = new Key<NotNullValidator<AgreementServiceEditPrs>>()
        {
        };
        final Key<NotNullValidator<Object>> NOT_NULL_OBJECT_VALIDATOR = new Key<NotNullValidator<Object>>()
        {
        };
        final Key<NotNullValidator<ClassFqn>> NOT_NULL_CLASS_VALIDATOR = new Key<NotNullValidator<ClassFqn>>()
        {
        };
        final Key<NotNullValidator<String>> NOT_NULL_STRING_VALIDATOR = new Key<NotNullValidator<String>>()
        {
        };
        final Key<NotNullValidator<DtObject>> NOT_NULL_DTOBJECT_VALIDATOR = new Key<NotNullValidator<DtObject>>()
        {
        };
        final Key<NotNullValidator<Boolean>> NOT_NULL_BOOLEAN_VALIDATOR = new Key<NotNullValidator<Boolean>>()
        {
        };
        final Key<NotNullValidator<Color>> NOT_NULL_COLOR_VALIDATOR = new Key<NotNullValidator<Color>>()
        {
        };
        final Key<NotNullValidator<Date>> NOT_NULL_DATE_VALIDATOR = new Key<NotNullValidator<Date>>()
        {
        };
        final Key<NotNullValidator<DateTimeInterval>> NOT_NULL_DATE_TIME_INTERVAL_VALIDATOR = new Key<NotNullValidator<DateTimeInterval>>()
        {
        };
        final Key<NotNullValidator<Double>> NOT_NULL_DOUBLE_VALIDATOR = new Key<NotNullValidator<Double>>()
        {
        };
        final Key<NotNullValidator<Long>> NOT_NULL_LONG_VALIDATOR = new Key<NotNullValidator<Long>>()
        {
        };
        final Key<NotNullValidator<List<ClassFqn>>> NOT_NULL_LIST_CLASS_VALIDATOR = new Key<NotNullValidator<List<ClassFqn>>>()
        {
        };
        final Key<NotNullValidator<Collection<State>>> NOT_NULL_COLLECTION_STATE_VALIDATOR = new Key<NotNullValidator<Collection<State>>>()
        {
        };
        final Key<NotNullValidator<Collection<DtObject>>> NOT_NULL_COLLECTION_DTOBJECT_VALIDATOR = new Key<NotNullValidator<Collection<DtObject>>>()
        {
        };
        final Key<NotNullValidator<Collection<ClassFqn>>> NOT_NULL_COLLECTION_CLASSFQN_VALIDATOR = new Key<NotNullValidator<Collection<ClassFqn>>>()
        {
        };
        final Key<NotNullValidator<Collection<MetaClassLite>>> NOT_NULL_COLLECTION_META_CLASS_VALIDATOR = new Key<NotNullValidator<Collection<MetaClassLite>>>()
        {
        };
        final Key<NotNullValidator<Collection<String>>> NOT_NULL_COLLECTION_STRING_VALIDATOR = new Key<NotNullValidator<Collection<String>>>()
        {
        };
        final Key<NotNullValidator<List<Date>>> NOT_NULL_LIST_DATE_VALIDATOR = new Key<NotNullValidator<List<Date>>>()
        {
        };

        final Key<NotNullValidator<Reference>> NOT_NULL_REFERENCE_VALIDATOR = new Key<NotNullValidator<Reference>>()
        {
        };

        // Each of the nineteen keys declared above is bound exactly once, each in singleton scope.
        bind(NOT_NULL_AGREEMENT_SERVICE_VALIDATOR).in(Singleton.class);
        bind(NOT_NULL_OBJECT_VALIDATOR).in(Singleton.class);
        bind(NOT_NULL_CLASS_VALIDATOR).in(Singleton.class);
        bind(NOT_NULL_STRING_VALIDATOR).in(Singleton.class);
        bind(NOT_NULL_DTOBJECT_VALIDATOR).in(Singleton.class);
        bind(NOT_NULL_BOOLEAN_VALIDATOR).in(Singleton.class);
        bind(NOT_NULL_COLOR_VALIDATOR).in(Singleton.class);
        bind(NOT_NULL_DATE_VALIDATOR).in(Singleton.class);
        bind(NOT_NULL_DATE_TIME_INTERVAL_VALIDATOR).in(Singleton.class);
        bind(NOT_NULL_DOUBLE_VALIDATOR).in(Singleton.class);
        bind(NOT_NULL_LONG_VALIDATOR).in(Singleton.class);
        bind(NOT_NULL_LIST_CLASS_VALIDATOR).in(Singleton.class);
        bind(NOT_NULL_COLLECTION_DTOBJECT_VALIDATOR).in(Singleton.class);
        bind(NOT_NULL_COLLECTION_CLASSFQN_VALIDATOR).in(Singleton.class);
        bind(NOT_NULL_COLLECTION_META_CLASS_VALIDATOR).in(Singleton.class);
        bind(NOT_NULL_COLLECTION_STRING_VALIDATOR).in(Singleton.class);
        bind(NOT_NULL_COLLECTION_STATE_VALIDATOR).in(Singleton.class);
        bind(NOT_NULL_LIST_DATE_VALIDATOR).in(Singleton.class);
        bind(NOT_NULL_REFERENCE_VALIDATOR).in(Singleton.class);
    }

    /**
     * Supplies the upper limit of a date-time interval in each unit, all derived from one span of
     * 26 weeks, so every entry describes the same length of time.
     */
    public static final class DateTimeIntervalLimitProvider
            implements Provider<HashMap<Interval, Long>>
    {
        @Override
        public HashMap<Interval, Long> get()
        {
            //max limit 6 month
            long sixMonthInWeeks = 26;
            // Each step multiplies the previous unit: 26 weeks × 7 = 182 days, × 24 = 4368 hours,
            // × 60 = 262080 minutes, × 60 = 15724800 seconds, all well within long range.
            long sixMonthInDays = sixMonthInWeeks * 7;
            long sixMonthInHours = sixMonthInDays * 24;
            long sixMonthInMinutes = sixMonthInHours * 60;
            long sixMonthInSeconds = sixMonthInMinutes * 60;

            // Any Interval constant not put below has no entry, so get returns null for it.
            HashMap<Interval, Long> result = Maps.newHashMap();
            result.put(Interval.WEEK, sixMonthInWeeks);
            result.put(Interval.DAY, sixMonthInDays);
            result.put(Interval.HOUR, sixMonthInHours);
            result.put(Interval.MINUTE, sixMonthInMinutes);
            result.put(Interval.SECOND, sixMonthInSeconds);
            return result;
        }
    }

    public static final String DTI_LIMIT = "dateTimeIntervalLimit";

}
