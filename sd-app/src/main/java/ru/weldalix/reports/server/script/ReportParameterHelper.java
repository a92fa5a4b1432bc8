/*
 * Validates parameter definitions supplied by scripts and turns them into ReportParameter objects
 * wrapped for scripts. It returns null when code, title or type is missing or when a metaclass is
 * unknown. It also converts raw default values: case-list defaults become ClassFqn collections,
 * and catalog item codes become item UUIDs through the catalog's DAO. Two static functions serve
 * the reverse path: one unwraps script wrappers back to ReportParameter, and one replaces date
 * values with DateWithoutTimeDto.
 */
package ru.weldalix.reports.server.script;

import com.google.common.base.Function;
import com.google.common.base.Predicates;
import com.google.common.collect.Lists;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.common.shared.utils.DateWithoutTimeDto;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.bo.DaoFactory;
import ru.weldalix.core.server.catalog.CatalogItemDao;
import ru.weldalix.core.server.catalog.ICatalogItem;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Catalog;
import ru.weldalix.reports.shared.ReportParameter;

@Component
public class ReportParameterHelper
{
    /**
     * Tolerates null: a null wrapper maps to null rather than failing, so it can run over lists
     * that hold rejected parameters.
     */
    public static final Function<ReportParameterWrapper, ReportParameter> UNWRAPPER_FUNCTION = new Function<ReportParameterWrapper, ReportParameter>()
    {
        @Override
        public ReportParameter apply(@Nullable ReportParameterWrapper input)
        {
            if (null == input)
            {
                return null;
            }
            return input.reportParameter;
        }
    };

    /**
     * Changes the parameter in place and returns the same object. Only type date with a non-null
     * value is touched, and that value must be a java.util.Date or the cast fails; dateTime
     * parameters keep their full value.
     */
    public static final Function<ReportParameter, ReportParameter> DATE_TIMEZONE_CUTOFF_FUNCTION = new Function<ReportParameter, ReportParameter>()
    {
        @Override
        public ReportParameter apply(ReportParameter input)
        {
            // значение параметра типа "дата" заменяется на DateWithoutTimeDto
            if ("date".equals(input.getType()) && input.getValue() != null)
            {
                input.setValue(new DateWithoutTimeDto((Date)input.getValue()));
            }
            return input;
        }
    };

    @Inject
    MetainfoService metainfoService;
    @Inject
    DaoFactory daoFactory;

    /**
     * All three strings must pass the emptiness check; if any one fails it, no parameter is built
     * and null is returned.
     */
    IParametersApi.IReportParameterWrapper createParameter(String code, String title, String type, @Nullable Object defaultValue)
    {
        if (containsNullOrEmptyParameter(code, title, type))
        {
            return null;
        }
        ReportParameter parameter = createReportParameter(code, title, type, defaultValue);
        return ReportParameterWrapper.WRAPPER.apply(parameter);
    }

    IParametersApi.IReportParameterWrapper createParameter(
            @Nullable String code, @Nullable String title, @Nullable String type,
            @Nullable Object defaultValue, @Nullable String metaClass)
    {
        // Here only code and type go through the emptiness check. The title is rejected only when
        // null, so an empty title is accepted, unlike in the four-argument variant.
        if (containsNullOrEmptyParameter(code, type))
        {
            return null;
        }

        if (null == title)
        {
            return null;
        }

        // metaClass is parsed as a class FQN and must exist in metainfo; catalog codes arrive here
        // too and are checked the same way.
        if (!metainfoService.isMetaclassExists(ClassFqn.parse(metaClass)))
        {
            return null;
        }
        ReportParameter parameter = createReportParameter(code, title, type, defaultValue);
        // Set after construction, because the basic constructor has no metaclass slot.
        parameter.setMetaClassFqn(metaClass);
        return ReportParameterWrapper.WRAPPER.apply(parameter);
    }

    /**
     * Accepts a single code string, an ArrayList, any Set or a String array; every other shape,
     * null included, falls through to an empty list.
     */
    Collection<ClassFqn> prepareCaseListDefaultValue(Object defaultValue)
    {
        List<Object> value = Lists.newArrayList();
        if (defaultValue instanceof String)
        {
            value = Lists.newArrayList(defaultValue);
        }
        else if (defaultValue instanceof ArrayList)
        {
            // The caller's list is used as is, not copied; the transform below produces a new
            // collection anyway.
            value = (ArrayList<Object>)defaultValue;
        }
        else if (defaultValue instanceof Set)
        {
            value = Arrays.asList(((Set<Object>)defaultValue).toArray());
        }
        else if (defaultValue instanceof String[])
        {
            value = Arrays.asList((Object[])defaultValue);
        }
        Function<Object, ClassFqn> function = new Function<Object, ClassFqn>()
        {
            @Override
            public ClassFqn apply(Object input)
            {
                return ClassFqn.parse((String)input);
            }
        };
        // Every element is cast to String before parsing, and codes whose parse yields null are
        // filtered out; e.g. a Set of two codes gives two ClassFqn unless one parses to null.
        return FunctionalIterables.make(value).transform(function).filter(Predicates.not(Predicates.<ClassFqn>isNull())).toCollection();
    }

    Object prepareCatalogItemDefaultValue(String catalogCode, Object defaultValue)
    {
        // The catalog's item metaclass selects the DAO used to resolve codes to items.
        Catalog catalog = metainfoService.getCatalog(catalogCode);

        ClassFqn mtClass = catalog.getItemMetaClass().getFqn();
        CatalogItemDao<?> dao = (CatalogItemDao<?>)daoFactory.get(mtClass);

        if (defaultValue instanceof String)
        {
            String stringValue = (String)defaultValue;
            // A code with no item falls out of this branch and reaches the final return, so the
            // caller gets the code string back unchanged.
            if (dao.existItem(stringValue))
            {
                return dao.getItem(stringValue).getUUID();
            }
        }
        else if (defaultValue instanceof List)
        {
            // For lists and arrays, only the items that listByCodes returns contribute a UUID, so
            // the result may be shorter than the input.
            List<String> result = new ArrayList<String>();
            List<String> values = (List<String>)defaultValue;
            List<? extends ICatalogItem<?>> items = dao.listByCodes(values);
            for (ICatalogItem<?> item : items)
            {
                result.add(item.getUUID());
            }
            return result;
        }
        else if (defaultValue instanceof String[])
        {
            List<String> result = new ArrayList<String>();
            String[] values = (String[])defaultValue;
            List<? extends ICatalogItem<?>> items = dao.listByCodes(Arrays.asList(values));
            for (ICatalogItem<?> item : items)
            {
                result.add(item.getUUID());
            }
            return result;
        }
        // Values of any other type, null included, pass through untouched.
        return defaultValue;
    }

    private boolean containsNullOrEmptyParameter(String... params)
    {
        for (String param : params)
        {
            // One argument that fails the check is enough to reject the whole set.
            if (StringUtilities.isEmptyTrim(param))
            {
                return true;
            }
        }
        return false;
    }

    private ReportParameter createReportParameter(String code, String title, String type,
            @Nullable Object defaultValue)
    {
        // A string default that StringUtilities.isEmptyTrim judges empty is stored as no default;
        // defaults that are not strings are never altered.
        defaultValue = isEmptyTrim(defaultValue) ? null : defaultValue;
        return new ReportParameter(code, title, type,defaultValue);
    }

    private boolean isEmptyTrim(Object defaultValue)
    {
        return (defaultValue instanceof String) && StringUtilities.isEmptyTrim((String)defaultValue);
    }
}
