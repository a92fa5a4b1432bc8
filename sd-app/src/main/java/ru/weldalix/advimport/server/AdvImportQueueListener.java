/*
 * Runs imports requested through JMS: onMessage parses the XML text of a RunImportMessage and
 * passes its import UUID and parameters to run, which can also be called directly. run
 * authenticates as the import user, loads the stored configuration container by UUID, and parses
 * and validates its XML. It then builds an Engine with the import title and UUID, autowires it and
 * executes it with the caller's parameters. The outcome is saved as a text file: the engine log
 * when the configuration enables log saving, or a failure message when any step throws.
 */
package ru.weldalix.advimport.server;

import com.google.common.collect.Maps;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.TextMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

import ru.weldalix.advimport.server.engine.Engine;
import ru.weldalix.advimport.shared.ImportConfigContainer;
import ru.weldalix.advimport.shared.config.Config;
import ru.weldalix.advimport.shared.config.Parameter;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.commons.server.utils.XmlUtils;
import ru.weldalix.core.server.CommonUtils;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.server.upload.NestedFileItem;
import ru.weldalix.core.shared.common.I18nUtil;

@Component
public class AdvImportQueueListener implements MessageListener
{
    private static final Logger LOG = LoggerFactory.getLogger(AdvImportQueueListener.class);

    @Inject
    MetaStorageService metaStorageService;
    @Inject
    XmlUtils xmlUtils;
    @Inject
    SpringContext context;
    @Inject
    CommonUtils commonUtils;
    @Inject
    AdvImportUtils advImportHelper;
    @Inject
    PlatformTransactionManager txManager;
    @Inject
    I18nUtil i18nUtil;

    @Override
    public void onMessage(Message message)
    {
        try
        {
            // The message must be a TextMessage holding the XML written by AdvImportQueueSender.
            String msgText = ((TextMessage)message).getText();
            RunImportMessage importMsg = xmlUtils.parseXml(msgText, RunImportMessage.class);

            run(importMsg.getImportUuid(), importMsg.getParameters());
        }
        catch(JMSException e)
        {
            LOG.debug(e.getMessage(), e);
        }
    }

    public void run(String importUuid, List<Parameter> parameters)
    {
        try
        {
            advImportHelper.authenticateAsImport();

            // The metastorage type "advimport" matches the one set by
            // AdvImportContainerSerializer.
            ImportConfigContainer cnt = metaStorageService.get("advimport", importUuid);

            LOG.info("Start processing import:\n{}", cnt.getConfigContainer().getConfig());
            LOG.info("Import UUID: {}", importUuid);
            LOG.info("Parameters: {}", parameters);

            Config conf = advImportHelper.parseConfig(cnt.getConfigContainer().getConfig());
            context.getBean(Validator.class).validate(conf);
            // Engine-level values, the localized import title and the UUID, are kept apart from
            // the caller's import parameters.
            Map<String, String> params = Maps.newHashMap();
            params.put("importTitle", i18nUtil.getLocalizedTitle(cnt));
            params.put("importUuid", importUuid);

            Engine engine = new Engine(conf, params);

            // The engine is created with new rather than by Spring, so autowiring is what injects
            // its dependencies.
            context.autowireBean(engine);
            engine.run(parameters);

            if(conf.isSaveLog())
            {
                appendFile(importUuid, engine.getLog());
            }
        }
        catch(Exception e)
        {
            LOG.debug(e.getMessage(), e);
            // Without a UUID there is no source to attach the failure note to.
            if(null != importUuid)
            {
                appendFile(importUuid, "Import fail: " + e.getMessage());
            }
        }
    }

    /**
     * Creates a text file named ImportLog.txt whose source is "advimport$" plus the import UUID
     * and whose description is the current time.
     */
    protected void appendFile(final String importUuid, final String msg)
    {
        TransactionTemplate tt = new TransactionTemplate(txManager);
        // REQUIRES_NEW commits the file in its own transaction, so it is stored even if a
        // surrounding transaction rolls back.
        tt.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRES_NEW);
        tt.execute(new TransactionCallback<Void>()
        {
            @Override
            public Void doInTransaction(TransactionStatus status)
            {
                MapProperties properties = new MapProperties();
                properties.setProperty("source", "advimport$" + importUuid);
                properties.setProperty("content", new NestedFileItem(msg, "ImportLog.txt", "text/plain"));
                properties.setProperty("title", "ImportLog.txt");
                properties.setProperty("description", new Date().toString());
                commonUtils.create(ru.weldalix.core.shared.Constants.File.FQN, properties);
                return null;
            }
        });
    }
}
