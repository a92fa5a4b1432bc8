/*
 * Holds the report template and report settings for the admin-side custom report UI, on top of a
 * parent admin context. It is built by assisted injection through the report context factory,
 * which supplies the parent context. Both setTemplate and setSettings must be called before
 * getParameters or setParameters, because those two methods dereference both fields.
 */
package ru.weldalix.reports.client.metainfoadmin.context;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.assistedinject.Assisted;

import java.util.ArrayList;

import javax.inject.Inject;

import ru.weldalix.core.client.content.AbstractContext;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;
import ru.weldalix.reports.client.common.ReportContext;
import ru.weldalix.reports.shared.ReportParameter;
import ru.weldalix.reports.shared.ReportSettings;
import ru.weldalix.reports.shared.ReportTemplate;

public class ReportAdminContextImpl extends AbstractContext implements ReportContext
{

    /**
     * Both fields stay null until their setters are called, since the constructor does not assign
     * them.
     */
    ReportTemplate template;
    ReportSettings settings;
    
    @Override
    public ArrayList<ReportParameter> getParameters()
    {
        // Passes the settings' stored parameters to the template, so the result depends on both
        // the current template and the current settings.
        return template.getParameters(settings.getParameters());
    }

    @Override
    public ReportSettings getSettings()
    {
        return settings;
    }

    @Override
    public ReportTemplate getTemplate()
    {
        return template;
    }
    
    @Override
    public void setParameters(ArrayList<ReportParameter> parameters)
    {
        // Writes into the settings object already held, so it affects whoever else holds that same
        // settings instance.
        settings.setParameters(parameters);
    }
    
    @Override 
    public void setSettings(ReportSettings settings)
    {
        this.settings = settings;
    }

    @Override
    public void setTemplate(ReportTemplate template)
    {
        this.template = template;
    }

    @Inject
    public ReportAdminContextImpl(@Assisted UIContext parentContext, EventBus bus)
    {
        // Reuses the parent's metainfo and error-and-attention message handler, so this context
        // reports through the same channels as its parent.
        super(parentContext, parentContext.getMetainfo(), bus, parentContext.getErrorAndAttentionMsgHandler());
    }
}
