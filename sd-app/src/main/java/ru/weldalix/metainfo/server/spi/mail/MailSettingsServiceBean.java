/*
 * Reads and writes the outgoing-server config and the send parameters as single entries in the
 * meta storage, each under the fixed key single. On startup, init asks the cluster synchronization
 * whether mailSettingsService has been initialized on any node. Only if it has not does init run
 * the injected initializers inside one Spring transaction. Each initializer receives this bean, so
 * it can read and reset the settings through the getters and save methods.
 */
package ru.weldalix.metainfo.server.spi.mail;

import java.util.ArrayList;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

import ru.weldalix.core.server.ClusterServiceSynchronization;
import ru.weldalix.core.server.cluster.ClusterInitializationService;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.metainfo.server.spi.IServiceInitializer;
import ru.weldalix.metainfo.shared.elements.mail.OutgoingMailServerConfig;
import ru.weldalix.metainfo.shared.elements.mail.SendMailParameters;

/***
 * Сервис для работы с настройками исходящих почтовых серверов
 */
@Component
public class MailSettingsServiceBean implements MailSettings, ClusterInitializationService
{
    static final Logger _log = LoggerFactory.getLogger(MailSettingsServiceBean.class);

    /**
     * Spring transaction manager, used only to wrap the initializer run.
     */
    @Inject
    PlatformTransactionManager txManager;

    /***
     * Сконфигурированные инициализаторы
     */
    @Inject
    @Named(MailBeansConfig.MAIL_SETTINGS_INITIALIZERS_NAME)
    ArrayList<IServiceInitializer<MailSettingsServiceBean>> initializers;

    @Inject
    ClusterServiceSynchronization initSync;

    @Inject
    MetaStorageService metaStorageService;

    @Override
    public OutgoingMailServerConfig getOutgoingMailServerConfig()
    {
        // The cast assumes the stored object is an OutgoingMailServerConfig; the initializers rely
        // on any exception from this call to trigger a reset.
        return (OutgoingMailServerConfig)metaStorageService.get("OutgoingMailServerConfig", "single");
    }

    @Override
    public SendMailParameters getSendMailParameters()
    {
        return (SendMailParameters)metaStorageService.get("SendMailParameters", "single");
    }

    /***
     * Запускает инициализаторы, если сервис ещё не инициализирован ни на одном узле кластера
     */
    @PostConstruct
    @Override
    public void init()
    {
        // The callback receives whether any cluster node has already initialized this service.
        initSync.sync("mailSettingsService", new ClusterServiceSynchronization.Initializer()
        {
            @Override
            public void initialize(boolean isServiceInitializedOnAnyNode)
            {
                // If another node has already initialized the service, stored settings are not
                // probed or reset again here.
                if (isServiceInitializedOnAnyNode)
                    return;
                initInTransaction();
            }
        });
    }

    /***
     * Запускаем инициализаторы в транзакции на случай изменения чего-либо с помощью инициализатора
     */
    public void initInTransaction()
    {
        // All initializers share this one transaction, so their resets are committed together.
        TransactionTemplate tt = new TransactionTemplate(txManager);
        tt.execute(new TransactionCallback<Void>()
        {
            @Override
            public Void doInTransaction(TransactionStatus status)
            {
                processInitializers();
                return null;
            }
        });
    }

    /***
     * Сохранить конфигурацию исходящего почтового сервера
     * @param config - конфигурация почтового сервера
     */
    public void saveOutgoingMailServerConfig(OutgoingMailServerConfig config)
    {
        // Overwrites the single stored entry; the initializers use this to install a default.
        metaStorageService.save(config, "OutgoingMailServerConfig", "single");
    }

    /***
     * Сохранить параметры отправки сообщения
     * @param params параметры отправки сообщения
     */
    public void saveSendMailParameters(SendMailParameters params)
    {
        metaStorageService.save(params, "SendMailParameters", "single");
    }

    /**
     * Проходимся по списку инициализаторов и вызываем их для себя.
     */
    protected void processInitializers()
    {
        // Runs in list order, passing this bean to each initializer.
        for (IServiceInitializer<MailSettingsServiceBean> initializer : initializers)
        {
            // Logs the class of each initializer, which for the configured ones is anonymous.
            _log.info("Process initializing " + initializer.getClass());
            initializer.initialize(this);
        }
    }
}
