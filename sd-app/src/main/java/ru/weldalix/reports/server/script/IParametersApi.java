/*
 * Gives scripts factory methods for report parameters. Each method builds one parameter type from
 * a code and a title and returns it in an opaque wrapper. Every type has an overload without a
 * default value and one with a nullable default. Reference types also take a metaclass or catalog
 * code, and the plural forms describe parameters with several values.
 */
package ru.weldalix.reports.server.script;

import java.util.Date;

import javax.annotation.Nullable;

import ru.weldalix.core.server.script.ScriptApi;

/**
 * Скриптовое API для создания параметров отчета
 */
public interface IParametersApi extends ScriptApi
{
    /**
     * Обертка параметра отчета, возвращаемая скрипту
     */
    interface IReportParameterWrapper
    {
    }

    /**
     * Boolean parameter; the next overload adds a nullable Boolean default.
     */
    IReportParameterWrapper getBoolean(String code, String title);

    IReportParameterWrapper getBoolean(String code, String title, @Nullable Boolean defaultValue);

    /**
     * Parameter whose values are types of the given metaclass; the default is an untyped Object.
     */
    IReportParameterWrapper getCaseList(String code, String title, String metaClass);

    IReportParameterWrapper getCaseList(String code, String title, String metaClass, @Nullable Object defaultValue);

    /**
     * Catalog item parameter; getCatalogItemByCode below takes the default as an item code
     * instead.
     */
    IReportParameterWrapper getCatalogItem(String code, String title, String catalogCode);

    IReportParameterWrapper getCatalogItem(String code, String title, String catalogCode,
            @Nullable Object defaultValue);

    /**
     * Параметр "элемент справочника" со значением по умолчанию, заданным кодом элемента
     */
    IReportParameterWrapper getCatalogItemByCode(String code, String title, String catalogCode, Object defaultValue);

    /**
     * Unlike the single-item form, every argument here may be null.
     */
    IReportParameterWrapper getCatalogItems(@Nullable String code, @Nullable String title,
            @Nullable String catalogCode);

    IReportParameterWrapper getCatalogItems(@Nullable String code, @Nullable String title,
            @Nullable String catalogCode, @Nullable Object defaultValue);

    /**
     * Параметр "набор элементов справочника" со значением по умолчанию, заданным кодами элементов
     */
    IReportParameterWrapper getCatalogItemsByCodes(String code, String title, String catalogCode,
            Object defaultValue);

    /**
     * Date parameter; getDateTime below also takes java.util.Date, and one of its overloads adds a
     * rounding mode string.
     */
    IReportParameterWrapper getDate(String code, String title);

    IReportParameterWrapper getDate(String code, String title, @Nullable Date defaultValue);

    IReportParameterWrapper getDateTime(String code, String title);

    IReportParameterWrapper getDateTime(String code, String title, @Nullable Date defaultValue);

    /**
     * Параметр "дата/время" с заданным режимом округления значения
     */
    IReportParameterWrapper getDateTime(String code, String title, @Nullable Date defaultValue, String roundingMode);

    IReportParameterWrapper getDouble(String code, String title);

    IReportParameterWrapper getDouble(String code, String title, @Nullable Double defaultValue);

    /**
     * The default for an integer parameter is a Long, not an Integer.
     */
    IReportParameterWrapper getInteger(String code, String title);

    IReportParameterWrapper getInteger(String code, String title, @Nullable Long defaultValue);

    /**
     * Object parameter restricted to the given metaclass; getObjects is the multi-value form and,
     * like getCatalogItems, accepts null arguments.
     */
    IReportParameterWrapper getObject(String code, String title, String metaClass);

    IReportParameterWrapper getObject(String code, String title, String metaClass, @Nullable Object defaultValue);

    IReportParameterWrapper getObjects(@Nullable String code, @Nullable String title, @Nullable String metaClass);

    IReportParameterWrapper getObjects(@Nullable String code, @Nullable String title, @Nullable String metaClass,
            @Nullable Object defaultValue);

    /**
     * String parameter; the overload below takes a nullable default string.
     */
    IReportParameterWrapper getString(String code, String title);

    IReportParameterWrapper getString(String code, String title, @Nullable String defaultValue);
}
