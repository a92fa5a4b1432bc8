package ru.weldalix.commons.server.utils;

import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import org.springframework.stereotype.Component;

/**
 * Работа с сертификатами.
 */
@Component
public class SecurityUtils
{
    /**
     * Читает сертификат X.509 из потока
     *
     * @param is поток с сертификатом (DER или PEM)
     * @return сертификат
     * @throws GeneralSecurityException если поток не содержит сертификата
     */
    public Certificate getSertificate(InputStream is) throws GeneralSecurityException
    {
        // Reads one certificate. The stream is not closed here, so the caller owns it.
        return CertificateFactory.getInstance("X.509").generateCertificate(is);
    }
}
