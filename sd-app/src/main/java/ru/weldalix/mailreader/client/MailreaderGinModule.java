/*
 * Wires the mail reader client into Gin. It sets up eagerly created startup objects and command
 * factories. It also provides place and link-column factories, generic table and image-factory
 * bindings for InboundMailServerConfig and MailProcessorRule, a mail protocol select list,
 * presenters and shared services. configure delegates command setup to configureCommands, which
 * installs one CommandProvider factory per command through the two group methods and then binds
 * MailreaderCommandFactoryInitializer eagerly; that initializer takes those factories as
 * constructor arguments and registers them under MailreaderCommandCode strings. Bindings without a
 * scope give a new instance per injection, while those marked Singleton or eager share one
 * instance.
 */
package ru.weldalix.mailreader.client;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.gwt.place.shared.Place;
import com.google.inject.TypeLiteral;

import javax.inject.Singleton;

import ru.weldalix.common.client.utils.ClosureCommand;
import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.content.toolbar.display.factories.MultiImageFactory;
import ru.weldalix.core.client.content.toolbar.display.factories.MultiImageFactoryImpl;
import ru.weldalix.core.client.widgets.columns.LinkToPlaceColumnWithPrevLinkFacrory;
import ru.weldalix.core.client.widgets.columns.PlaceProvider;
import ru.weldalix.core.client.widgets.select2.SelectListGinModule;
import ru.weldalix.core.client.widgets.select2.extractor.SelectListExtractorDefaultImpl;
import ru.weldalix.mailreader.client.processor.AddMailProcessorRuleCommand;
import ru.weldalix.mailreader.client.processor.AddMailProcessorRuleFormPresenter;
import ru.weldalix.mailreader.client.processor.DeleteMailProcessorRuleCommand;
import ru.weldalix.mailreader.client.processor.DisableMailProcessorRuleCommand;
import ru.weldalix.mailreader.client.processor.EditMailProcessorRuleCommand;
import ru.weldalix.mailreader.client.processor.EditMailProcessorRuleFormPresenter;
import ru.weldalix.mailreader.client.processor.EnableMailProcessorRuleCommand;
import ru.weldalix.mailreader.client.processor.MailProcessorRuleInfoPresenter;
import ru.weldalix.mailreader.client.processor.MailProcessorRulePlace;
import ru.weldalix.mailreader.client.processor.MailProcessorRulePresenter;
import ru.weldalix.mailreader.client.processor.MailProcessorRuleVersionsPresenter;
import ru.weldalix.mailreader.client.processor.MailProcessorsPlace;
import ru.weldalix.mailreader.client.processor.MailProcessorsPresenter;
import ru.weldalix.mailreader.client.receiver.AddInboundMailServerCommand;
import ru.weldalix.mailreader.client.receiver.AddInboundMailServerFormPresenter;
import ru.weldalix.mailreader.client.receiver.DeleteInboundMailServerCommand;
import ru.weldalix.mailreader.client.receiver.DisableInboundMailServerCommand;
import ru.weldalix.mailreader.client.receiver.EditInboundMailServerCommand;
import ru.weldalix.mailreader.client.receiver.EditInboundMailServerFormPresenter;
import ru.weldalix.mailreader.client.receiver.EnableInboundMailServerCommand;
import ru.weldalix.mailreader.client.receiver.InboundMailServerConfigPlace;
import ru.weldalix.mailreader.client.receiver.InboundMailServerConfigPresenter;
import ru.weldalix.mailreader.client.receiver.InboundMailServerInfoPresenter;
import ru.weldalix.mailreader.client.receiver.InboundMailServerMessages;
import ru.weldalix.mailreader.client.receiver.ValidateInboundMailServerConfigCommand;
import ru.weldalix.mailreader.client.scheduler.ReceiveMailTaskInfoPresenter;
import ru.weldalix.mailreader.client.scheduler.ReceiveMailTaskPresenter;
import ru.weldalix.mailreader.client.scheduler.forms.creators.ReceiveMailCreator;
import ru.weldalix.mailreader.shared.receiver.InboundMailServerConfig;
import ru.weldalix.mailreader.shared.receiver.MailProcessorRule;
import ru.weldalix.mailreader.shared.receiver.MailProtocol;

/**
 * Gin-модуль клиентской части получения почты.
 */
public class MailreaderGinModule extends AbstractGinModule
{

	@Override
	protected void configure()
	{
		// As an eager singleton, Gin creates the one instance while building the injector, not on
		// first use.
		bind(MailreaderInitializer.class).asEagerSingleton();
		
		// Installs the command factories and the initializer that registers them; without this
		// call no command is registered.
		configureCommands();

		// Untargeted bindings: each class is built through its own injectable constructor, as a
		// new instance per injection.
		bind(ReceiveMailCreator.class);
		// Регистрация задачи на получение почты
		bind(ReceiveMailTaskPresenter.class);
		// инфо-блок задачи на получение почты
		bind(ReceiveMailTaskInfoPresenter.class);

		// список процессоров почты
		bind(MailProcessorsPlace.class).in(Singleton.class);
		
		// One shared implementation instance serves every injection point of the service
		// interface.
		bind(MailreaderMetainfoService.class).to(MailreaderMetainfoServiceImpl.class).in(Singleton.class);
	
		// Gin generates a PlaceProvider<InboundMailServerConfig> whose methods declared to return
		// Place construct InboundMailServerConfigPlace, passing the method arguments to that
		// class's assisted constructor.
		install(new GinFactoryModuleBuilder().implement(Place.class, InboundMailServerConfigPlace.class)
	        .build(new TypeLiteral<PlaceProvider<InboundMailServerConfig>>()
	        {
	        }));
		// Same pattern for processor rules: Place results become MailProcessorRulePlace.
		install(new GinFactoryModuleBuilder().implement(Place.class, MailProcessorRulePlace.class)
				.build(new TypeLiteral<PlaceProvider<MailProcessorRule>>()
	            {
	            }));
		// Without implement, each factory method builds the concrete type it declares to return.
		install(new GinFactoryModuleBuilder().build(new TypeLiteral<LinkToPlaceColumnWithPrevLinkFacrory<InboundMailServerConfig>>()
                  {
	              }));
		// Link-column factory for processor rules, built the same way.
		install(new GinFactoryModuleBuilder().build(new TypeLiteral<LinkToPlaceColumnWithPrevLinkFacrory<MailProcessorRule>>()
		          {
		          }));
		// Anonymous TypeLiteral subclasses keep the generic argument that a plain Class loses to
		// erasure, so TableDisplay<InboundMailServerConfig> and TableDisplay<MailProcessorRule>
		// are separate keys, each bound to the matching TableDisplayImpl.
		bind(new TypeLiteral<TableDisplay<InboundMailServerConfig>>()
		        {
              }).to(new TypeLiteral<TableDisplayImpl<InboundMailServerConfig>>()
              {
              });
		// Processor rule table display, bound the same way.
		bind(new TypeLiteral<TableDisplay<MailProcessorRule>>()
                {
              }).to(new TypeLiteral<TableDisplayImpl<MailProcessorRule>>()
              {
              });
		// список выбора протокола почты
		install(SelectListGinModule.create(MailProtocol.class)
		        .setCodeExtractor(new TypeLiteral<SelectListExtractorDefaultImpl<MailProtocol>>(){})
		        .setTitleExtractor(new TypeLiteral<SelectListExtractorDefaultImpl<MailProtocol>>(){}));
		
		// Inbound mail server presenters; they are unscoped, so each injection builds a fresh
		// instance.
		bind(AddInboundMailServerFormPresenter.class);
        bind(EditInboundMailServerFormPresenter.class);
		bind(InboundMailServerConfigPresenter.class);
		bind(InboundMailServerInfoPresenter.class);
		
        // Mail processor rule presenters, also unscoped.
        bind(AddMailProcessorRuleFormPresenter.class);
        bind(EditMailProcessorRuleFormPresenter.class);
        bind(MailProcessorsPresenter.class);
		bind(MailProcessorRuleVersionsPresenter.class);
        bind(MailProcessorRulePresenter.class);
        bind(MailProcessorRuleInfoPresenter.class);
		
		// One shared instance serves every injection point.
		bind(InboundMailServerMessages.class).in(Singleton.class);
	}

	/**
	 * Регистрация команд
	 */
    protected void configureCommands()
	{
		// Both groups must be installed, because the initializer's constructor asks for every
		// CommandProvider they create; a subclass that overrides these protected methods must
		// still supply all eleven factories.
		configureInboundMailServerCommands();
		configureMailProcessorRuleCommands();
		
        // Image factories for the two entity types, bound generically as with the table displays.
        bind(new TypeLiteral<MultiImageFactory<InboundMailServerConfig>>(){}).to(new TypeLiteral<MultiImageFactoryImpl<InboundMailServerConfig>>(){});
        bind(new TypeLiteral<MultiImageFactory<MailProcessorRule>>(){}).to(new TypeLiteral<MultiImageFactoryImpl<MailProcessorRule>>(){});

		//последней строчкой ставим инициализатор комманд 
		bind(MailreaderCommandFactoryInitializer.class).asEagerSingleton();
	}

    /**
     * Installs the six inbound mail server command factories. Each implement call maps
     * ClosureCommand results to one concrete command class. The built CommandProvider type must
     * equal the parameter type in MailreaderCommandFactoryInitializer, down to every type
     * argument, since Gin matches generic keys exactly.
     */
    protected void configureInboundMailServerCommands()
	{
        // Gin implements this CommandProvider so that its methods declared to return
        // ClosureCommand construct AddInboundMailServerCommand, with the method arguments as
        // assisted values.
        install(new GinFactoryModuleBuilder().implement(ClosureCommand.class, AddInboundMailServerCommand.class)
				.build(new TypeLiteral<CommandFactory.CommandProvider<AddInboundMailServerCommand, CommandParam<InboundMailServerConfig, InboundMailServerConfig>>>()
		        {
		        }));

        install(new GinFactoryModuleBuilder().implement(ClosureCommand.class, EditInboundMailServerCommand.class)
				.build(new TypeLiteral<CommandFactory.CommandProvider<EditInboundMailServerCommand, CommandParam<InboundMailServerConfig, InboundMailServerConfig>>>()
				{
				}));

        // Delete uses Void as the second type argument, matching the key the initializer asks for.
        install(new GinFactoryModuleBuilder().implement(ClosureCommand.class, DeleteInboundMailServerCommand.class)
				.build(new TypeLiteral<CommandFactory.CommandProvider<DeleteInboundMailServerCommand, CommandParam<InboundMailServerConfig, Void>>>()
		        {
		        }));

        install(new GinFactoryModuleBuilder().implement(ClosureCommand.class, EnableInboundMailServerCommand.class)
                .build(new TypeLiteral<CommandFactory.CommandProvider<EnableInboundMailServerCommand, CommandParam<InboundMailServerConfig, InboundMailServerConfig>>>()
                {
                }));
		
        install(new GinFactoryModuleBuilder().implement(ClosureCommand.class, DisableInboundMailServerCommand.class)
                .build(new TypeLiteral<CommandFactory.CommandProvider<DisableInboundMailServerCommand, CommandParam<InboundMailServerConfig, InboundMailServerConfig>>>()
                {
                }));
		
        // Validate has no processor rule counterpart.
        install(new GinFactoryModuleBuilder().implement(ClosureCommand.class, ValidateInboundMailServerConfigCommand.class)
                .build(new TypeLiteral<CommandFactory.CommandProvider<ValidateInboundMailServerConfigCommand, CommandParam<InboundMailServerConfig, InboundMailServerConfig>>>()
                {
                }));
	}
    
    /** Настройка комманд конфигурации процессора */
    protected void configureMailProcessorRuleCommands()
    {
        // Five factories following the inbound server pattern, with no validate command; their
        // type arguments must match the initializer's parameters.
        install(new GinFactoryModuleBuilder().implement(ClosureCommand.class, AddMailProcessorRuleCommand.class)
                .build(new TypeLiteral<CommandFactory.CommandProvider<AddMailProcessorRuleCommand, CommandParam<MailProcessorRule, MailProcessorRule>>>()
                {
                }));
        install(new GinFactoryModuleBuilder().implement(ClosureCommand.class, EditMailProcessorRuleCommand.class)
                .build(new TypeLiteral<CommandFactory.CommandProvider<EditMailProcessorRuleCommand, CommandParam<MailProcessorRule, MailProcessorRule>>>()
                {
                }));
        // Delete again uses Void, the same key the initializer requests.
        install(new GinFactoryModuleBuilder().implement(ClosureCommand.class, DeleteMailProcessorRuleCommand.class)
                .build(new TypeLiteral<CommandFactory.CommandProvider<DeleteMailProcessorRuleCommand, CommandParam<MailProcessorRule, Void>>>()
                {
                }));
        install(new GinFactoryModuleBuilder().implement(ClosureCommand.class, EnableMailProcessorRuleCommand.class)
                .build(new TypeLiteral<CommandFactory.CommandProvider<EnableMailProcessorRuleCommand, CommandParam<MailProcessorRule, MailProcessorRule>>>()
                {
                }));
        install(new GinFactoryModuleBuilder().implement(ClosureCommand.class, DisableMailProcessorRuleCommand.class)
                .build(new TypeLiteral<CommandFactory.CommandProvider<DisableMailProcessorRuleCommand, CommandParam<MailProcessorRule, MailProcessorRule>>>()
                {
                }));
        
    }
}
