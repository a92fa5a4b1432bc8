/*
 * Gin module that wires the advanced-import admin UI. It binds the initializer as an eager
 * singleton and installs the submodules for configurations, their presenters, commands, card, card
 * attributes and connections. It also builds the assisted-inject factories used by the run-history
 * (log) block on the configuration card.
 */
package ru.weldalix.advimport.client.admin;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import javax.inject.Singleton;

import ru.weldalix.advimport.client.admin.config.AdvImportConfigGinModule;
import ru.weldalix.advimport.client.admin.config.card.AdvImportConfigCardGinModule;
import ru.weldalix.advimport.client.admin.config.card.HistoryPresenterFactory;
import ru.weldalix.advimport.client.admin.config.card.attributes.AdvImportConfigCardAttributesGinModule;
import ru.weldalix.advimport.client.admin.config.card.log.AdvImportConfigCardLogConstants;
import ru.weldalix.advimport.client.admin.config.card.log.AdvImportConfigCardLogDataProviderFactory;
import ru.weldalix.advimport.client.admin.config.card.log.AdvImportConfigCardLogDisplay;
import ru.weldalix.advimport.client.admin.config.card.log.AdvImportConfigCardLogDisplayFactory;
import ru.weldalix.advimport.client.admin.config.card.log.AdvImportConfigCardLogDisplayImpl;
import ru.weldalix.advimport.client.admin.config.card.log.DeleteLogCommandFactory;
import ru.weldalix.advimport.client.admin.config.commands.AdvImportConfigCommandsGinModule;
import ru.weldalix.advimport.client.admin.config.presenters.AdvImportConfigPresentersGinModule;
import ru.weldalix.advimport.client.admin.connections.AdvImportConnectionsGinModule;

/**
 * Gin-модуль расширенного импорта в интерфейсе администратора
 */
public class AdvImportGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        // Eager, so the initializer's constructor and @Inject methods run when the injector is
        // created. The scheduler task type, commands and places are therefore registered before
        // any screen asks for them.
        bind(AdvImportInitializer.class).asEagerSingleton();
        bind(ConfigurationListPresenter.class);
        install(new AdvImportConfigGinModule());
        install(new AdvImportConfigPresentersGinModule());
        install(new AdvImportConfigCommandsGinModule());
        install(new AdvImportConfigCardGinModule());
        install(new AdvImportConfigCardAttributesGinModule());
        install(new AdvImportConnectionsGinModule());

        // История запусков (логи) на карточке конфигурации
        bind(AdvImportConfigCardLogConstants.class).in(Singleton.class);
        // Each GinFactoryModuleBuilder turns a factory interface into a generated implementation.
        // Its create methods take the @Assisted arguments and inject everything else.
        install(new GinFactoryModuleBuilder().build(HistoryPresenterFactory.class));
        install(new GinFactoryModuleBuilder().build(AdvImportConfigCardLogDataProviderFactory.class));
        // This factory returns the interface AdvImportConfigCardLogDisplay, so implement tells Gin
        // to build AdvImportConfigCardLogDisplayImpl for it.
        install(new GinFactoryModuleBuilder().implement(AdvImportConfigCardLogDisplay.class,
                AdvImportConfigCardLogDisplayImpl.class).build(AdvImportConfigCardLogDisplayFactory.class));
        install(new GinFactoryModuleBuilder().build(DeleteLogCommandFactory.class));
    }
}
