/*
 * Groups the Gin bindings for report content in the admin: it installs the report context and
 * content-parameter modules and binds the report content display interface to its implementation.
 */
package ru.weldalix.reports.client.metainfoadmin.content;

import com.google.gwt.inject.client.AbstractGinModule;

import ru.weldalix.reports.client.metainfoadmin.content.params.ContentParamsGinModule;
import ru.weldalix.reports.client.metainfoadmin.context.ReportAdminContextGinModule;

public class ReportContentAdminGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        install(new ReportAdminContextGinModule());
        install(new ContentParamsGinModule());
        bind(ReportContentDisplay.class).to(ReportContentDisplayImpl.class);
    }

}
