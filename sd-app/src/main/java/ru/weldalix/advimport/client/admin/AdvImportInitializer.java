/*
 * Registers the advanced-import parts of the admin UI in shared registries: a scheduler task type,
 * four connection commands, and activities plus a history mapper for its three places. Gin runs
 * the injected constructor and then the @Inject methods initCommands and initPlaces when it
 * creates this object. With the eager binding, all of these registrations exist as soon as the
 * injector does. Nothing else here keeps state; each registry holds what it is given.
 */
package ru.weldalix.advimport.client.admin;

import com.google.gwt.core.client.GWT;
import com.google.gwt.place.shared.PlaceHistoryMapper;

import javax.inject.Inject;
import javax.inject.Provider;

import ru.weldalix.admin.client.AdminMessages;
import ru.weldalix.advimport.client.admin.config.card.AdvImportConfigCardPresenter;
import ru.weldalix.advimport.client.admin.connections.card.AdvImportConnectionCardPresenter;
import ru.weldalix.advimport.client.admin.connections.commands.AddConnectionCommand;
import ru.weldalix.advimport.client.admin.connections.commands.AdvIConnectionCommandCode;
import ru.weldalix.advimport.client.admin.connections.commands.ChangeConnectionPasswordCommand;
import ru.weldalix.advimport.client.admin.connections.commands.DeleteConnectionCommand;
import ru.weldalix.advimport.client.admin.connections.commands.EditConnectionCommand;
import ru.weldalix.advimport.client.admin.schedule.Creator;
import ru.weldalix.advimport.client.admin.schedule.InfoPresenter;
import ru.weldalix.advimport.shared.AdvImportSchedulerTask;
import ru.weldalix.advimport.shared.connect.AdvImportConnection;
import ru.weldalix.core.client.activity.ActivityFactory;
import ru.weldalix.core.client.activity.AsyncActivity;
import ru.weldalix.core.client.activity.DefaultActivityCheck;
import ru.weldalix.core.client.activity.PlaceHistoryMapperRegistry;
import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.common.command.CommandFactory.CommandProvider;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.metainfoadmin.client.scheduler.SchedulerTaskPresenter;
import ru.weldalix.metainfoadmin.client.scheduler.SchedulerTaskTypeFactory;
import ru.weldalix.metainfoadmin.client.scheduler.forms.creators.SchedulerTaskCreator;

/**
 * Инициализатор расширенного импорта в интерфейсе администратора: тип задачи планировщика, команды
 * подключений и места
 */
public class AdvImportInitializer
{
    /**
     * Регистрирует тип задачи планировщика "запуск импорта по конфигурации"
     */
    @Inject
    public AdvImportInitializer(SchedulerTaskTypeFactory taskTypeFactory, final AdminMessages messages,
            final Provider<Creator> creatorProvider, final Provider<InfoPresenter> infoPresenterProvider,
            final Provider<SchedulerTaskPresenter> taskPresenterProvider)
    {
        // The anonymous task type holds providers rather than instances, so each call to create,
        // createTaskInfoPresenter or createTaskPresenter gets whatever its provider returns at
        // that moment, which is a new object for unscoped bindings. The registration key is
        // AdvImportSchedulerTask.NAME, so any other type registered under the same name collides
        // with this one in the factory.
        taskTypeFactory.registerSchedulerTaskType(AdvImportSchedulerTask.NAME,
                new SchedulerTaskTypeFactory.SchedulerTaskType<AdvImportSchedulerTask>()
                {
                    @Override
                    public SchedulerTaskCreator create()
                    {
                        return creatorProvider.get();
                    }

                    @Override
                    public InfoPresenter createTaskInfoPresenter()
                    {
                        return infoPresenterProvider.get();
                    }

                    @Override
                    public SchedulerTaskPresenter createTaskPresenter()
                    {
                        return taskPresenterProvider.get();
                    }

                    @Override
                    public String getTitle()
                    {
                        // The title is read from AdminMessages each time it is asked for.
                        return messages.synchronization();
                    }
                });
    }

    /**
     * Регистрирует команды подключений расширенного импорта
     */
    @Inject
    public void initCommands(CommandFactory factory,
            CommandProvider<AddConnectionCommand, CommandParam<AdvImportConnection, Void>> addProvider,
            CommandProvider<EditConnectionCommand, CommandParam<AdvImportConnection, Void>> editProvider,
            CommandProvider<DeleteConnectionCommand, CommandParam<AdvImportConnection, Void>> deleteProvider,
            CommandProvider<ChangeConnectionPasswordCommand, CommandParam<AdvImportConnection, Void>> passwordProvider)
    {
        // Maps each connection command code to the provider that builds that command. All four
        // commands take a CommandParam that carries an AdvImportConnection and has a Void result.
        factory.register(AdvIConnectionCommandCode.ADD, addProvider);
        factory.register(AdvIConnectionCommandCode.EDIT, editProvider);
        factory.register(AdvIConnectionCommandCode.DELETE, deleteProvider);
        factory.register(AdvIConnectionCommandCode.CHANGE_PASSWORD, passwordProvider);
    }

    /**
     * Регистрирует активити и преобразователь истории мест расширенного импорта
     */
    @Inject
    public void initPlaces(ActivityFactory factory,
            Provider<AsyncActivity<ConfigurationListPresenter, DefaultActivityCheck>> listActivityProvider,
            Provider<AsyncActivity<AdvImportConfigCardPresenter, DefaultActivityCheck>> configActivityProvider,
            Provider<AsyncActivity<AdvImportConnectionCardPresenter, DefaultActivityCheck>> connectionActivityProvider,
            PlaceHistoryMapperRegistry placeHistoryMapperRegistry)
    {
        // Ties each place class to an activity provider that wraps its presenter: the list place
        // to ConfigurationListPresenter, the configuration place to the configuration card
        // presenter, and the connection place to the connection card presenter.
        factory.register(AdvImportPlace.class, listActivityProvider);
        factory.register(AdvImportConfigPlace.class, configActivityProvider);
        factory.register(AdvImportConnectionPlace.class, connectionActivityProvider);
        // The mapper is GWT-generated from the three tokenizers listed on
        // AdvImportPlaceHistoryMapper. It lets tokens with the prefixes advimport,
        // advimport-config and advimport-connection resolve to these places and back.
        placeHistoryMapperRegistry.register((PlaceHistoryMapper)GWT.create(AdvImportPlaceHistoryMapper.class));
    }
}
