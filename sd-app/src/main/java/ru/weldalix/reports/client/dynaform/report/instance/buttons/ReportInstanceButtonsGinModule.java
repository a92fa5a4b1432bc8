/*
 * Registers an assisted-injection factory whose methods return ClickHandler instances for the
 * report buttons. The @Named value on each factory method chooses the implementation class, and
 * the method's argument is passed into that class's @Assisted constructor parameter. Callers take
 * ReportInstanceClickHandlerFactory from the injector and call, for example, print(context) to get
 * a PrintReportClickHandler bound to that context.
 */
package ru.weldalix.reports.client.dynaform.report.instance.buttons;

import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.name.Names;

import javax.inject.Named;

import ru.weldalix.reports.client.common.ReportContext;
import ru.weldalix.reports.client.dynaform.report.ReportDynaContextImpl;
import ru.weldalix.reports.client.dynaform.template.forms.AddReportClickHandler;

/**
 * Контейнер созданных фабрикой хендлеров кнопок отчета
 */
@SuppressWarnings("ParameterHidesMemberVariable")
public class ReportInstanceButtonsGinModule extends AbstractGinModule {

    @Override
    protected void configure() {
        // Each implement call pairs a name with a class; a factory method produces that class only
        // when its @Named value equals the name given here.
        install(
            new GinFactoryModuleBuilder().
            implement(ClickHandler.class, Names.named("reportParameters"), ParametersClickHandler.class).
            implement(ClickHandler.class, Names.named("refreshReport"), RebuildReportClickHandler.class).
            implement(ClickHandler.class, Names.named("createNewReport"), AddReportClickHandler.class).
            implement(ClickHandler.class, Names.named("saveReport"), SaveReportClickHandler.class).
            implement(ClickHandler.class, Names.named("printReport"), PrintReportClickHandler.class).
            build(ReportInstanceClickHandlerFactory.class));
    }

    public interface ReportInstanceClickHandlerFactory {
        @Named("createNewReport")
        ClickHandler createNew(ReportContext context);

        @Named("reportParameters")
        ClickHandler parameters(ReportDynaContextImpl context);

        @Named("printReport")
        ClickHandler print(ReportDynaContextImpl context);

        @Named("saveReport")
        ClickHandler save(ReportDynaContextImpl context);
    }
}
