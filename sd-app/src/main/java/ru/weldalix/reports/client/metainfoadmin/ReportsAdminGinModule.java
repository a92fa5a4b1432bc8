/*
 * Wires the report-template administration client. It installs the shared reports module and the
 * content-admin module, binds the template list and table displays, and registers
 * assisted-injection factories for the add, edit and delete template commands and for the template
 * place. configure() calls bindCommand() once, and the command factories built there are the
 * providers that ReportsAdminInitializer receives and registers under the TemplateCommandCode
 * strings. The initializer is bound as an eager singleton, so its injected methods run when the
 * injector is created.
 */
package ru.weldalix.reports.client.metainfoadmin;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.gwt.place.shared.Place;
import com.google.inject.TypeLiteral;

import ru.weldalix.common.client.utils.ClosureCommand;
import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.content.toolbar.display.factories.MultiImageFactory;
import ru.weldalix.core.client.content.toolbar.display.factories.MultiImageFactoryImpl;
import ru.weldalix.core.client.widgets.columns.PlaceProvider;
import ru.weldalix.metainfoadmin.client.TableDisplay;
import ru.weldalix.metainfoadmin.client.TableDisplayImpl;
import ru.weldalix.reports.client.common.ReportTemplatePlace;
import ru.weldalix.reports.client.common.ReportsCommonGinModule;
import ru.weldalix.reports.client.metainfoadmin.content.ReportContentAdminGinModule;
import ru.weldalix.reports.client.metainfoadmin.list.ReportsListDisplay;
import ru.weldalix.reports.client.metainfoadmin.list.ReportsListDisplayImpl;
import ru.weldalix.reports.client.metainfoadmin.tmpls.command.AddReportTemplateCommand;
import ru.weldalix.reports.client.metainfoadmin.tmpls.command.DeleteReportTemplateCommand;
import ru.weldalix.reports.client.metainfoadmin.tmpls.command.EditReportTemplateCommand;
import ru.weldalix.reports.shared.ReportTemplate;

public class ReportsAdminGinModule extends AbstractGinModule
{
    /**
     * Codes under which ReportsAdminInitializer registers the three template commands with the
     * CommandFactory, so lookups must use these exact strings.
     */
    public interface TemplateCommandCode
    {
        String ADD = "addReportTemplate";
        String EDIT = "editReportTemplate";
        String DELETE = "deleteReportTemplate";
    }

    protected void bindCommand()
    {
        // Anonymous TypeLiteral subclasses keep the ReportTemplate type argument, which a plain
        // class literal would erase, so the parameterised interface can be bound to its
        // parameterised implementation.
        bind(new TypeLiteral<MultiImageFactory<ReportTemplate>>()
        {
        }).to(new TypeLiteral<MultiImageFactoryImpl<ReportTemplate>>()
        {
        });

        // Each factory builds a ClosureCommand of the given concrete class from a
        // CommandParam<ReportTemplate, Void>, and its provider type must match the one requested
        // in ReportsAdminInitializer.initCommandFactory exactly, since that type is the key Gin
        // looks up.
        install(new GinFactoryModuleBuilder().implement(ClosureCommand.class, AddReportTemplateCommand.class).build(new TypeLiteral<CommandFactory.CommandProvider<AddReportTemplateCommand, CommandParam<ReportTemplate, Void>>>()
        {
        }));

        install(new GinFactoryModuleBuilder().implement(ClosureCommand.class, EditReportTemplateCommand.class).build(new TypeLiteral<CommandFactory.CommandProvider<EditReportTemplateCommand, CommandParam<ReportTemplate, Void>>>()
        {
        }));

        install(new GinFactoryModuleBuilder().implement(ClosureCommand.class, DeleteReportTemplateCommand.class).build(new TypeLiteral<CommandFactory.CommandProvider<DeleteReportTemplateCommand, CommandParam<ReportTemplate, Void>>>()
        {
        }));

        // Lets a PlaceProvider<ReportTemplate> create ReportTemplatePlace objects through assisted
        // injection.
        install(new GinFactoryModuleBuilder().implement(Place.class, ReportTemplatePlace.class).build(new TypeLiteral<PlaceProvider<ReportTemplate>>()
        {
        }));
    }

    @Override
    protected void configure()
    {
        // common
        install(new ReportsCommonGinModule());

        // content
        install(new ReportContentAdminGinModule());

        // commands
        bindCommand();

        // initializer
        bind(ReportsAdminInitializer.class).asEagerSingleton();

        // presenters
        // list
        bind(ReportsListDisplay.class).to(ReportsListDisplayImpl.class);

        // DataTable
        bind(new TypeLiteral<TableDisplay<ReportTemplate>>()
        {
        }).to(new TypeLiteral<TableDisplayImpl<ReportTemplate>>()
        {
        });
    }
}
