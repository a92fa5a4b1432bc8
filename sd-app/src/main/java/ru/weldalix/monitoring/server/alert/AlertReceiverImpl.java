/*
 * Hooks the alert processing script into alert events of the monitoring server. connectListeners
 * acts only when the stored rule is enabled; it expands a fixed context mask and attaches a
 * listener for the alert event to each matching context. Each listener gets its own processor bean
 * from Spring. On every event the processor wraps the event into a script context, reads the
 * rule's script from storage and runs it as superuser. Script failures are logged, not rethrown.
 */
package ru.weldalix.monitoring.server.alert;

import com.google.common.collect.ImmutableMap;
import com.googlecode.functionalcollections.Block;
import com.googlecode.functionalcollections.FunctionalIterables;
import com.tibbo.aggregate.common.context.Context;
import com.tibbo.aggregate.common.context.ContextUtils;
import com.tibbo.aggregate.common.context.DefaultContextEventListener;
import com.tibbo.aggregate.common.data.Event;
import com.tibbo.aggregate.common.event.EventHandlingException;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.autorize.AuthorizationRunnerService;
import ru.weldalix.core.server.script.ScriptService;
import ru.weldalix.core.server.script.ScriptServiceException;
import ru.weldalix.core.shared.Script;
import ru.weldalix.core.shared.ScriptInfo;
import ru.weldalix.monitoring.server.MonitoringConnectionManager;
import ru.weldalix.monitoring.server.MonitoringStorageService;

/**
 * Реализация приема и обработки алертов.
 */
@Component
@Scope("prototype")
public class AlertReceiverImpl implements AlertReceiver
{
    //@formatter:off
    /** Эвент событие алерта */
    private static final String ALERTS_EVENT_NAME = "alert";

    /** Маска контекстов алертов iCenter */
    private static final String ALERTS_CONTEXT_NAME =
                    "users.admin.alerts.*";

    /**
     * Fetched from Spring for each listener rather than created with new, so its injected services
     * and the transactional process method take effect; prototype scope gives each listener a
     * separate instance.
     */
    @Component
    @Scope("prototype")
    public static class AlertEventProcessor
    {
        private static final String CTX_EVENT = "event";

        @Inject
        ScriptService scriptService;
        @Inject
        MonitoringStorageService storageService;
        @Inject
        AuthorizationRunnerService authorizeRunner;

        /**
         * Обработчик события алерт
         * @param event - событие
         */
        @Transactional(propagation = Propagation.REQUIRED)
        public void process(Event event)
        {
            processAlert(createContextMap(event));
        }

        /**
         * Создание контекста скрипта
         * @param event - событие
         * @return контекст скрипта с переменной event - событие
         */
        private Map<String, Object> createContextMap(Event event)
        {
            // The script sees the event under the name event, in a map it cannot modify.
            return ImmutableMap.<String, Object> of(CTX_EVENT, event);
        }

        /**
         *   Процессинг алерта - применение скрипта
         */
        private void processAlert(final Map<String, Object> context)
        {
            try
            {
                // The rule is read on every alert, so a changed script applies to the next event
                // without reattaching listeners.
                final String script = storageService.getAlertProcessorRule().getScript();
                final ScriptInfo scriptInfo = storageService.getAlertProcessorRule().getScriptInfo();

                // The script runs with superuser rights no matter which context raised the event.
                authorizeRunner.runAsSuperUser("alert-reciver", "recive alert", new Runnable() {
                    @Override
                    public void run()
                    {
                        scriptService.execute(new Script(script, scriptInfo), context);
                    }
                });
            }
            catch (ScriptServiceException e)
            {
                // Only ScriptServiceException is caught here; other runtime failures reach the
                // listener's caller.
                log.error("Alert processing error: " + e.getMessage(), e);
            }
        }
    }

    /**
     * Слушатель событий iCenter. При возникновении события запускается процессор алерта.
     */
    private static class AlertEventListener extends DefaultContextEventListener
    {
        AlertEventProcessor processor;

        AlertEventListener(AlertEventProcessor processor)
        {
            this.processor = processor;
        }

        @Transactional(propagation = Propagation.REQUIRED)
        public void handle(Event event ) throws EventHandlingException
        {
            log.info("Alert received: " + event.toString());
            processor.process(event);
        }
    }

    private static final Logger log = LoggerFactory.getLogger(AlertReceiverImpl.class);

    @Inject
    SpringContext springContext;

    @Inject
    MonitoringStorageService storageService;

    @Inject
    MonitoringConnectionManager connectionManager;

    /**Присоединить лиенер к контекстам*/
    @Override
    public void connectListeners()
    {
        // When the rule is disabled no listeners are attached, and enabling it later takes another
        // call to this method.
        if (storageService.getAlertProcessorRule().isEnabled())
        {
            List<Context> ctxMain = ContextUtils.expandMaskToContexts(ALERTS_CONTEXT_NAME, connectionManager.getContextManager());
            // Each matching context gets its own listener and its own processor instance.
            FunctionalIterables.make(ctxMain).each(addEventlistener());
        }
    }

    private Block<Context> addEventlistener()
    {
        return new Block<Context>()
        {
            @Override
            public void apply(Context mainContext)
            {
                try
                {
                    mainContext.addEventListener(ALERTS_EVENT_NAME, new AlertEventListener(springContext.getBean(AlertEventProcessor.class)));
                }
                catch (Exception e)
                {
                    // A failure on one context is logged, and the remaining contexts are still
                    // processed.
                    log.error("Error attach listener " + mainContext, e);
                }
            }
        };
    }
}
