/*
 * GIN bindings for the parameters block. They map the display interface to its widget and make the
 * text factory a singleton. An assisted factory builds presenters from a ReportContext. Further
 * bindings supply the multi-image factory and the edit-parameters command provider for
 * ReportContext.
 */
package ru.weldalix.reports.client.metainfoadmin.content.params;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.TypeLiteral;

import javax.inject.Singleton;

import ru.weldalix.common.client.utils.ClosureCommand;
import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.content.toolbar.display.factories.MultiImageFactory;
import ru.weldalix.core.client.content.toolbar.display.factories.MultiImageFactoryImpl;
import ru.weldalix.reports.client.common.ReportContext;
import ru.weldalix.reports.client.metainfoadmin.content.params.command.EditContentParamsCommand;

/**
 *  Gin-модуль для отображения параметров отчета в контенте.
 *
 */
public class ContentParamsGinModule
    extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        // Not scoped, so each injection gets a new view.
        bind(ContentParamsDisplay.class).to(ContentParamsDisplayImpl.class);
        bind(ParamsTextFactory.class).to(ParamsTextFactoryImpl.class).in(Singleton.class);
        // Assisted-inject factory: the ReportContext passed to create fills the presenter's
        // @Assisted constructor argument.
        install(new GinFactoryModuleBuilder().implement(ContentParamsPresenter.class, ContentParamsPresenter.class)
                .build(ReportContentParametersPresenterFactory.class));
        bind(new TypeLiteral<MultiImageFactory<ReportContext>>(){}).to(new TypeLiteral<MultiImageFactoryImpl<ReportContext>>(){});
        // Provides EditContentParamsCommand instances as ClosureCommand for a CommandParam of
        // ReportContext with a Void result.
        install(new GinFactoryModuleBuilder().implement(ClosureCommand.class, EditContentParamsCommand.class)
                .build(new TypeLiteral<CommandFactory.CommandProvider<EditContentParamsCommand, CommandParam<ReportContext, Void>>>(){}));
    }

    public interface ReportContentParametersPresenterFactory
    {
        /**
         * Builds a presenter bound to the given report context.
         */
        ContentParamsPresenter create(ReportContext reportContext);
    }
}
