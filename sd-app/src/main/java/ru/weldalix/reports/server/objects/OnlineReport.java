/*
 * Holds an in-memory report for online printing: template code, parameter list, subject UUID and
 * structured ReportData, set through chainable setters. Each instance takes a fresh id from a
 * static AtomicLong counter at construction, and getId adjusts that id when the application runs
 * as a cluster.
 */
package ru.weldalix.reports.server.objects;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicLong;

import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.UUIDIdentifiableBase;
import ru.weldalix.reports.shared.IHasSubjectUUID;
import ru.weldalix.reports.shared.Report;
import ru.weldalix.reports.shared.ReportParameter;

/**
 * Класс для хранения и доставки в клиентскую часть для печати онлайн-форм
 */
@SuppressWarnings("serial")
public class OnlineReport extends UUIDIdentifiableBase implements Report, IHasSubjectUUID
{
    public static final String CLASS_ID = "onlineReport";
    /**
     * Генератор уникальных ключей для временных идентификаторов
     */
    private static final AtomicLong globalId = new AtomicLong(0);
    private ReportData data;
    private String templateCode;
    private ArrayList<ReportParameter> parameters;
    private String subjectUUID;

    public OnlineReport()
    {
        // incrementAndGet makes the first instance get 1 and keeps ids distinct across threads
        // within one JVM.
        setId(globalId.incrementAndGet());
    }

    public ReportData getData()
    {
        return data;
    }

    @Override
    public long getId()
    {
        // Outside a cluster, the counter value stored by setId is returned unchanged. In a
        // cluster, the node value from SpringContext is combined with it and passed through
        // Long.valueOf, so the result differs from the stored id.
        long id = super.getId();
        if (!SpringContext.getInstance().isCluster())
            return id;
        return Long.valueOf(SpringContext.getInstance().getClusterNode() + id);
    }

    @Override
    public ArrayList<ReportParameter> getParameters()
    {
        return parameters;
    }

    @Override
    public String getPrefixLoaderUUIDPrefix()
    {
        return CLASS_ID;
    }

    @Override
    public String getSubjectUUID()
    {
        return subjectUUID;
    }

    @Override
    public String getTemplateCode()
    {
        return templateCode;
    }

    public OnlineReport setData(ReportData data)
    {
        this.data = data;
        return this;
    }

    public OnlineReport setParameters(ArrayList<ReportParameter> parameters)
    {
        this.parameters = parameters;
        return this;
    }

    public OnlineReport setSubjectUUID(String subjectUUID)
    {
        this.subjectUUID = subjectUUID;
        return this;
    }

    public OnlineReport setTemplateCode(String templateCode)
    {
        this.templateCode = templateCode;
        return this;
    }
}
