/*
 * Wires the mail-reading plugin into the shared client registries when the injector builds this
 * object. The constructor registers a scheduler task type whose four callbacks hand out a creation
 * form, an info presenter, a task presenter and a localized title, each obtained from injected
 * providers or messages. It then adds the inbound-servers presenter provider to the mail parameter
 * presenters. The injected initPlaces method maps seven place classes to activity providers and
 * registers a generated history mapper. Under JSR-330, method injection runs after the
 * constructor, so the task type is already registered when the places are set up.
 */
package ru.weldalix.mailreader.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.place.shared.PlaceHistoryMapper;

import javax.inject.Inject;
import javax.inject.Provider;

import ru.weldalix.core.client.activity.ActivityFactory;
import ru.weldalix.core.client.activity.AsyncActivity;
import ru.weldalix.core.client.activity.DefaultActivityCheck;
import ru.weldalix.core.client.activity.PlaceHistoryMapperRegistry;
import ru.weldalix.mailreader.client.processor.MailProcessorRulePlace;
import ru.weldalix.mailreader.client.processor.MailProcessorRulePresenter;
import ru.weldalix.mailreader.client.processor.MailProcessorsPlace;
import ru.weldalix.mailreader.client.processor.MailProcessorsPresenter;
import ru.weldalix.mailreader.client.receiver.InboundMailServerConfigPlace;
import ru.weldalix.mailreader.client.receiver.InboundMailServerConfigPresenter;
import ru.weldalix.mailreader.client.receiver.InboundMailServersPresenter;
import ru.weldalix.mailreader.client.scheduler.ReceiveMailTaskInfoPresenter;
import ru.weldalix.mailreader.client.scheduler.ReceiveMailTaskPresenter;
import ru.weldalix.mailreader.client.scheduler.forms.creators.ReceiveMailCreator;
import ru.weldalix.mailreader.shared.task.ReceiveMailTask;
import ru.weldalix.metainfoadmin.client.mail.MailLogPlace;
import ru.weldalix.metainfoadmin.client.mail.MailLogPresenter;
import ru.weldalix.metainfoadmin.client.mail.MailParametersPlace;
import ru.weldalix.metainfoadmin.client.mail.MailParametersPresenter;
import ru.weldalix.metainfoadmin.client.mail.MailParametersPresentersProviders;
import ru.weldalix.metainfoadmin.client.mail.MailPlace;
import ru.weldalix.metainfoadmin.client.mail.MailPresenter;
import ru.weldalix.metainfoadmin.client.scheduler.SchedulerTaskPresenter;
import ru.weldalix.metainfoadmin.client.scheduler.SchedulerTaskTypeFactory;
import ru.weldalix.metainfoadmin.client.scheduler.forms.creators.SchedulerTaskCreator;

/**
 * Инициализатор для плагина почтовой очереди.
 * 
 */
public class MailreaderInitializer
{
    /**
     * Конструктор.
     * 
     * @param taskTypeFactory
     *            Реестр типов задач.
     * @param messages
     *            Локализуемые сообщения.
     * @param receiveMailCreatorProvider
     *            фабрика формы создания задачи на получение почты.
     * @param receiveMailTaskPresenterProvider
     *            фабрика компонента работы с параметрами задачи на получение почты.
     */
    @Inject
    public MailreaderInitializer(
            SchedulerTaskTypeFactory taskTypeFactory,
            final MailreaderMessages messages,
            MailParametersPresentersProviders mailParametersPresentersProviders,
            final Provider<ReceiveMailCreator> receiveMailCreatorProvider,
            final Provider<ReceiveMailTaskInfoPresenter> receiveMailTaskInfoPresenterProvider,
            final Provider<ReceiveMailTaskPresenter> receiveMailTaskPresenterProvider,
            Provider<InboundMailServersPresenter> inboundMailServersPresenterProvider)
    {
        // The type is registered under a literal string key, so any lookup by that key depends on
        // its exact spelling. The anonymous type keeps references to the providers and messages,
        // which is why those constructor parameters are declared final.
        taskTypeFactory.registerSchedulerTaskType(
                "ReceiveMailTask",
                new SchedulerTaskTypeFactory.SchedulerTaskType<ReceiveMailTask>()
                {

                    // Nothing is cached here. Each call goes through the provider, so the form's
                    // lifetime follows that provider's binding scope.
                    @Override
                    public SchedulerTaskCreator create()
                    {
                        return receiveMailCreatorProvider.get();
                    }

                    // The return type is narrowed to ReceiveMailTaskInfoPresenter, which Java's
                    // covariant return types allow. Like create, it asks its provider on every
                    // call.
                    @Override
                    public ReceiveMailTaskInfoPresenter createTaskInfoPresenter()
                    {
                        return receiveMailTaskInfoPresenterProvider.get();
                    }

                    // Returns the task presenter from its provider on every call, typed as the
                    // general SchedulerTaskPresenter that the factory interface declares.
                    @Override
                    public SchedulerTaskPresenter createTaskPresenter()
                    {
                        return receiveMailTaskPresenterProvider.get();
                    }

                    // The title is read from the localized messages on each call rather than
                    // stored when the type is registered.
                    @Override
                    public String getTitle()
                    {
                        return messages.inboundMailProcessing();
                    }
                });

        // The raw Provider cast switches off generic type checking for this argument. The compiler
        // therefore accepts the inbound-servers presenter provider whatever parameter type add
        // declares.
        mailParametersPresentersProviders.add((Provider)inboundMailServersPresenterProvider);
    }

    /**
     * Инициализация активити для плагина почтовой очереди.
     * 
     * @param factory
     *            реестр активити.
     * @param inboundMailServerConfigActivityProvider
     *            поставщик активити для конфигурации почтового сервера.
     * @param mailParametersActivityProvider
     *            поставщик активити для параметров почты.
     * @param mailProcessorRuleActivityProvider
     *            поставщик активити для правила обработки почты.
     * @param mailProcessorsActivityProvider
     *            поставщик активити для таблицы списка процессоров.
     * @param mailActivityProvider
     *            Поставщик активити для почты
     * @param mailLogActivityProvider
     *            поставщик активити для лога почты.
     * @param mailServersActivityProvider
     *            поставщик активити для списка серверов входящей почты.
     * @param placeHistoryMapperRegistry
     *            реестр преобразователей истории.
     */
    @Inject
    public void initPlaces(
            ActivityFactory factory,
            Provider<AsyncActivity<InboundMailServerConfigPresenter, DefaultActivityCheck>> inboundMailServerConfigActivityProvider,
            Provider<AsyncActivity<MailParametersPresenter, DefaultActivityCheck>> mailParametersActivityProvider,
            Provider<AsyncActivity<MailProcessorRulePresenter, DefaultActivityCheck>> mailProcessorRuleActivityProvider,
            Provider<AsyncActivity<MailProcessorsPresenter, DefaultActivityCheck>> mailProcessorsActivityProvider,
            Provider<AsyncActivity<MailPresenter, DefaultActivityCheck>> mailActivityProvider,
            Provider<AsyncActivity<MailLogPresenter, DefaultActivityCheck>> mailLogActivityProvider,
            Provider<AsyncActivity<InboundMailServersPresenter, DefaultActivityCheck>> mailServersActivityProvider,
            PlaceHistoryMapperRegistry placeHistoryMapperRegistry)
    {
        // Each register call ties one place class to a provider of an asynchronous activity that
        // wraps that place's presenter with the default check. The activity is obtained from the
        // provider rather than built here.
        factory.register(InboundMailServerConfigPlace.class, inboundMailServerConfigActivityProvider);
        factory.register(MailPlace.class, mailActivityProvider);
        factory.register(MailParametersPlace.class, mailParametersActivityProvider);
        factory.register(MailProcessorRulePlace.class, mailProcessorRuleActivityProvider);
        factory.register(MailProcessorsPlace.class, mailProcessorsActivityProvider);
        factory.register(MailLogPlace.class, mailLogActivityProvider);
        // MailServerConfigsPlace lives in this package and needs no import. It is bound to the
        // activity for InboundMailServersPresenter, the same presenter type whose provider the
        // constructor adds to the mail parameter presenters.
        factory.register(MailServerConfigsPlace.class, mailServersActivityProvider);
        // GWT.create produces an implementation of the mapper interface through deferred binding,
        // using the tokenizers named in its @WithTokenizers annotation. The explicit cast fixes
        // the argument to the PlaceHistoryMapper type before it is handed to the registry.
        placeHistoryMapperRegistry.register((PlaceHistoryMapper) GWT.<MailreaderPlaceHistoryMapper> create(MailreaderPlaceHistoryMapper.class));
    }
}
