/*
 * Identifies the screen of one report instance by a string id, which is the only token part
 * written to history and the only own field that counts in equals and hashCode. A place is made
 * either from a loaded report DtObject, whose UUID becomes the id through UuidHelper.toIdStr, or
 * from a history token parsed by the nested Tokenizer. In the second case report stays null until
 * setReport is called, and getUUID turns the id back into a UUID using PLACE_PREFIX.
 */
package ru.weldalix.reports.client.dynaform.report.instance;

import com.google.common.collect.ImmutableList;
import com.google.gwt.place.shared.PlaceTokenizer;
import com.google.gwt.place.shared.Prefix;

import java.util.Arrays;
import java.util.List;

import ru.weldalix.core.client.activity.AbstractPlaceTokenizer;
import ru.weldalix.core.client.activity.OperatorAbstractPlace;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.core.shared.utils.UuidHelper;

/**
 * Определение места для формы конкретного экземпляра отчета.
 * 
 */
public class ReportInstancePlace extends OperatorAbstractPlace
{
    /**
     * Used both as the history token prefix and as the prefix UuidHelper.toUuid gets in getUUID.
     */
    public static final String PLACE_PREFIX = "reportInstance";

    @Prefix(PLACE_PREFIX)
    public static class Tokenizer extends AbstractPlaceTokenizer<ReportInstancePlace>
            implements PlaceTokenizer<ReportInstancePlace>
    {
        public Tokenizer()
        {
            super(ImmutableList.of(STRING_CONVERTER));
        }

        @Override
        protected ReportInstancePlace getPlace(List<Object> split)
        {
            // The id is the single token part; a place built here has no report until setReport.
            String id = (String)split.get(0);
            return new ReportInstancePlace(id);
        }
    }

    private DtObject report;
    private String id;

    public ReportInstancePlace(DtObject report)
    {
        super(new Tokenizer(), PLACE_PREFIX);
        this.report = report;
        id = UuidHelper.toIdStr(report.getUUID());
    }

    public ReportInstancePlace(String id)
    {
        super(new Tokenizer(), PLACE_PREFIX);
        this.id = id;
    }

    /**
     * @see Place#cloneIt()
     */
    @Override
    public ReportInstancePlace cloneIt()
    {
        // The copy keeps the id and parameters but not the report, so its getReport returns null.
        return (ReportInstancePlace)new ReportInstancePlace(id).setParameters(cloneParameters());
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }

        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }

        ReportInstancePlace other = (ReportInstancePlace)obj;
        // The report is not compared, so a place parsed from history equals one built from the
        // loaded report when ids and parent state match.
        return super.equals(obj) && ObjectUtils.equals(id, other.id);
    }

    /**
     * @return идентификатор экземпляра отчета
     */
    public String getId()
    {
        return id;
    }

    /**
     * @return сам отчет
     */
    public DtObject getReport()
    {
        return report;
    }

    /**
     * Возвращает UUID отчета.
     */
    public String getUUID()
    {
        return UuidHelper.toUuid(id, PLACE_PREFIX);
    }

    @Override
    public int hashCode()
    {
        return ObjectUtils.hashCode(super.hashCode(), id);
    }

    /**
     * Устанавливает отчет из которого был получен идентификатор.
     * 
     * @param report - DtObject отчета
     */
    public ReportInstancePlace setReport(DtObject report)
    {
        this.report = report;
        return this;
    }

    @Override
    protected Iterable<Object> getTokenParts()
    {
        // One part, matching the single STRING_CONVERTER the Tokenizer parses with.
        return Arrays.asList((Object)id);
    }
}
