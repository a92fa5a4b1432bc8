/*
 * Gin module that binds the client's shared services: dialogs, event buses, object service,
 * formatters, messages and the time zone registry. It also binds four named Date renderer-parsers
 * and installs the DTO cell options module. Most bindings are singletons; the exceptions are noted
 * below.
 */
package ru.weldalix.core.client.common;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.event.shared.SimpleEventBus;
import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Names;

import java.util.Date;

import javax.inject.Singleton;

import ru.weldalix.core.client.common.cellopt.DtoCellOptionsGinModule;
import ru.weldalix.core.client.common.command.CommandGinjector;
import ru.weldalix.core.client.common.command.ObjectCommandUtils;
import ru.weldalix.core.client.common.impl.DialogsImpl;
import ru.weldalix.core.client.common.impl.TimeZoneRegistryImpl;
import ru.weldalix.core.shared.common.Formatters;

/**
 * Модуль gin, содержащий общие компоненты
 *
 */
public class CommonGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        install(new DtoCellOptionsGinModule());
        // Requests for CommandGinjector are served by the CommonGinjector singleton.
        bind(CommandGinjector.class).to(CommonGinjector.class).in(Singleton.class);
        bind(Dialogs.class).to(DialogsImpl.class).in(Singleton.class);
        // The unnamed EventBus is one shared SimpleEventBus for the whole client.
        bind(EventBus.class).to(SimpleEventBus.class).in(Singleton.class);
        // The @Named("new") bus has no scope, so each injection point gets its own SimpleEventBus.
        // Handlers added there stay off the shared bus.
        bind(EventBus.class).annotatedWith(Names.named("new")).to(SimpleEventBus.class);
        bind(ObjectService.class).to(ObjectServiceImpl.class).in(Singleton.class);
        bind(Formatters.class).to(FormattersImpl.class).in(Singleton.class);
        bind(CommonMessages.class).in(Singleton.class);
        bind(TimeZoneRegistry.class).to(TimeZoneRegistryImpl.class).in(Singleton.class);
        // No scope is set here for ObjectCommandUtils.
        bind(ObjectCommandUtils.class);
        // The names match the constants in CommonGinjector.DateRendererParserCode. The anonymous
        // TypeLiteral keeps the generic RendererParser<Date> type. No scope is set on these four
        // bindings.
        bind(new TypeLiteral<RendererParser<Date>>(){}).annotatedWith(Names.named("timeRendererParser")).to(TimeRendererParser.class);
        bind(new TypeLiteral<RendererParser<Date>>(){}).annotatedWith(Names.named("dateTimeRendererParser")).to(DateTimeRendererParser.class);
        bind(new TypeLiteral<RendererParser<Date>>(){}).annotatedWith(Names.named("dateTimeWithSecondsRendererParser")).to(DateTimeWithSecondsRendererParser.class);
        bind(new TypeLiteral<RendererParser<Date>>(){}).annotatedWith(Names.named("dateRendererParser")).to(DateRendererParser.class);
    }
}
