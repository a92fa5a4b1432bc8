package ru.weldalix.reports.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;
import net.customware.gwt.dispatch.shared.Result;

import ru.weldalix.reports.shared.ReportParameter;
import ru.weldalix.reports.shared.ReportSettings;
import ru.weldalix.reports.shared.ReportTemplate;

/**
 * Типы используемые в протоколе.
 *
 */
public interface SerializationPolicyTypes
{
    /**
     * Класс для указания используемых в протоколе классов при десериализации.
     * <p>Экземпляр класса не создается.
     *
     */
    class DeserializeTypes implements Action<Result>
    {
        /**
         * Fields are here only so the serialization policy includes these types; they are never
         * read.
         */
        ReportTemplate dummyReportTemplate;
        ReportParameter dummyReportParameter;
        ReportSettings dummyReportSettings;
        ReportActionContext dummyReportActionContext;
    }

    /**
     * Класс для указания используемых в протоколе классов при сериализации.
     * <p>Экземпляр класса не создается.
     *
     */
    class SerializeTypes implements Result
    {
        /**
         * The same list on the result side, so these types are allowed in responses too.
         */
        ReportTemplate dummyReportTemplate;
        ReportParameter dummyReportParameter;
        ReportSettings dummyReportSettings;
        ReportActionContext dummyReportActionContext;
    }
}
