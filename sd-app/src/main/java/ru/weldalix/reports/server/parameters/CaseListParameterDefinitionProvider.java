/*
 * Expands a caseList report value, a collection of class identifiers, into four multi-select list
 * parameters: the resolved metaclasses under the parameter's code, plus their titles, string forms
 * and case codes under the code with suffixes _title, _fqn and _case. Two static functions each
 * map one element, and getParameterDefinitions runs the element collection through them, dropping
 * nulls before copying the results into default-value arrays. The metainfo service is fetched from
 * the Spring context when the class initializes, so the context must be up before first use.
 */
package ru.weldalix.reports.server.parameters;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.util.Collection;
import java.util.Collections;

import org.pentaho.reporting.engine.classic.core.parameters.ParameterDefinitionEntry;
import org.pentaho.reporting.engine.classic.core.parameters.StaticListParameter;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.reports.shared.ReportParameter;

/**
 * Поставщик описаний параметров типа "caseList".<br>
 */
public class CaseListParameterDefinitionProvider implements ParameterDefinitionsProvider
{
    /**
     * Единственный экземпляр {@link CaseListParameterDefinitionProvider}.
     */
    static final CaseListParameterDefinitionProvider INSTANCE = new CaseListParameterDefinitionProvider();
    /**
     * Сервис поиска метаклассов объектов
     */
    static final MetainfoServiceBean metainfoService = SpringContext.getInstance().getBean(MetainfoServiceBean.class);

    /**
     * Преобразует ClassFqn в {@link MetaClassImpl}
     */
    private static final Function<Object, MetaClassImpl> GET_MC_BY_CLASS_FQN = new Function<Object, MetaClassImpl>()
    {
        @Override
        public MetaClassImpl apply(Object input)
        {
            // Elements that are not ClassFqn map to null and are dropped by the not-null filter
            // that follows.
            if (input instanceof ClassFqn)
            {
                MetaClassImpl mc = metainfoService.getMetaClass(input);
                // An identifier the service cannot resolve aborts the whole parameter expansion
                // with FxException rather than being skipped.
                if (mc == null)
                    throw new FxException("MetaClass can't be null");
                return mc;
            }
            else
                return null;
        }
    };

    /**
     * Преобразует ClassFqn в Case
     */
    private static final Function<Object, String> GET_CASES_FROM_CLASS_FQN = new Function<Object, String>()
    {
        @Override
        public String apply(Object input)
        {
            // Non-ClassFqn elements, and identifiers whose getCase returns null, produce no entry
            // in the _case list.
            if (input instanceof ClassFqn)
                return ((ClassFqn)input).getCase();
            else
                return null;
        }
    };

    @Override
    public Collection<ParameterDefinitionEntry> getParameterDefinitions(ReportParameter parameter)
    {
        // A value that is not a collection leaves every output list empty, but all four parameters
        // are still returned.
        Collection<ClassFqn> classFqns = Collections.emptySet();
        Collection<MetaClassImpl> value = Collections.emptySet();
        if (parameter.getValue() instanceof Collection<?>)
        {
            // Unchecked cast: element types are not verified here; the mapping functions test each
            // element themselves.
            classFqns = (Collection<ClassFqn>)parameter.getValue();
            value = FunctionalIterables.make(classFqns)
                    .transform(GET_MC_BY_CLASS_FQN)
                    .filter(new CollectionUtils.NotNullPredicate<MetaClassImpl>())
                    .toCollection();
        }
        // Titles come from the resolved metaclasses, while _fqn and _case come from the raw
        // identifiers, and each list drops its own nulls, so the lists line up position by
        // position only when every element yields a value in all three.
        Collection<String> titles = FunctionalIterables.make(value)
                .transform(ITitled.TITLE_EXTRACTOR)
                .filter(new CollectionUtils.NotNullPredicate<String>())
                .toCollection();

        Collection<String> fqns = FunctionalIterables.make(classFqns)
                .transform(ClassFqn.TO_STRING_CONVERTER)
                .filter(new CollectionUtils.NotNullPredicate<String>())
                .toCollection();

        Collection<String> cases = FunctionalIterables.make(classFqns)
                .transform(GET_CASES_FROM_CLASS_FQN)
                .filter(new CollectionUtils.NotNullPredicate<String>())
                .toCollection();

        // Pentaho StaticListParameter arguments: multi-selection allowed, no strict check of
        // values against a list.
        StaticListParameter objectParameter = new StaticListParameter(parameter.getCode(), true, false, Object.class);
        objectParameter.setDefaultValue(value.toArray(new Object[value.size()]));

        StaticListParameter titleParameter = new StaticListParameter(
                parameter.getCode() + "_title",
                true,
                false,
                String.class);
        titleParameter.setDefaultValue(titles.toArray(new String[titles.size()]));

        StaticListParameter fqnParameter = new StaticListParameter(
                parameter.getCode() + "_fqn",
                true,
                false,
                String.class);
        fqnParameter.setDefaultValue(fqns.toArray(new String[fqns.size()]));

        StaticListParameter caseParameter = new StaticListParameter(
                parameter.getCode() + "_case",
                true,
                false,
                String.class);
        caseParameter.setDefaultValue(cases.toArray(new String[cases.size()]));

        // Example: code "kinds" with two resolvable identifiers yields kinds, kinds_title,
        // kinds_fqn and kinds_case, each defaulting to a two-element array.
        return Lists.<ParameterDefinitionEntry>newArrayList(objectParameter,
                titleParameter,
                fqnParameter,
                caseParameter);
    }

}
