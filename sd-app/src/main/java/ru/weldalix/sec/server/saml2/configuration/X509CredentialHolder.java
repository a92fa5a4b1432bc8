/*
 * Builds an X.509 credential from the first key entry in the keystore's alias order. The
 * credential takes that entry's certificate, the certificate's public key, and the private key
 * unlocked with the store password. A null keystore, or a store with no key entries, gives a null
 * credential. The credential is built once in the constructor and only returned afterwards.
 */
package ru.weldalix.sec.server.saml2.configuration;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

import javax.annotation.Nullable;

import org.opensaml.xml.security.credential.Credential;
import org.opensaml.xml.security.x509.BasicX509Credential;

/**
 * Учетные данные X.509 (сертификат и закрытый ключ) из первой записи с ключом в хранилище ключей
 */
public class X509CredentialHolder
{
    @Nullable
    private final BasicX509Credential credential;

    /**
     * @param keystore хранилище ключей; null - учетных данных нет
     * @param password пароль хранилища и ключа
     */
    public X509CredentialHolder(@Nullable KeyStore keystore, String password)
            throws KeyStoreException, NoSuchAlgorithmException
    {
        // The password is converted only when a keystore is given; load receives the same
        // characters for both store and key.
        credential = keystore == null ? null : load(keystore, password.toCharArray());
    }

    /**
     * @return учетные данные или null, если в хранилище нет записи с ключом
     */
    @Nullable
    public Credential getCredential()
    {
        return credential;
    }

    @Nullable
    private static BasicX509Credential load(KeyStore keystore, char[] password)
            throws KeyStoreException, NoSuchAlgorithmException
    {
        Enumeration<String> aliases = keystore.aliases();
        while (aliases.hasMoreElements())
        {
            String alias = aliases.nextElement();
            // Trusted-certificate entries are skipped because they carry no private key.
            if (!keystore.isKeyEntry(alias))
            {
                continue;
            }
            // The entry's certificate must be X.509 for this cast to succeed.
            X509Certificate certificate = (X509Certificate)keystore.getCertificate(alias);
            BasicX509Credential result = new BasicX509Credential();
            result.setEntityCertificate(certificate);
            result.setPublicKey(certificate.getPublicKey());
            try
            {
                // A wrong key password raises UnrecoverableKeyException, which is rewrapped with
                // the alias so callers deal only with the declared exception types.
                result.setPrivateKey((PrivateKey)keystore.getKey(alias, password));
            }
            catch (UnrecoverableKeyException e)
            {
                throw new KeyStoreException("Unable to read the private key " + alias, e);
            }
            // The first key entry wins; any later key entries are ignored.
            return result;
        }
        return null;
    }
}
