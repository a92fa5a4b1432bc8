/*
 * Checks an inbound SAML 2 Response before it is accepted as a login: it must answer a stored
 * request, carry a success status and hold at least one assertion with a NameID and acceptable
 * time conditions. verify is the single entry point. It consumes the matching request from the
 * request store, decrypts the first encrypted assertion with the configured credential if there is
 * one, then runs the per-assertion checks. The time checks allow a configurable tolerance in
 * seconds on each time bound. Every failure is reported by throwing.
 */
package ru.weldalix.sec.server.saml2.filter;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Interval;
import org.opensaml.common.SAMLException;
import org.opensaml.common.SAMLObject;
import org.opensaml.common.binding.SAMLMessageContext;
import org.opensaml.saml2.core.Assertion;
import org.opensaml.saml2.core.Conditions;
import org.opensaml.saml2.core.EncryptedAssertion;
import org.opensaml.saml2.core.NameID;
import org.opensaml.saml2.core.Response;
import org.opensaml.saml2.core.Status;
import org.opensaml.saml2.core.StatusCode;
import org.opensaml.saml2.encryption.Decrypter;
import org.opensaml.saml2.encryption.EncryptedElementTypeEncryptedKeyResolver;
import org.opensaml.xml.encryption.ChainingEncryptedKeyResolver;
import org.opensaml.xml.encryption.DecryptionException;
import org.opensaml.xml.encryption.InlineEncryptedKeyResolver;
import org.opensaml.xml.encryption.SimpleRetrievalMethodEncryptedKeyResolver;
import org.opensaml.xml.security.keyinfo.KeyInfoCredentialResolver;
import org.opensaml.xml.security.keyinfo.StaticKeyInfoCredentialResolver;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.sec.server.saml2.configuration.SamlConfiguration;
import ru.weldalix.sec.server.saml2.exception.ExpirationConditionException;
import ru.weldalix.sec.server.saml2.session.SAMLRequestStore;
import ru.weldalix.sec.server.saml2.utils.SAMLUtils;

/**
 * Утилита для проверки SAML сообщений
 * 
 */
@Component
public class SAMLResponseVerifier
{
    /* Максимальная разница (в секундах) между notBefore ограничением и текущим временем сервера */
    private int maxNotBeforeDeviation = 70;

    /* Максимальное допустимое отклонение (в секундах) текущего времени от notOnOrAfter ограничения */
    private int maxNotAfterDeviation = 45;

    private static final Logger LOG = LoggerFactory.getLogger(SAMLResponseVerifier.class);

    /** Конфигурация */
    @Inject
    SamlConfiguration samlConfiguration;

    /** Хранилище сохраненных авторизационных запросов */
    @Inject
    private SAMLRequestStore samlRequestStore;

    /**
     * Verifies validity of Response object
     * 
     * @param samlMessageContext
     * @throws org.opensaml.common.SAMLException
     * @throws DecryptionException
     */
    public void verify(SAMLMessageContext<Response, SAMLObject, NameID> samlMessageContext) throws SAMLException,
            DecryptionException
    {
        // The message comes from the inbound side of the context, so decoding must already have
        // filled it in.
        Response samlResponse = samlMessageContext.getInboundSAMLMessage();

        // The guard keeps the full XML serialisation from being built unless debug logging is on.
        if(LOG.isDebugEnabled())
            LOG.debug("SAML Response message : " + SAMLUtils.SAMLObjectToString(samlResponse));

        // сверяем указанный в ответе идентификатор, что это ответ на данный запрос
        verifyInResponseTo(samlResponse);

        // verify acceptable status
        Status status = samlResponse.getStatus();
        // Only an exact match with the top-level success URI passes; any other code, including a
        // failure carrying sub-codes, is rejected with its value in the message.
        StatusCode statusCode = status.getStatusCode();
        String statusCodeURI = statusCode.getValue();
        if(!statusCodeURI.equals(StatusCode.SUCCESS_URI))
        {
            if(LOG.isDebugEnabled())
                LOG.debug("Incorrect SAML message code : {}", statusCode.getValue());
            throw new SAMLException("Incorrect SAML message code : " + statusCode.getValue());
        }
        // multiple assertion support
        if(samlResponse.getAssertions().isEmpty() && samlResponse.getEncryptedAssertions().isEmpty())
        {
            if(LOG.isDebugEnabled())
                LOG.debug("Response does not contain any acceptable assertions");
            throw new SAMLException("Response does not contain any acceptable assertions");
        }

        Assertion assertion = null;

        // Only the first encrypted assertion is decrypted. The result is appended to the
        // response's plain assertion list, so later readers of getAssertions see it too.
        if(!samlResponse.getEncryptedAssertions().isEmpty())
        {
            EncryptedAssertion encryptedAssertion = samlResponse.getEncryptedAssertions().get(0);
            assertion = verifyEncrypted(encryptedAssertion);
            samlResponse.getAssertions().add(assertion);
        }

        // get(0) is the first plain assertion when the response already had one; otherwise it is
        // the decrypted one, which then passes verifyNormal a second time after the check inside
        // verifyEncrypted.
        if(!samlResponse.getAssertions().isEmpty())
        {
            // обрабатываем только первое утверждение
            assertion = samlResponse.getAssertions().get(0);
            if(LOG.isDebugEnabled())
                LOG.debug("SAML Response message first assertion: " + SAMLUtils.SAMLObjectToString(assertion));
            verifyNormal(assertion);
        }
    }

    /**
     * Takes the reference time as a parameter so code in this package can check against a fixed
     * clock; the private overload passes the current UTC time.
     */
    void verifyExpirationConditions(Conditions conditions, DateTime currentTime) throws ExpirationConditionException
    {
        if(LOG.isDebugEnabled())
            LOG.debug("Verifying conditions");

        if(LOG.isDebugEnabled())
            LOG.debug("Current time in UTC : " + currentTime);

        // Missing conditions are accepted with no time check at all.
        if(conditions == null)
            return;

        // check not before condition
        DateTime notBefore = conditions.getNotBefore();
        if(LOG.isDebugEnabled())
            LOG.debug("Not before condition : " + notBefore);
        if(notBefore != null)
        {
            // Rejects only when the current time falls before notBefore minus the tolerance.
            // Example: notBefore 12:00:00 with 70 s gives a window starting at 11:58:50, so
            // 11:58:00 fails and 11:59:00 passes.
            Interval notBeforeInterval = getInterval(notBefore, getMaxNotBeforeDeviation());
            if(!notBeforeInterval.contains(currentTime) && notBeforeInterval.getStartMillis() > currentTime.getMillis())
                throw new ExpirationConditionException("Assertion is not conformed with notBefore condition");
        }

        // check not on or after condition
        DateTime notOnOrAfter = conditions.getNotOnOrAfter();
        if(LOG.isDebugEnabled())
            LOG.debug("Not on or after condition : " + notOnOrAfter);
        if(notOnOrAfter == null)
            return;
        Interval notOnOrAfterInterval = getInterval(notOnOrAfter, getMaxNotAfterDeviation());
        // The >= test also accepts the window's end instant, which Interval.contains excludes.
        // Example: notOnOrAfter 12:00:00 with 45 s ends at 12:00:45, so 12:00:45 passes and
        // 12:00:46 throws.
        if(notOnOrAfterInterval.contains(currentTime) || notOnOrAfterInterval.getEndMillis() >= currentTime.getMillis())
            return;

        throw new ExpirationConditionException("Assertion is not conformed with notOnOrAfter condition");
    }

    /**
     * Builds a window of deviationSeconds on both sides of origin. A negative deviation puts the
     * start after the end, which Joda's Interval rejects with IllegalArgumentException.
     */
    private Interval getInterval(DateTime origin, int deviationSeconds)
    {
        return new Interval(origin.minusSeconds(deviationSeconds), origin.plusSeconds(deviationSeconds));
    }

    /**
     * Verifies conditions of assertion
     * 
     * @param conditions
     * @throws org.opensaml.common.SAMLException
     */
    private void verifyConditions(Conditions conditions) throws SAMLException
    {
        verifyExpirationConditions(conditions);
    }

    /**
     * Verify if assertion is encrypted.
     * 
     * @param encryptedAssertion
     * @throws org.opensaml.xml.encryption.DecryptionException
     * @throws org.opensaml.common.SAMLException
     */
    private Assertion verifyEncrypted(EncryptedAssertion encryptedAssertion) throws DecryptionException, SAMLException
    {
        // The configured credential serves as the key-encryption key that unwraps the assertion's
        // symmetric key.
        KeyInfoCredentialResolver keyResolver = new StaticKeyInfoCredentialResolver(
                samlConfiguration.getCredential());

        // The resolvers look for the EncryptedKey in the data's KeyInfo, inside the
        // EncryptedAssertion element itself, and through a RetrievalMethod reference.
        ChainingEncryptedKeyResolver kekResolver = new ChainingEncryptedKeyResolver();
        kekResolver.getResolverChain().add(new InlineEncryptedKeyResolver());
        kekResolver.getResolverChain().add(new EncryptedElementTypeEncryptedKeyResolver());
        kekResolver.getResolverChain().add(new SimpleRetrievalMethodEncryptedKeyResolver());

        try
        {
            // A null data-key resolver means the content key is never taken directly from KeyInfo;
            // it must come from decrypting an EncryptedKey.
            Decrypter decrypter = new Decrypter(null, keyResolver, kekResolver);
            Assertion descriptedAssertion = decrypter.decrypt(encryptedAssertion);
            // The decrypted assertion gets the NameID and time checks before it is returned to
            // verify.
            verifyNormal(descriptedAssertion);
            return descriptedAssertion;
        }
        catch(DecryptionException e)
        {
            throw e;
        }
    }

    private void verifyExpirationConditions(Conditions conditions) throws ExpirationConditionException
    {
        verifyExpirationConditions(conditions, new DateTime(DateTimeZone.UTC));
    }

    /**
     * Вспомогательный метод. Сверяет, содержит ли полученный ответ отсылку на данный запрос
     * @param samlResponse
     */
    private void verifyInResponseTo(Response samlResponse)
    {
        String key = samlResponse.getInResponseTo();

        // A response with no stored request for its InResponseTo fails with an unchecked exception
        // rather than SAMLException.
        if(!samlRequestStore.exists(key))
        {
            if(LOG.isDebugEnabled())
                LOG.debug("Response does not match an authentication request");
            throw new RuntimeException("Response does not match an authentication request");
        }

        // The stored request is removed once matched, so the request is consumed by this response.
        samlRequestStore.removeRequest(samlResponse.getInResponseTo());
    }

    /**
     * Verifies if assertion is normal
     * 
     * @param assertion
     * @throws org.opensaml.common.SAMLException
     */
    private void verifyNormal(Assertion assertion) throws SAMLException
    {
        // The NameID is read from the assertion's subject; an assertion without one is rejected
        // before any time check.
        NameID nameId = assertion.getSubject().getNameID();
        if(nameId == null)
        {
            if(LOG.isDebugEnabled())
                LOG.debug("Name ID not present in subject");
            throw new SAMLException("Name ID not present in subject");
        }

        if(LOG.isDebugEnabled())
            LOG.debug("SAML authenticated user " + nameId.getValue());

        // Time conditions are checked against the current UTC time and the tolerances set on this
        // instance.
        verifyConditions(assertion.getConditions());
    }

    /**
     * Tolerance in seconds applied on both sides of notBefore; each verification reads the current
     * value.
     */
    public int getMaxNotBeforeDeviation()
    {
        return maxNotBeforeDeviation;
    }

    /**
     * Takes effect on the next verification.
     */
    public void setMaxNotBeforeDeviation(int maxNotBeforeDeviation)
    {
        this.maxNotBeforeDeviation = maxNotBeforeDeviation;
    }

    /**
     * Tolerance in seconds by which the current time may pass notOnOrAfter and still be accepted.
     */
    public int getMaxNotAfterDeviation()
    {
        return maxNotAfterDeviation;
    }

    /**
     * Takes effect on the next verification.
     */
    public void setMaxNotAfterDeviation(int maxNotAfterDeviation)
    {
        this.maxNotAfterDeviation = maxNotAfterDeviation;
    }
}
