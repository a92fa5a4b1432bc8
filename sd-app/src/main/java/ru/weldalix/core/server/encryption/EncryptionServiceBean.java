/*
 * Encrypts and decrypts service passwords with AES in ECB mode with PKCS5 padding, using a key
 * from settings, and carries the ciphertext as Base64 text. The per-object methods use the
 * encryption-mode flag and the object's own "password encrypted" flag to decide whether to change
 * the password. The bulk methods never call encrypt or decrypt themselves. They check the mode,
 * then take each stored configuration in a fixed order: count its encrypted flags, save it back,
 * reload it, count again and log the difference. The forceDecrypt field is shared state that
 * changes how decryptPassword behaves until it is reset.
 */
package ru.weldalix.core.server.encryption;

import com.googlecode.functionalcollections.Block;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;
import javax.inject.Provider;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import ru.weldalix.advimport.shared.connect.AdvImportConnection;
import ru.weldalix.advimport.shared.connect.AdvImportConnectionsContainer;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.EncryptedValueProvider;
import ru.weldalix.core.server.metastorage.MetaStorageException;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.shared.encryption.HasPassword;
import ru.weldalix.mailreader.shared.receiver.InboundMailServerConfig;
import ru.weldalix.metainfo.shared.elements.mail.OutgoingMailServerConfig;

/**
 * Реализация сервиса шифрования/дешифрования паролей к сервисам, используемым системой.
 * @see EncryptionService
 */
@Component
public class EncryptionServiceBean implements EncryptionService
{
    /**
     * Snapshot of how many objects have the encrypted flag set and how many do not; the two counts
     * always add up to the number of objects counted.
     */
    private static class EncryptionStatus
    {
        public final int encrypted, decrypted;
        
        public EncryptionStatus(int encrypred, int decrypted)
        {
            this.encrypted = encrypred;
            this.decrypted = decrypted;
        }
    }
    
    /**
     * Encryption mode from settings: it decides whether encryptPassword really encrypts, and which
     * of the two bulk operations is allowed to run.
     */
    @Value("${encryption.enabled}")
    private boolean encryptionEnabled;

    /**
     * The provider is resolved on every use through get(), so each storage call goes to whatever
     * instance it returns at that moment.
     */
    @Inject
    private Provider<MetaStorageService> metaStorage;
    
    /** Ключ шифрования (16 байт), из настроек */
    @Value("${encryption.key}")
    private String key;
    /**
     * Padding means the ciphertext is always a whole number of 16-byte blocks, and ECB needs no
     * IV, so equal passwords give equal ciphertext.
     */
    private static final String TRANSFORMATION = "AES/ECB/PKCS5PADDING";
    private static final String ALGORITHM = "AES";

    private static final Logger LOG = LoggerFactory.getLogger(EncryptedValueProvider.class);
    
    /**
     * When true, decryptPassword decrypts even objects whose flag says the password is plaintext.
     */
    private boolean forceDecrypt = false;
    
    @Override
    public String decrypt(String value)
    {
        if (StringUtilities.isEmptyTrim(value))
            return value;
        try
        {
            // A new Cipher is created on each call rather than shared between calls.
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The key's UTF-8 bytes must be 16, 24 or 32 long for AES, or init throws; that
            // exception is caught below like any other failure.
            SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            // Undoes encrypt: decode Base64 first, then decrypt the bytes.
            return new String(cipher.doFinal(Base64.decodeBase64(value)));
        }
        catch (Exception e)
        {
            LOG.error(e.getMessage(), e);
        }
        // On any failure the input comes back unchanged, so a value that is not valid ciphertext
        // passes through as is.
        return value;
    }
    
    @Override
    public void decryptAllPasswords()
    {
        // Bulk decryption runs only while the mode is off; otherwise it logs an error and changes
        // nothing.
        if (isEncryptionEnabled())
        {
            LOG.error("To decrypt all passwords encryption mode must be disabled.");
            return;
        }
        LOG.info("Decryption started...");
        processPasswords(false);
    }
    
    @Override
    public void decryptPassword(HasPassword object)
    {
        // Only the password is replaced here; the encrypted flag is left as it was.
        if (forceDecrypt || object.isPasswordEncrypted())
            object.setPassword(decrypt(object.getPassword()));
    }
    
    @Override
    public String encrypt(String value)
    {
        if (StringUtilities.isEmptyTrim(value))
            return value;
        try
        {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            // Example: a 5-byte password is padded to one 16-byte block, which Base64 turns into
            // 24 characters; a 16-byte password needs a full extra padding block, so 32 bytes and
            // 44 characters.
            return Base64.encodeBase64String(cipher.doFinal(value.getBytes()));
        }
        catch (Exception e)
        {
            LOG.error(e.getMessage());
        }
        return value;
    }
    
    @Override
    public void encryptAllPasswords()
    {
        if (!isEncryptionEnabled())
        {
            LOG.error("To ecrypt all passwords encryption mode must be enabled.");
            return;
        }
        LOG.info("Encryption started...");
        processPasswords(true);
    }
    
    @Override
    public void encryptPassword(HasPassword object)
    {
        // With the mode off, the password is kept as plaintext and the flag is cleared so later
        // decryption skips it.
        if (!encryptionEnabled)
        {
            object.setPasswordEncrypted(false);
            return;
        }
        object.setPassword(encrypt(object.getPassword()));
        // The flag is set after encrypt returns, so a later decryptPassword will decode this
        // value.
        object.setPasswordEncrypted(true);
    }
    
    @Override
    public boolean isEncryptionEnabled()
    {
        return encryptionEnabled;
    }
    
    /**
     * Changes the mode at run time; this affects both bulk guards and encryptPassword.
     */
    public void setEncryptionEnabled(boolean encryptionEnabled)
    {
        this.encryptionEnabled = encryptionEnabled;
    }
    
    @Override
    public void setForceDecrypt(boolean forceDecrypt)
    {
        this.forceDecrypt = forceDecrypt;
    }
    
    private EncryptionStatus getEncryptionStatus(Collection<? extends HasPassword> objects)
    {
        // Copies the collection into an array so the varargs counter can be reused.
        return getEncryptionStatus(objects.toArray(new HasPassword[objects.size()]));
    }
    
    private EncryptionStatus getEncryptionStatus(HasPassword... objects)
    {
        int encrypted = 0;
        for (HasPassword object : objects)
        {
            if (object.isPasswordEncrypted())
            {
                encrypted++;
            }
        }
        // Every object not flagged as encrypted counts as decrypted.
        return new EncryptionStatus(encrypted, objects.length - encrypted);
    }
    
    private void logEncryptionResults(boolean encryption, String stage, EncryptionStatus oldStatus, EncryptionStatus newStatus)
    {
        if (encryption)
        {
            // Example: old 2 encrypted and 3 not, new 4 and 1 gives 2 encrypted now and 2 + 1 = 3
            // not encrypted.
            int encrypted = newStatus.encrypted - oldStatus.encrypted;
            // уже зашифрованные ранее и оставшиеся незашифрованными
            int notEncrypted = oldStatus.encrypted + newStatus.decrypted;
            LOG.info("{}. encrypted: {}, not encrypted: {}", new Object[] { stage, encrypted, notEncrypted });
        }
        else
        {
            int decrypted = newStatus.decrypted - oldStatus.decrypted;
            // уже расшифрованные ранее и оставшиеся зашифрованными
            int notDecrypted = oldStatus.decrypted + newStatus.encrypted;
            LOG.info("{}. decrypted: {}, not decrypted: {}", new Object[] { stage, decrypted, notDecrypted });
        }
    }
    
    /**
     * All four process methods follow the same pattern: load, count, save, reload, count, log.
     */
    private void processAdvimportConnections(final boolean encryption)
    {
        try
        {
            AdvImportConnectionsContainer container = (AdvImportConnectionsContainer)metaStorage.get().get("advimport-connections", "single");
            if (container == null)
                return;
            List<AdvImportConnection> connections = container.getConnections();
            // A missing container or an empty list ends this stage without saving or logging.
            if (CollectionUtils.isEmpty(connections))
                return;
            // Counted before the save so that the log shows what the save changed.
            EncryptionStatus oldStatus = getEncryptionStatus(container.getConnections());
            metaStorage.get().save(container, "advimport-connections", "single");
            // Reloaded rather than recounting the saved object, so the counts reflect what storage
            // holds now.
            container = (AdvImportConnectionsContainer)metaStorage.get().get("advimport-connections", "single");
            EncryptionStatus newStatus = getEncryptionStatus(container.getConnections());
            logEncryptionResults(encryption, "Advimport connections", oldStatus, newStatus);
        }
        catch (MetaStorageException me)
        {
            // Storage errors are only warned about; every exception is swallowed here so the next
            // stage still runs.
            LOG.warn(me.getMessage());
        }
        catch (Exception e)
        {
            LOG.error(e.getMessage(), e);
        }
    }
    
    private void processCtiConfig(final boolean encryption)
    {
        try
        {
            // Treated only as a HasPassword, so this stage needs nothing else from the stored
            // object's type.
            HasPassword ctiConfig = (HasPassword)metaStorage.get().get("CtiConfig", "single");
            if (ctiConfig == null)
                return;
            EncryptionStatus oldStatus = getEncryptionStatus(ctiConfig);
            metaStorage.get().save(ctiConfig, "CtiConfig", "single");
            ctiConfig = (HasPassword)metaStorage.get().get("CtiConfig", "single");
            EncryptionStatus newStatus = getEncryptionStatus(ctiConfig);
            logEncryptionResults(encryption, "Cti configuration", oldStatus, newStatus);
        }
        catch (MetaStorageException me)
        {
            LOG.warn(me.getMessage());
        }
        catch (Exception e)
        {
            LOG.error(e.getMessage(), e);
        }
    }
    
    private void processInboundMailConfigurations(final boolean encryption)
    {
        try
        {
            Collection<InboundMailServerConfig> configs = metaStorage.get().get("inboundMailServerConfig");
            // Only null ends this stage; an empty collection goes on and logs zero counts.
            if (configs == null)
                return;
            EncryptionStatus oldStatus = getEncryptionStatus(configs);
            FunctionalIterables.make(configs).each(new Block<InboundMailServerConfig>()
            {
                @Override
                public void apply(InboundMailServerConfig input)
                {
                    // Each config is saved under its own code as the key, unlike the
                    // single-instance stages.
                    metaStorage.get().save(input, "inboundMailServerConfig", input.getCode());
                }
            });
            // Loads the collection again by type so the new counts come from storage.
            configs = metaStorage.get().get("inboundMailServerConfig");
            EncryptionStatus newStatus = getEncryptionStatus(configs);
            logEncryptionResults(encryption, "Inbound mail configuratons", oldStatus, newStatus);
        }
        catch (MetaStorageException me)
        {
            LOG.warn(me.getMessage());
        }
        catch (Exception e)
        {
            LOG.error(e.getMessage(), e);
        }
    }
    
    private void processOutgoingMailServerConfig(boolean encryption)
    {
        try
        {
            OutgoingMailServerConfig config = (OutgoingMailServerConfig)metaStorage.get().get("OutgoingMailServerConfig", "single");
            if (config == null)
                return;
            EncryptionStatus oldStatus = getEncryptionStatus(config);
            metaStorage.get().save(config, "OutgoingMailServerConfig", "single");
            config = (OutgoingMailServerConfig)metaStorage.get().get("OutgoingMailServerConfig", "single");
            EncryptionStatus newStatus = getEncryptionStatus(config);
            logEncryptionResults(encryption, "Outgoing mail server configuration", oldStatus, newStatus);
        }
        catch (MetaStorageException me)
        {
            LOG.warn(me.getMessage());
        }
        catch (Exception e)
        {
            LOG.error(e.getMessage(), e);
        }
    }
    
    /**
     * Stages run in this order, and a failure in one does not stop the ones after it.
     */
    private void processPasswords(boolean encryption)
    {
        processOutgoingMailServerConfig(encryption);
        processInboundMailConfigurations(encryption);
        processAdvimportConnections(encryption);
        processCtiConfig(encryption);
    }
}
