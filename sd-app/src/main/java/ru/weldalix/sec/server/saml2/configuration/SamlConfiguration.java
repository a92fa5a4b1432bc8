/*
 * Loads SAML settings once at startup from paths given in properties. It bootstraps OpenSAML,
 * reads the keystore, wraps the keystore and its password in an X509CredentialHolder, then parses
 * the SP and IdP metadata XML files. Callers read the results through the getters after init has
 * run. Each loader skips its step when its path property is null or empty. Failures are logged
 * rather than thrown, so any field may remain null afterwards.
 */
package ru.weldalix.sec.server.saml2.configuration;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.annotation.Nullable;
import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.opensaml.DefaultBootstrap;
import org.opensaml.common.xml.SAMLConstants;
import org.opensaml.xml.ConfigurationException;
import org.opensaml.xml.XMLObject;
import org.opensaml.xml.security.credential.Credential;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.EncryptedValueProvider;
import ru.weldalix.sec.server.saml2.utils.XmlUtils;

/**
 * Конфигурация SAML с помощью файлов конфигурации
 */
@Component
public class SamlConfiguration
{
    private static final Logger LOG = LoggerFactory.getLogger(SamlConfiguration.class);
    /**
     * Mark limit for the buffered keystore stream: 1024 * 1024 = 1,048,576 bytes.
     */
    private static final int KEYSTORE_BUFFER_LIMIT = 1024 * 1024;

    /**
     * Supplies the password used both to open the keystore and to build the credential holder.
     */
    @Inject
    @Named("samlFilterKeystorePasswordProvider")
    private EncryptedValueProvider keyStorePassword;

    @Value("${ru.weldalix.samlfilter.spmetadata}")
    private String spMetadataFile;

    @Value("${ru.weldalix.samlfilter.idpmetadata}")
    private String ipMetadataFile;

    @Value("${ru.weldalix.samlfilter.keystore.path}")
    private String keyStorePath;

    /**
     * Keystore format passed to KeyStore.getInstance; the property value injected by Spring
     * replaces this initializer.
     */
    @Value("${ru.weldalix.samlfilter.keystore.type}")
    private String keyStoreType = "PKCS12";

    /**
     * Set by loadKeystore; stays null when no path is configured or loading fails.
     */
    private KeyStore keystore;
    private XMLObject spMetadata;
    /**
     * Parsed IdP metadata; null when the path is empty or parsing failed.
     */
    private XMLObject idMetadata;

    /**
     * Built in init from the loaded keystore; getCredential depends on init having completed this
     * step.
     */
    private X509CredentialHolder credentialHolder;

    public Credential getCredential()
    {
        return credentialHolder.getCredential();
    }

    @Nullable
    public XMLObject getIDMetadata()
    {
        return idMetadata;
    }

    public String getProtocol()
    {
        // Always the SAML 2.0 protocol namespace, independent of the loaded metadata.
        return SAMLConstants.SAML20P_NS;
    }

    @Nullable
    public XMLObject getSPMetadata()
    {
        return spMetadata;
    }

    /**
     * Runs once after injection. The order matters: OpenSAML must be bootstrapped before any
     * metadata is unmarshalled, and the keystore must be loaded before the credential holder is
     * built from it. An exception thrown in this try skips the remaining steps and is only logged.
     */
    @PostConstruct
    public void init()
    {
        try
        {
            DefaultBootstrap.bootstrap();

            loadKeystore();
            credentialHolder = new X509CredentialHolder(keystore, keyStorePassword.get());

            loadSPMetaData();
            loadIdMetadata();
        }
        catch (NoSuchAlgorithmException | CertificateException | IllegalStateException | KeyStoreException | IOException
               | ConfigurationException e)
        {
            LOG.error("Error loading saml configuration", e);
        }
    }

    private void loadIdMetadata()
    {
        // With no IdP path configured, idMetadata keeps null, and getIDMetadata reports that.
        if (ipMetadataFile == null || ipMetadataFile.isEmpty())
            return;

        try
        {
            idMetadata = XmlUtils.unmarshallElementFromFile(ipMetadataFile);
        }
        catch (Exception e)
        {
            // Any parse or lookup failure is logged with the path and leaves idMetadata null.
            LOG.error("Unable to find ID metadata file. Tries to look for: " + ipMetadataFile, e);
        }
    }

    private void loadKeystore() throws NoSuchAlgorithmException, CertificateException, IllegalStateException,
                                       IOException, KeyStoreException
    {
        // An empty path skips loading and leaves keystore null for the credential holder
        // constructor.
        if (keyStorePath == null || keyStorePath.isEmpty())
            return;

        try (InputStream input = new FileInputStream(keyStorePath))
        {
            try (BufferedInputStream bufInput = new BufferedInputStream(input))
            {
                bufInput.mark(KEYSTORE_BUFFER_LIMIT);
                keystore = KeyStore.getInstance(keyStoreType);
                // KeyStore.load takes the password as a char array.
                char[] jksPassword = keyStorePassword.get().toCharArray();
                keystore.load(input, jksPassword);
            }
        }
        catch (IOException e)
        {
            // Both catch branches log and swallow the error, so init goes on to build the
            // credential holder even when the keystore failed to load.
            LOG.error("Exception occured while processing keystore: " + keyStorePath, e);
        }
        catch (Exception ex)
        {
            LOG.error("Exception occured while processing keystore: " + keyStorePath, ex);
        }
    }

    private void loadSPMetaData()
    {
        // Same empty-path rule as the IdP loader: nothing is parsed and spMetadata stays null.
        if (spMetadataFile == null || spMetadataFile.isEmpty())
            return;

        try
        {
            spMetadata = XmlUtils.unmarshallElementFromFile(spMetadataFile);
        }
        catch (Exception e)
        {
            LOG.error("Unable to find SP metadata file. Tries to look for: " + spMetadataFile, e);
        }
    }
}
