/*
 * Builds report parameter descriptions for scripts, registered under the code "parameters". Each
 * getter fixes a type string (bool, date, catalogItemSet, boLinks and so on) and delegates to
 * ReportParameterHelper. The shorter overloads only fill in a missing default: null for
 * single-value kinds and a fresh empty list for multi-value kinds. Kinds tied to a metaclass or
 * catalog go through the five-argument helper call, which also checks that the metaclass exists.
 * Any getter can return null when the helper rejects its input, so callers must check the result.
 */
package ru.weldalix.reports.server.script;

import com.google.common.collect.Lists;

import java.util.Date;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.springframework.stereotype.Component;

/**
 * Реализация {@link IParametersApi}
 */
@Component
public class ParametersApi implements IParametersApi
{
    /**
     * Does all validation and construction; this class only chooses type strings and defaults.
     */
    @Inject
    ReportParameterHelper parameterHelper;

    @Override
    public String code()
    {
        // Name under which scripts reach this API.
        return "parameters";
    }

    @Override
    public IReportParameterWrapper getBoolean(String code, String title)
    {
        return getBoolean(code, title, null);
    }

    @Override
    public IReportParameterWrapper getBoolean(String code, String title, @Nullable Boolean defaultValue)
    {
        return parameterHelper.createParameter(code, title, "bool", defaultValue);
    }

    @Override
    public IReportParameterWrapper getCaseList(String code, String title, String metaClass)
    {
        // An empty list default means no case is preselected; it still passes through
        // prepareCaseListDefaultValue and becomes an empty collection.
        return getCaseList(code, title, metaClass, Lists.newArrayList());
    }

    @Override
    public IReportParameterWrapper getCaseList(String code, String title, String metaClass,
            @Nullable Object defaultValue)
    {
        // A raw default given as a code string, an ArrayList, a Set or a String array becomes a
        // collection of ClassFqn here; any other shape ends up as an empty collection.
        return parameterHelper.createParameter(code, title, "caseList",
                parameterHelper.prepareCaseListDefaultValue(defaultValue), metaClass);
    }

    @Override
    public IReportParameterWrapper getCatalogItem(String code, String title, String catalogCode)
    {
        return getCatalogItem(code, title, catalogCode, null);
    }

    @Override
    public IReportParameterWrapper getCatalogItem(String code, String title, String catalogCode,
            @Nullable Object defaultValue)
    {
        // The catalog code is passed in the metaclass slot, so the helper checks it with
        // isMetaclassExists and stores it as the parameter's metaclass FQN.
        return parameterHelper.createParameter(code, title, "catalogItem", defaultValue, catalogCode);
    }

    @Override
    public IReportParameterWrapper getCatalogItemByCode(String code, String title, String catalogCode, Object defaultValue)
    {
        // A default given as item codes is turned into item UUIDs first; a single code with no
        // matching item stays as the code string.
        return getCatalogItem(code, title, catalogCode, parameterHelper.prepareCatalogItemDefaultValue(catalogCode, defaultValue));
    }

    @Override
    public IReportParameterWrapper getCatalogItems(@Nullable String code, @Nullable String title, @Nullable String catalogCode)
    {
        return getCatalogItems(code, title, catalogCode, Lists.newArrayList());
    }

    @Override
    public IReportParameterWrapper getCatalogItems(@Nullable String code, @Nullable String title,
            @Nullable String catalogCode, @Nullable Object defaultValue)
    {
        // Multi-select counterpart of catalogItem; the catalog code again doubles as the
        // metaclass.
        return parameterHelper.createParameter(code, title, "catalogItemSet", defaultValue, catalogCode);
    }

    @Override
    public IReportParameterWrapper getCatalogItemsByCodes(String code, String title, String catalogCode, Object defaultValue)
    {
        return getCatalogItems(code, title, catalogCode, parameterHelper.prepareCatalogItemDefaultValue(catalogCode, defaultValue));
    }

    @Override
    public IReportParameterWrapper getDate(String code, String title)
    {
        return getDate(code, title, null);
    }

    @Override
    public IReportParameterWrapper getDate(String code, String title, @Nullable Date defaultValue)
    {
        return parameterHelper.createParameter(code, title, "date", defaultValue);
    }

    @Override
    public IReportParameterWrapper getDateTime(String code, String title)
    {
        return getDateTime(code, title, null);
    }

    @Override
    public IReportParameterWrapper getDateTime(String code, String title, @Nullable Date defaultValue)
    {
        // Without an explicit mode the value is rounded by the startOfMinute rule.
        return getDateTime(code, title, defaultValue, "startOfMinute");
    }

    @Override
    public IReportParameterWrapper getDateTime(String code, String title, @Nullable Date defaultValue,
            String roundingMode)
    {
        // The helper returns null when code, title or type is missing, hence the null check before
        // the params map is touched.
        IReportParameterWrapper wrapper = parameterHelper.createParameter(code, title, "dateTime",
                defaultValue);
        // The cast holds because the helper builds every wrapper through
        // ReportParameterWrapper.WRAPPER; the rounding mode goes into the parameter's extra params
        // under dateTimeRoundingMode.
        if (wrapper != null)
        {
            ((ReportParameterWrapper)wrapper).reportParameter.getParams().put("dateTimeRoundingMode", roundingMode);
        }
        return wrapper;
    }

    @Override
    public IReportParameterWrapper getDouble(String code, String title)
    {
        return getDouble(code, title, null);
    }

    @Override
    public IReportParameterWrapper getDouble(String code, String title, @Nullable Double defaultValue)
    {
        return parameterHelper.createParameter(code, title, "double", defaultValue);
    }

    @Override
    public IReportParameterWrapper getInteger(String code, String title)
    {
        return getInteger(code, title, null);
    }

    @Override
    public IReportParameterWrapper getInteger(String code, String title, @Nullable Long defaultValue)
    {
        // Stored under the type integer even though the default is a Long.
        return parameterHelper.createParameter(code, title, "integer", defaultValue);
    }

    @Override
    public IReportParameterWrapper getObject(String code, String title, String metaClass)
    {
        return getObject(code, title, metaClass, null);
    }

    @Override
    public IReportParameterWrapper getObject(String code, String title, String metaClass,
            @Nullable Object defaultValue)
    {
        return parameterHelper.createParameter(code, title, "object", defaultValue, metaClass);
    }

    @Override
    public IReportParameterWrapper getObjects(@Nullable String code, @Nullable String title,
            @Nullable String metaClass)
    {
        // An empty list default leaves the object set empty rather than null.
        return getObjects(code, title, metaClass, Lists.newArrayList());
    }

    @Override
    public IReportParameterWrapper getObjects(@Nullable String code, @Nullable String title,
            @Nullable String metaClass, @Nullable Object defaultValue)
    {
        // Sets of business objects use the type string boLinks; metaClass must name an existing
        // class or the result is null.
        return parameterHelper.createParameter(code, title, "boLinks", defaultValue, metaClass);
    }

    @Override
    public IReportParameterWrapper getString(String code, String title)
    {
        return getString(code, title, null);
    }

    @Override
    public IReportParameterWrapper getString(String code, String title, @Nullable String defaultValue)
    {
        return parameterHelper.createParameter(code, title, "string", defaultValue);
    }
}
