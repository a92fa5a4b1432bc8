/*
 * Builds this node's JMS queue consumers and registers them with Spring's listener-endpoint
 * registrar. When Spring calls configureJmsListeners during startup, it checks the enablement flag
 * and then runs the register methods. Each register method creates a
 * DefaultMessageListenerContainer and stores it in a field through its setter. It then wires the
 * container with the shared connection factory, transaction manager, receive timeout and an
 * injected listener, and registers a SimpleJmsListenerEndpoint with an inline factory that hands
 * back that stored container. The getters expose those same instances, so they return null until
 * registration has run, and stay null on a node with processing disabled.
 */
package ru.weldalix.core.server.jms;

import javax.inject.Inject;
import javax.inject.Named;
import javax.jms.ConnectionFactory;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;
import org.springframework.jms.annotation.EnableJms;
import org.springframework.jms.annotation.JmsListenerConfigurer;
import org.springframework.jms.config.JmsListenerContainerFactory;
import org.springframework.jms.config.JmsListenerEndpoint;
import org.springframework.jms.config.JmsListenerEndpointRegistrar;
import org.springframework.jms.config.SimpleJmsListenerEndpoint;
import org.springframework.jms.listener.DefaultMessageListenerContainer;
import org.springframework.jms.listener.MessageListenerContainer;
import org.springframework.transaction.PlatformTransactionManager;

import ru.weldalix.advimport.server.AdvImportQueueListener;
import ru.weldalix.core.server.advlist.export.DeferredExport.AdvlistExportListener;
import ru.weldalix.core.server.eventaction.jms.EventActionMessageListener;
import ru.weldalix.core.server.plannedevent.events.PEByRuleAsyncListener;
import ru.weldalix.core.server.plannedevent.events.PEForSubjectAsyncListener;
import ru.weldalix.core.server.plannedevent.events.listeners.AddPlannedEventMessagesListener;
import ru.weldalix.core.server.plannedevent.events.listeners.DeleteAllPlannedEventsListener;
import ru.weldalix.core.server.plannedevent.events.listeners.DeletePlannedEventsListener;
import ru.weldalix.reports.server.jms.listeners.BuildReportListener;

@Configuration
@EnableJms
public class JMSListenersConfiguration implements JmsListenerConfigurer
{
    /**
     * Per-node switch read from configuration. It is unboxed in configureJmsListeners and
     * isListenersEnabled, so the property has to resolve to true or false for either method to
     * work. When it is false, every container field stays null.
     */
    @Value("${ru.weldalix.jmsprocessing.enabled}")
    Boolean listenersEnabled;
    /**
     * Given to every container as its receive timeout: how long, in milliseconds, each consumer
     * blocks on a receive call before looping again. This also bounds how quickly a consumer
     * notices a stop request.
     */
    @Value("${ru.weldalix.jms.receive.timeout}")
    Integer receiveTimeout;
    /**
     * Consumer limit for the event-action queue only. Field injection replaces the initializer
     * value, and registerEventAction turns the number into the container's concurrency string.
     */
    @Value("${eventActions.threadNumber}")
    Integer eventActionsThreadNumber = 1;
    /**
     * Injected by bean name and used as both the container listener and the endpoint listener;
     * with more than one event-action consumer, this one instance is called from several threads
     * at once.
     */
    @Inject
    @Named("eventActionMessageListener")
    private EventActionMessageListener eventActionMessageListener;
    
    
    /**
     * One transaction manager shared by all nine containers; each consumer receives a message and
     * invokes its listener inside a transaction begun from this manager.
     */
    @Inject
    private PlatformTransactionManager txManager;
    /**
     * The named connection factory shared by all nine containers; each container obtains its own
     * connections and sessions from it.
     */
    @Inject
    @Named("connectionFactory")
    private ConnectionFactory connectionFactory;
    /**
     * The only listener here injected by type rather than by bean name.
     */
    @Inject
    private AdvImportQueueListener advImportListener;
    
    
    /**
     * The five planned-event listeners below are each attached to exactly one queue in
     * registerPlannedEventListeners.
     */
    @Inject
    @Named("AddPlannedEventMessagesListener")
    private AddPlannedEventMessagesListener addPlannedEventMessagesListener;
    @Inject
    @Named("DeleteAllPlannedEventsListener")
    private DeleteAllPlannedEventsListener deleteAllPlannedEventsListener;
    /**
     * Serves the Queue.PlannedEvent.PECleanerQueue container, whose field and accessors use the
     * peBCleaner name rather than this listener's name.
     */
    @Inject
    @Named("DeletePlannedEventsListener")
    private DeletePlannedEventsListener deletePlannedEventsListener;
    
    @Inject
    @Named("PEByRuleAsyncListener")
    private PEByRuleAsyncListener peByRuleAsyncListener;
    @Inject
    @Named("PEForSubjectAsyncListener")
    private PEForSubjectAsyncListener peForSubjectAsyncListener;
    @Inject
    @Named("AdvlistExportListener")
    private AdvlistExportListener advlistExportListener;
    @Inject
    @Named("BuildReportListener")
    private BuildReportListener buildReportListener;
    
    /**
     * Set in registerEventAction; like the other container fields, it stays null until
     * configureJmsListeners has run with processing enabled.
     */
    private DefaultMessageListenerContainer eventActionContainer;
    
    @Override
    public void configureJmsListeners(JmsListenerEndpointRegistrar registrar)
    {
        // On a disabled node the method returns before any container exists, so none of these
        // queues gets a consumer here and every container getter keeps returning null.
        if (!this.listenersEnabled)
        {
            // не будем ничего делать, если мы не хотим обрабатывать jms - сообщения на этом узле
            return;
        }
        
        // Registration follows the order of these calls; the registrar, not this method, later
        // obtains each container from the factory supplied with its endpoint.
        registerEventAction(registrar);
        registerAdvimport(registrar);
        registerPlannedEventListeners(registrar);
        registerAdvlistExportListener(registrar);
        registerBuildReportListener(registrar);
    }

    /**
     * Возвращает слушателя для создания PlannedEvent от ИО-сообщений.
     */
    public DefaultMessageListenerContainer getAddPlannedEventMessagesListenerContainer()
    {
        // Null until registerPlannedEventListeners has run.
        return addPlannedEventMessagesListenerContainer;
    }

    /**
     * Возвращает контейнер слушателей очереди импорта
     */
    public DefaultMessageListenerContainer getAdvimportContainer()
    {
        return advimportContainer;
    }

    /**
     * Возвращает контейнер слущателей для отложенного экспорта
     */
    public DefaultMessageListenerContainer getAdvlistExportListenerContainer()
    {
        return advlistExportListenerContainer;
    }

    /**
     * Возвращает контейнер слушателей для отложенного построения отчётов
     */
    public DefaultMessageListenerContainer getBuildReportContainer()
    {
        return buildReportContainer;
    }

    /**
     * Возвращает слушателя для удаления PEMessages для всех заданных объектов
     */
    public DefaultMessageListenerContainer getDeleteAllPlannedEventsListenerContainer()
    {
        return deleteAllPlannedEventsListenerContainer;
    }

    /**
     * Возвращает контейнер слушателей очереди действий по событиям
     */
    public DefaultMessageListenerContainer getEventActionContainer()
    {
        // Unlike the containers behind the other getters, this one takes its consumer count from
        // eventActions.threadNumber.
        return eventActionContainer;
    }

    /**
     * Возвращает слушателя для очередей удаления Планируемых событий
     */
    public DefaultMessageListenerContainer getPeBCleanerEventListenerContainer()
    {
        // Returns the container bound to Queue.PlannedEvent.PECleanerQueue, which delivers to
        // deletePlannedEventsListener.
        return peBCleanerEventListenerContainer;
    }

    /**
     * Возвращает слушателя для очереди создания ПС по правилам
     */
    public DefaultMessageListenerContainer getPeByRuleAsyncListenerContainer()
    {
        return peByRuleAsyncListenerContainer;
    }

    /**
     * Возвращает слушателя для очереди ассинхронного создания ПС для Заявителя или инициатора события
     */
    public DefaultMessageListenerContainer getPeForSubjectAsyncListenerContainer()
    {
        return peForSubjectAsyncListenerContainer;
    }

    /**
     * Возвращает настройку, определяющую, включена ли обработка JMS
     */
    public boolean isListenersEnabled()
    {
        // Unboxes the injected Boolean, so it reports the same flag that configureJmsListeners
        // checked.
        return listenersEnabled;
    }

    /**
     * @param addPlannedEventMessagesListenerContainer 
     *            the addPlannedEventMessagesListenerContainer to set
     */
    public void setAddPlannedEventMessagesListenerContainer(
            DefaultMessageListenerContainer addPlannedEventMessagesListenerContainer)
    {
        this.addPlannedEventMessagesListenerContainer = addPlannedEventMessagesListenerContainer;
    }

    /**
     * @param advimportContainer the advimportContainer to set
     */
    public void setAdvimportContainer(DefaultMessageListenerContainer advimportContainer)
    {
        this.advimportContainer = advimportContainer;
    }

    /**
     * установить контейнер слушателей экспорта
     * 
     * @param advlistExportListenerContainer
     *            the advlistExportListenerContainer to set
     */
    public void setAdvlistExportListenerContainer(DefaultMessageListenerContainer advlistExportListenerContainer)
    {
        this.advlistExportListenerContainer = advlistExportListenerContainer;
    }

    /**
     * Установить контейнер для BuildReportListener
     */
    public void setBuildReportContainer(DefaultMessageListenerContainer buildReportContainer)
    {
        this.buildReportContainer = buildReportContainer;
    }

    /**
     * @param deleteAllPlannedEventsListenerContainer
     *            the deleteAllPlannedEventsListenerContainer to set
     */
    public void setDeleteAllPlannedEventsListenerContainer(
            DefaultMessageListenerContainer deleteAllPlannedEventsListenerContainer)
    {
        this.deleteAllPlannedEventsListenerContainer = deleteAllPlannedEventsListenerContainer;
    }

    /**
     * Установка контейнера для eventActionMessageListener
     */
    public void setEventActionContainer(DefaultMessageListenerContainer eventActionContainer)
    {
        // The inline factories read containers through the getters only when the registrar asks
        // for them, so a setter called between registration and that request changes which
        // instance the registry ends up running.
        this.eventActionContainer = eventActionContainer;
    }

    /**
     * @param peBCleanerEventListenerContainer
     *            the peBCleanerEventListenerContainer to set
     */
    public void setPeBCleanerEventListenerContainer(
            DefaultMessageListenerContainer peBCleanerEventListenerContainer)
    {
        this.peBCleanerEventListenerContainer = peBCleanerEventListenerContainer;
    }

    /**
     * @param peByRuleAsyncListenerContainer
     *            the peByRuleAsyncListenerContainer to set
     */
    public void setPeByRuleAsyncListenerContainer(
            DefaultMessageListenerContainer peByRuleAsyncListenerContainer)
    {
        this.peByRuleAsyncListenerContainer = peByRuleAsyncListenerContainer;
    }

    /**
     * @param peForSubjectAsyncListenerContainer
     *            the peForSubjectAsyncListenerContainer to set
     */
    public void setPeForSubjectAsyncListenerContainer(
            DefaultMessageListenerContainer peForSubjectAsyncListenerContainer)
    {
        this.peForSubjectAsyncListenerContainer = peForSubjectAsyncListenerContainer;
    }

    /**
     * Builds the Queue.AdvImport container and registers it. Every register method repeats this
     * pattern: create and store the container, configure it, describe the same queue and listener
     * on an endpoint, then register the endpoint with a factory that returns the stored container.
     */
    private void registerAdvimport(JmsListenerEndpointRegistrar registrar)
    {
        // Storing through the setter comes first because every later line, and the factory below,
        // read the container back through the getter.
        this.setAdvimportContainer(new DefaultMessageListenerContainer());
        getAdvimportContainer().setBeanName("AdvimportContainer");
        // The destination is given as a name; the container resolves it when consumers start and,
        // with publish-subscribe left at its default, treats it as a queue.
        getAdvimportContainer().setDestinationName("Queue.AdvImport");
        getAdvimportContainer().setConnectionFactory(this.connectionFactory);
        getAdvimportContainer().setTransactionManager(this.txManager);
        // "1" limits the container to one consumer, so import messages on this node are processed
        // one at a time, in the order the broker delivers them.
        getAdvimportContainer().setConcurrency("1");
        getAdvimportContainer().setReceiveTimeout(this.receiveTimeout);
        getAdvimportContainer().setMessageListener(this.advImportListener);
        // The endpoint id is the key the listener registry stores this container under, and it
        // differs from the bean name set above; ids must be unique across all endpoints registered
        // here.
        SimpleJmsListenerEndpoint endpoint = new SimpleJmsListenerEndpoint();
        endpoint.setId("AdvImportAsyncActionQueueListener");
        // Copying the destination from the container keeps the endpoint and the container pointed
        // at the same queue.
        endpoint.setDestination(this.getAdvimportContainer().getDestinationName());
        endpoint.setMessageListener(this.advImportListener);
        // Applies the endpoint's destination and listener to the already configured container;
        // they equal the values set above, so the container keeps the same settings.
        endpoint.setupListenerContainer(this.getAdvimportContainer());
        // The anonymous factory ignores the endpoint it receives and returns the stored container,
        // so the registry manages this exact instance rather than building a new one.
        registrar.registerEndpoint(endpoint, new JmsListenerContainerFactory<MessageListenerContainer>(){
            @Override
            public MessageListenerContainer createListenerContainer(
                    JmsListenerEndpoint endpoint)
            {
                // Evaluated when the registrar requests the container, not when the factory is
                // created.
                return JMSListenersConfiguration.this.getAdvimportContainer();
            }   
         });
    }
    
    /**
     * Same pattern for Queue.Advlist.Export; here the endpoint id equals the bean name.
     */
    private void registerAdvlistExportListener(JmsListenerEndpointRegistrar registrar)
    {
        this.setAdvlistExportListenerContainer(new DefaultMessageListenerContainer());
        getAdvlistExportListenerContainer().setBeanName("AdvlistExportListenerContainer");
        getAdvlistExportListenerContainer().setDestinationName("Queue.Advlist.Export");
        getAdvlistExportListenerContainer().setConnectionFactory(this.connectionFactory);
        getAdvlistExportListenerContainer().setTransactionManager(this.txManager);
        // A single consumer, so deferred exports queued on this node run one after another.
        getAdvlistExportListenerContainer().setConcurrency("1");
        getAdvlistExportListenerContainer().setReceiveTimeout(this.receiveTimeout);
        getAdvlistExportListenerContainer().setMessageListener(this.advlistExportListener);

        SimpleJmsListenerEndpoint endpoint = new SimpleJmsListenerEndpoint();
        endpoint.setId("AdvlistExportListenerContainer");
        endpoint.setDestination(this.getAdvlistExportListenerContainer().getDestinationName());
        endpoint.setMessageListener(this.advlistExportListener);
        endpoint.setupListenerContainer(this.getAdvlistExportListenerContainer());
        registrar.registerEndpoint(endpoint, new JmsListenerContainerFactory<MessageListenerContainer>(){
            @Override
            public MessageListenerContainer createListenerContainer(
                    JmsListenerEndpoint endpoint)
            {
                return JMSListenersConfiguration.this.getAdvlistExportListenerContainer();
            }   
         });
    }

    /**
     * Same pattern for Queue.Reports.BuildReport.
     */
    private void registerBuildReportListener(JmsListenerEndpointRegistrar registrar)
    {
        this.setBuildReportContainer(new DefaultMessageListenerContainer());
        getBuildReportContainer().setBeanName("BuildReportContainer");
        getBuildReportContainer().setDestinationName("Queue.Reports.BuildReport");
        getBuildReportContainer().setConnectionFactory(this.connectionFactory);
        getBuildReportContainer().setTransactionManager(this.txManager);
        // A single consumer, so report builds queued on this node run sequentially.
        getBuildReportContainer().setConcurrency("1");
        getBuildReportContainer().setReceiveTimeout(this.receiveTimeout);
        getBuildReportContainer().setMessageListener(this.buildReportListener);
        
        SimpleJmsListenerEndpoint endpoint = new SimpleJmsListenerEndpoint();
        // The endpoint id is the registry key; it differs from the bean name
        // "BuildReportContainer" set above.
        endpoint.setId("BuildReportListenerContainer");
        endpoint.setDestination(this.getBuildReportContainer().getDestinationName());
        endpoint.setMessageListener(this.buildReportListener);
        endpoint.setupListenerContainer(this.getBuildReportContainer());
        registrar.registerEndpoint(endpoint, new JmsListenerContainerFactory<MessageListenerContainer>(){
            @Override
            public MessageListenerContainer createListenerContainer(
                    JmsListenerEndpoint endpoint)
            {
                return JMSListenersConfiguration.this.getBuildReportContainer();
            }   
         });
    }

    /**
     * Event-action container, the only one whose consumer count is configurable; otherwise it
     * follows the pattern of registerAdvimport.
     */
    private void registerEventAction(JmsListenerEndpointRegistrar registrar)
    {
        this.setEventActionContainer(new DefaultMessageListenerContainer());

        this.getEventActionContainer().setBeanName("EventActionContainer");
        this.getEventActionContainer().setDestinationName("Queue.EventAction");
        this.getEventActionContainer().setConnectionFactory(this.connectionFactory);
        this.getEventActionContainer().setTransactionManager(this.txManager);
        // Integer.toString makes the setting a concurrency string. For example, a value of 4
        // yields "4", letting up to four consumers, and so four concurrent calls into
        // eventActionMessageListener, work the queue.
        this.getEventActionContainer().setConcurrency(this.eventActionsThreadNumber.toString());

        this.getEventActionContainer().setReceiveTimeout(this.receiveTimeout);
        this.getEventActionContainer().setMessageListener(this.eventActionMessageListener);
        
        SimpleJmsListenerEndpoint endpoint = new SimpleJmsListenerEndpoint();
        endpoint.setId("EventActionMessageListener");
        endpoint.setDestination(this.getEventActionContainer().getDestinationName());
        endpoint.setMessageListener(this.eventActionMessageListener);
        endpoint.setupListenerContainer(this.getEventActionContainer());
        registrar.registerEndpoint(endpoint, new JmsListenerContainerFactory<MessageListenerContainer>(){
            @Override
            public MessageListenerContainer createListenerContainer(
                    JmsListenerEndpoint endpoint)
            {
                return JMSListenersConfiguration.this.getEventActionContainer();
            }   
         });
    }
    
    /**
     * Registers five single-consumer containers in turn, for PEForSubjectCreateMessage,
     * PEByRuleCreateMessage, PECleanerQueue, DeleteAllPEQueue and AddPlannedEventMessages. Each
     * follows the pattern of registerAdvimport; the numbered endpoint variables only keep the five
     * endpoints apart.
     */
    private void registerPlannedEventListeners(JmsListenerEndpointRegistrar registrar)
    {
        this.setPeForSubjectAsyncListenerContainer(new DefaultMessageListenerContainer());
        getPeForSubjectAsyncListenerContainer().setBeanName("PeForSubjectAsyncListenerContainer");
        getPeForSubjectAsyncListenerContainer().setDestinationName("Queue.PlannedEvent.PEForSubjectCreateMessage");
        getPeForSubjectAsyncListenerContainer().setConnectionFactory(this.connectionFactory);
        getPeForSubjectAsyncListenerContainer().setTransactionManager(this.txManager);
        getPeForSubjectAsyncListenerContainer().setConcurrency("1");
        getPeForSubjectAsyncListenerContainer().setReceiveTimeout(this.receiveTimeout);
        getPeForSubjectAsyncListenerContainer().setMessageListener(this.peForSubjectAsyncListener);
        SimpleJmsListenerEndpoint endpoint1 = new SimpleJmsListenerEndpoint();
        endpoint1.setId("PEForSubjectAsyncListenerContainer");
        endpoint1.setDestination(this.getPeForSubjectAsyncListenerContainer().getDestinationName());
        endpoint1.setMessageListener(this.peForSubjectAsyncListener);
        endpoint1.setupListenerContainer(this.getPeForSubjectAsyncListenerContainer());
        // Each planned-event endpoint gets its own factory instance bound to its own getter, so
        // the five registrations never share a container.
        registrar.registerEndpoint(endpoint1, new JmsListenerContainerFactory<MessageListenerContainer>(){
            @Override
            public MessageListenerContainer createListenerContainer(
                    JmsListenerEndpoint endpoint)
            {
                return JMSListenersConfiguration.this.getPeForSubjectAsyncListenerContainer();
            }   
         });

        // Second container: rule-based queue, consumed by peByRuleAsyncListener.
        this.setPeByRuleAsyncListenerContainer(new DefaultMessageListenerContainer());
        getPeByRuleAsyncListenerContainer().setBeanName("PeByRuleAsyncListenerContainer");
        getPeByRuleAsyncListenerContainer().setDestinationName("Queue.PlannedEvent.PEByRuleCreateMessage");
        getPeByRuleAsyncListenerContainer().setConnectionFactory(this.connectionFactory);
        getPeByRuleAsyncListenerContainer().setTransactionManager(this.txManager);
        getPeByRuleAsyncListenerContainer().setConcurrency("1");
        getPeByRuleAsyncListenerContainer().setReceiveTimeout(this.receiveTimeout);
        getPeByRuleAsyncListenerContainer().setMessageListener(this.peByRuleAsyncListener);
        
        SimpleJmsListenerEndpoint endpoint2 = new SimpleJmsListenerEndpoint();
        endpoint2.setId("PEByRuleAsyncListenerContainer");
        endpoint2.setDestination(this.getPeByRuleAsyncListenerContainer().getDestinationName());
        endpoint2.setMessageListener(this.peByRuleAsyncListener);
        endpoint2.setupListenerContainer(this.getPeByRuleAsyncListenerContainer());
        registrar.registerEndpoint(endpoint2, new JmsListenerContainerFactory<MessageListenerContainer>(){
            @Override
            public MessageListenerContainer createListenerContainer(
                    JmsListenerEndpoint endpoint)
            {
                return JMSListenersConfiguration.this.getPeByRuleAsyncListenerContainer();
            }   
         });

        // The cleaner queue is consumed by deletePlannedEventsListener. The field, getter and bean
        // name say PeBCleaner while the endpoint id spells PEBCleaner; only the id is the registry
        // key.
        this.setPeBCleanerEventListenerContainer(new DefaultMessageListenerContainer());
        getPeBCleanerEventListenerContainer().setBeanName("PeBCleanerEventListenerContainer");
        getPeBCleanerEventListenerContainer().setDestinationName("Queue.PlannedEvent.PECleanerQueue");
        getPeBCleanerEventListenerContainer().setConnectionFactory(this.connectionFactory);
        getPeBCleanerEventListenerContainer().setTransactionManager(this.txManager);
        getPeBCleanerEventListenerContainer().setConcurrency("1");
        getPeBCleanerEventListenerContainer().setReceiveTimeout(this.receiveTimeout);
        getPeBCleanerEventListenerContainer().setMessageListener(this.deletePlannedEventsListener);

        SimpleJmsListenerEndpoint endpoint3 = new SimpleJmsListenerEndpoint();
        endpoint3.setId("PEBCleanerEventListenerContainer");
        endpoint3.setDestination(this.getPeBCleanerEventListenerContainer().getDestinationName());
        endpoint3.setMessageListener(this.deletePlannedEventsListener);
        endpoint3.setupListenerContainer(this.getPeBCleanerEventListenerContainer());
        registrar.registerEndpoint(endpoint3, new JmsListenerContainerFactory<MessageListenerContainer>(){
            @Override
            public MessageListenerContainer createListenerContainer(
                    JmsListenerEndpoint endpoint)
            {
                return JMSListenersConfiguration.this.getPeBCleanerEventListenerContainer();
            }   
         });

        // Delete-all queue, consumed by deleteAllPlannedEventsListener, again with one consumer.
        this.setDeleteAllPlannedEventsListenerContainer(new DefaultMessageListenerContainer());
        getDeleteAllPlannedEventsListenerContainer().setBeanName("DeleteAllPlannedEventsListenerContainer");
        getDeleteAllPlannedEventsListenerContainer().setDestinationName("Queue.PlannedEvent.DeleteAllPEQueue");
        getDeleteAllPlannedEventsListenerContainer().setConnectionFactory(this.connectionFactory);
        getDeleteAllPlannedEventsListenerContainer().setTransactionManager(this.txManager);
        getDeleteAllPlannedEventsListenerContainer().setConcurrency("1");
        getDeleteAllPlannedEventsListenerContainer().setReceiveTimeout(this.receiveTimeout);
        getDeleteAllPlannedEventsListenerContainer().setMessageListener(this.deleteAllPlannedEventsListener);
        SimpleJmsListenerEndpoint endpoint4 = new SimpleJmsListenerEndpoint();
        endpoint4.setId("DeleteAllPlannedEventsListenerContainer");
        endpoint4.setDestination(this.getDeleteAllPlannedEventsListenerContainer().getDestinationName());
        endpoint4.setMessageListener(this.deleteAllPlannedEventsListener);
        endpoint4.setupListenerContainer(this.getDeleteAllPlannedEventsListenerContainer());
        registrar.registerEndpoint(endpoint4, new JmsListenerContainerFactory<MessageListenerContainer>(){
            @Override
            public MessageListenerContainer createListenerContainer(
                    JmsListenerEndpoint endpoint)
            {
                return JMSListenersConfiguration.this.getDeleteAllPlannedEventsListenerContainer();
            }   
         });

        // Last of the five; its single consumer means AddPlannedEventMessages messages are handled
        // one at a time.
        this.setAddPlannedEventMessagesListenerContainer(new DefaultMessageListenerContainer());

        this.getAddPlannedEventMessagesListenerContainer().setBeanName("AddPlannedEventMessagesListenerContainer");
        this.getAddPlannedEventMessagesListenerContainer().setDestinationName("Queue.PlannedEvent.AddPlannedEventMessages");

        this.getAddPlannedEventMessagesListenerContainer().setConnectionFactory(this.connectionFactory);
        this.getAddPlannedEventMessagesListenerContainer().setTransactionManager(this.txManager);
        this.getAddPlannedEventMessagesListenerContainer().setConcurrency("1");
        this.getAddPlannedEventMessagesListenerContainer().setReceiveTimeout(this.receiveTimeout);
        this.getAddPlannedEventMessagesListenerContainer().setMessageListener(this.addPlannedEventMessagesListener);

        SimpleJmsListenerEndpoint endpoint5 = new SimpleJmsListenerEndpoint();
        endpoint5.setId("AddPlannedEventMessagesListenerContainer");
        endpoint5.setDestination(this.getAddPlannedEventMessagesListenerContainer().getDestinationName());
        endpoint5.setMessageListener(this.addPlannedEventMessagesListener);
        endpoint5.setupListenerContainer(this.getAddPlannedEventMessagesListenerContainer());
        registrar.registerEndpoint(endpoint5, new JmsListenerContainerFactory<MessageListenerContainer>(){
            @Override
            public MessageListenerContainer createListenerContainer(
                    JmsListenerEndpoint endpoint)
            {
                return JMSListenersConfiguration.this.getAddPlannedEventMessagesListenerContainer();
            }   
         });
    }

    /** 
     * Контейнер слушателя для создания ПС от ИО-сообщений
     */
    private DefaultMessageListenerContainer addPlannedEventMessagesListenerContainer;
    /**
     * Контейнер, из которого будут запускаться воркеры слушателей очереди импорта
     * {@link ru.weldalix.advimport.server.AdvImportQueueListener}
     */
    private DefaultMessageListenerContainer advimportContainer;
    /**
     * контейнер слушателей отложенного экспорта
     */
    private DefaultMessageListenerContainer advlistExportListenerContainer;
    
    /**
     * Container for Queue.Reports.BuildReport, set in registerBuildReportListener.
     */
    private DefaultMessageListenerContainer buildReportContainer;
    
    /**
     * слушатель создания ПС для Заявителя или инициатора события
     */
    private DefaultMessageListenerContainer peForSubjectAsyncListenerContainer;
    /**
     * слушатель создания ПС для очереди правил
     */
    private DefaultMessageListenerContainer peByRuleAsyncListenerContainer;
    /**
     * слушатель очереди для удаления ПС
     */
    private DefaultMessageListenerContainer peBCleanerEventListenerContainer;
    /**
     * Container for Queue.PlannedEvent.DeleteAllPEQueue, set in registerPlannedEventListeners.
     */
    private DefaultMessageListenerContainer deleteAllPlannedEventsListenerContainer;
    
}
