/*
 * Serializable context that every ReportActionBase action carries. It holds content, report,
 * template, user and subject identifiers, the report parameters, the requested process and a
 * time-zone offset. A context can be copied from any ReportProperties, and getReportSettings turns
 * it into a ReportSettings with cloned parameters. Every field except reportUUID has a setter;
 * reportUUID is set only by the copying constructor or by direct package-level access.
 */
package ru.weldalix.reports.shared.dispatch;

import com.google.common.collect.Lists;
import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;
import java.util.ArrayList;

import ru.weldalix.core.shared.HasCloneIt;
import ru.weldalix.reports.shared.ReportParameter;
import ru.weldalix.reports.shared.ReportProperties;
import ru.weldalix.reports.shared.ReportSettings;

/**
 * Контекст просматриаемого отчета.
 *
 */
public class ReportActionContext implements IsSerializable, Serializable, ReportProperties
{
    String contentUUID;
    /**
     * The list starts empty, so a default-constructed context already has a usable list; the
     * copying constructor and setParameters replace it with whatever list they receive.
     */
    ArrayList<ReportParameter> parameters = Lists.newArrayList();
    /**
     * Defaults to SHOW, and the copying constructor does not change it.
     */
    ReportActionProcess process = ReportActionProcess.SHOW;
    String reportUUID;
    String templateCode;
    String userUUID;
    String subjectUUID;
    /**
     * Defaults to 0, and the copying constructor does not take it from ReportProperties.
     */
    int timeZoneOffset;

    public ReportActionContext()
    {
        // для сериализации.
    }

    /**
     * Copies the identifiers and the parameter list reference from properties, while process stays
     * SHOW and timeZoneOffset stays 0. The list is shared rather than copied, so edits made
     * through either object are seen by both.
     */
    public ReportActionContext(ReportProperties properties)
    {
        this.contentUUID = properties.getContentUUID();
        this.parameters = properties.getParameters();
        this.reportUUID = properties.getReportUUID();
        this.subjectUUID = properties.getSubjectUUID();
        this.templateCode = properties.getTemplateCode();
        this.userUUID = properties.getUserUUID();
    }

    /**
     * @return id модуля
     */
    @Override
    public String getContentUUID()
    {
        return this.contentUUID;
    }

    @Override
    public ArrayList<ReportParameter> getParameters()
    {
        return this.parameters;
    }

    public ReportActionProcess getProcess()
    {
        return this.process;
    }

    /**
     * Возвращает настройки отчета, актуальные по контексту.
     *
     * @return настройки отчета
     */
    public ReportSettings getReportSettings()
    {
        // The settings take contentUUID as their report UUID, not reportUUID.
        ReportSettings settings =
                new ReportSettings().setReportUuid(getContentUUID()).setSubjectUuid(getSubjectUUID())
                        .setUserUuid(getUserUUID());

        // Lists.transform returns a lazy view that applies CloneIt to each parameter. Copying that
        // view into a new ArrayList gives the settings their own list of clones rather than a view
        // over this context's list.
        settings.setParameters(Lists
                .<ReportParameter>newArrayList(Lists.transform(this.parameters, new HasCloneIt.CloneIt<ReportParameter>())));

        return settings;
    }

    @Override
    public String getReportUUID()
    {
        return this.reportUUID;
    }

    @Override
    public String getSubjectUUID()
    {
        return this.subjectUUID;
    }

    @Override
    public String getTemplateCode()
    {
        return this.templateCode;
    }

    @Override
    public String getUserUUID()
    {
        return this.userUUID;
    }

    public void setContentUUID(String contentUUID)
    {
        this.contentUUID = contentUUID;
    }

    public void setParameters(ArrayList<ReportParameter> parameters)
    {
        this.parameters = parameters;
    }

    public void setProcess(ReportActionProcess process)
    {
        this.process = process;
    }

    public void setSubjectUUID(String subjectUUID)
    {
        this.subjectUUID = subjectUUID;
    }

    public void setTemplateCode(String templateCode)
    {
        this.templateCode = templateCode;
    }

    public void setUserUUID(String userUUID)
    {
        this.userUUID = userUUID;
    }

    public int getTimeZoneOffset()
    {
        return this.timeZoneOffset;
    }

    public void setTimeZoneOffset(int timeZoneOffset)
    {
        this.timeZoneOffset = timeZoneOffset;
    }
}
