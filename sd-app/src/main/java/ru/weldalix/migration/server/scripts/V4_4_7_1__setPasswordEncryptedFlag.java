/*
 * When the encryption.enabled property is true, this script marks stored passwords as already
 * encrypted in the saved advimport connections, the CTI config, every inbound mail server config
 * and the outgoing mail server config. migrate switches the encryption service into force-decrypt
 * mode, runs the four steps in that order, and switches the mode off in a finally block even if a
 * step throws. Each step reads its object from the meta storage, returns early when nothing is
 * stored, sets the flag through HasPassword and saves the object back. A MetaStorageException in
 * one step is logged as a warning and does not stop the later steps.
 */
package ru.weldalix.migration.server.scripts;

import com.googlecode.functionalcollections.Block;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.sql.Connection;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;

import ru.weldalix.advimport.shared.connect.AdvImportConnection;
import ru.weldalix.advimport.shared.connect.AdvImportConnectionsContainer;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.server.encryption.EncryptionService;
import ru.weldalix.core.server.metastorage.MetaStorageException;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.shared.encryption.HasPassword;
import ru.weldalix.mailreader.shared.receiver.InboundMailServerConfig;
import ru.weldalix.metainfo.shared.elements.mail.OutgoingMailServerConfig;
import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * Скрипт перехода на 4.4.7 <br>
 * При включенном шифровании выставляет признак зашифрованного пароля в сохраненных настройках подключений
 * 
 */
public class V4_4_7_1__setPasswordEncryptedFlag extends JavaMigrationScript
{
    @Inject
    private MetaStorageService metaStorage;
    /**
     * Bound to the encryption.enabled property; when false, migrate returns before touching the
     * encryption service or any stored settings.
     */
    @Value("${encryption.enabled}")
    private boolean encryptionEnabled;
    @Inject
    private EncryptionService encryptionService;
    private static final Logger LOG = LoggerFactory.getLogger(V4_4_7_1__setPasswordEncryptedFlag.class);
    
    /**
     * Shared by the advimport and inbound mail steps to flag each element of a collection; it only
     * sets the flag, and saving is left to the caller.
     */
    private final Block<HasPassword> SET_ENCRYPTED = new Block<HasPassword>()
    {
        @Override
        public void apply(HasPassword input)
        {
            input.setPasswordEncrypted(true);
        }
    };
    
    @Override
    public void migrate(Connection connection)
        throws Exception
    {
        if (!encryptionEnabled)
        {
            LOG.info("Encryption mode disabled. No migration required.");
            return;
        }
        try
        {
            // Force-decrypt is on for the whole run and is reset in finally, so the service does
            // not stay in this mode after a failed step.
            encryptionService.setForceDecrypt(true);
            processAdvimportConnections();
            processCtiConfig();
            processInboundMailConfigurations();
            processOutgoingMailServerConfig();
        }
        finally
        {
            encryptionService.setForceDecrypt(false);
        }
        
    }
    
    private void processAdvimportConnections()
    {
        try
        {
            LOG.info("Processing advimport connections...");
            // All connections live in one container stored under type advimport-connections with
            // the key single, so the whole container is saved back as one object.
            AdvImportConnectionsContainer container = (AdvImportConnectionsContainer)metaStorage.get(
                    "advimport-connections", "single");
            if (container == null)
            {
                return;
            }
            List<AdvImportConnection> connections = container.getConnections();
            // A null or empty list leaves the stored container untouched, and no save is issued.
            if (CollectionUtils.isEmpty(connections))
            {
                return;
            }
            
            FunctionalIterables.make(connections).each(SET_ENCRYPTED);
            metaStorage.save(container, "advimport-connections", "single");
        }
        catch (MetaStorageException e)
        {
            LOG.warn(e.getMessage());
        }
    }
    
    private void processCtiConfig()
    {
        try
        {
            LOG.info("Processing cti configuration...");
            HasPassword ctiConfig = (HasPassword)metaStorage.get("CtiConfig", "single");
            if (ctiConfig == null)
            {
                return;
            }
            // Only the HasPassword view of the stored object is used, so whatever concrete type is
            // stored under CtiConfig is saved back with just the flag changed.
            ctiConfig.setPasswordEncrypted(true);
            metaStorage.save(ctiConfig, "CtiConfig", "single");
        }
        catch (MetaStorageException e)
        {
            LOG.warn(e.getMessage());
        }
    }
    
    private void processInboundMailConfigurations()
    {
        try
        {
            LOG.info("Processing inbound mail configurations...");
            // Fetches every config stored under this type. Only null is checked below, so an empty
            // collection simply leads to nothing being flagged or saved.
            Collection<InboundMailServerConfig> configs = metaStorage.get("inboundMailServerConfig");
            if (configs == null)
            {
                return;
            }
            
            // Unlike the single-key steps, each config is saved under its own code from getCode,
            // after SET_ENCRYPTED has set its flag.
            FunctionalIterables.make(configs).each(SET_ENCRYPTED).each(new Block<InboundMailServerConfig>()
            {
                @Override
                public void apply(InboundMailServerConfig input)
                {
                    metaStorage.save(input, "inboundMailServerConfig", input.getCode());
                }
            });
        }
        catch (MetaStorageException e)
        {
            LOG.warn(e.getMessage());
        }
    }
    
    /**
     * Like the other steps, this one sets the password-encrypted flag on the outgoing mail config.
     */
    private void processOutgoingMailServerConfig()
    {
        try
        {
            LOG.info("Processing outgoing mail server config...");
            OutgoingMailServerConfig config = (OutgoingMailServerConfig)metaStorage.get("OutgoingMailServerConfig",
                    "single");
            if (config == null)
            {
                return;
            }
            config.setPasswordEncrypted(true);
            metaStorage.save(config, "OutgoingMailServerConfig", "single");
        }
        catch (MetaStorageException e)
        {
            LOG.warn(e.getMessage());
        }
    }
}
