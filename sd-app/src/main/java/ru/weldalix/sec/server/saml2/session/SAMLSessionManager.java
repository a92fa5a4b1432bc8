/*
 * Keeps per-user SAML session data in memory, keyed by the current Spring principal.
 * createSAMLSession extracts the NameID, session index, attributes and earliest
 * SessionNotOnOrAfter from an inbound Response and stores them, and destroySAMLSession removes the
 * entry. The session index and NameID getters return null unless isSAMLSessionValid finds an
 * unexpired entry for the current principal. The logout filter uses this to decide whether to send
 * a Single Logout request. Every lookup depends on the principal object acting as a stable map key
 * between requests.
 */
package ru.weldalix.sec.server.saml2.session;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.opensaml.common.SAMLObject;
import org.opensaml.common.binding.SAMLMessageContext;
import org.opensaml.saml2.core.Assertion;
import org.opensaml.saml2.core.Attribute;
import org.opensaml.saml2.core.AttributeStatement;
import org.opensaml.saml2.core.AuthnStatement;
import org.opensaml.saml2.core.NameID;
import org.opensaml.saml2.core.Response;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.SpringContext;

/**
 * Класс для управления информацией о SAML сессиях
 */
@Component
public class SAMLSessionManager
{
    /**
     * Shared by all requests, so concurrent users read and write it without extra locking. An
     * entry stays until destroySAMLSession runs for the same principal, even after its validTo has
     * passed.
     */
    private ConcurrentHashMap<Object, SAMLSessionInfo> samlSessions = new ConcurrentHashMap<Object, SAMLSessionInfo>();
    
    @Inject
    SpringContext springContext;
    
    /**
     * Создание SAML сессии
     * @param samlMessageContext
     */
    public void createSAMLSession(SAMLMessageContext<Response, SAMLObject, NameID> samlMessageContext)
    {
        // Without an authenticated principal there is no key, so nothing is stored.
        if(springContext.getCurrentUserPrincipal() == null)
        {
            return;
        }
        List<Assertion> assertions = samlMessageContext.getInboundSAMLMessage().getAssertions();
        // Only the first assertion supplies the NameID, and a missing subject or an empty
        // assertion list leaves it null.
        NameID nameId = !assertions.isEmpty() && assertions.get(0).getSubject() != null ? 
                assertions.get(0).getSubject().getNameID() : null;
        String sessionId = null;
        // The session index is read only when a NameID was found, and only from the first
        // AuthnStatement of the first assertion.
        if(nameId != null && assertions.get(0).getAuthnStatements() != null && 
                !assertions.get(0).getAuthnStatements().isEmpty())
        {
            sessionId = assertions.get(0).getAuthnStatements().get(0).getSessionIndex();
        }
        SAMLSessionInfo samlSessionInfo = new SAMLSessionInfo(
                nameId,
                getAttributesFromSAML(samlMessageContext),
                getSAMLSessionValidTo(assertions),
                sessionId
        );
        // Fetches the principal again for the key, and any earlier entry for the same principal is
        // replaced.
        samlSessions.put(springContext.getCurrentUserPrincipal(), samlSessionInfo);
    }
    
    /**
     * Удаление SAML сессии
     */
    public void destroySAMLSession()
    {
        samlSessions.remove(springContext.getCurrentUserPrincipal());
    }
    
    /**
     * Получение атрибутов из <code>samlMessageContext</code> в виде набора имя-значение.
     * Использует {@link #getAttributesMap(Collection)}
     * @param samlMessageContext
     * @return набор атрибутов
     */
    public Map<String, String> getAttributesFromSAML(SAMLMessageContext<Response, SAMLObject, NameID> samlMessageContext)
    {
        Collection<Assertion> assertions = samlMessageContext.getInboundSAMLMessage().getAssertions();
        return getAttributesMap(getSAMLAttributes(assertions));
    }
    
    /**
     * Преобразование из <code>Attribute</code> в строку
     * @param attributes
     * @return набор атрибутов
     */
    public Map<String, String> getAttributesMap(Collection<Attribute> attributes)
    {
        Map<String, String> result = new HashMap<>();
        for (Attribute attribute : attributes)
        {
            // A later attribute with the same name overwrites an earlier one. The value is the
            // whole text content of the attribute's DOM element, so several AttributeValue
            // children end up joined into one string.
            result.put(attribute.getName(), attribute.getDOM().getTextContent());
        }
        return result;
    }
    
    /**
     * Получение списка <code>Attribute</code> из <code>assertions</code>.
     * Используется совместно с {@link #getAttributesMap(Collection)}
     * @param assertions
     * @return набор атрибутов
     */
    public Collection<Attribute> getSAMLAttributes(Collection<Assertion> assertions)
    {
        // Null assertions give an empty collection, so getAttributesMap then returns an empty map.
        Set<Attribute> attributes = new HashSet<Attribute>();
        if(assertions != null)
        {
            for(Assertion assertion : assertions)
            {
                for(AttributeStatement attributeStatement : assertion.getAttributeStatements())
                {
                    for(Attribute attribute : attributeStatement.getAttributes())
                    {
                        attributes.add(attribute);
                    }
                }
            }
        }
        return attributes;
    }
    
    /**
     * Получение SAML сессионного индекса для последующего использовния во время logoutRequest
     * @return сессионный индекс
     */
    public String getSAMLSessionIndex()
    {
        // An entry must exist and be unexpired before the map is read, so a missing session yields
        // null rather than a NullPointerException on the next lines.
        if(!isSAMLSessionValid())
        {
            return null;
        }
        Object principal = springContext.getCurrentUserPrincipal();
        SAMLSessionInfo samlSessionInfo = samlSessions.get(principal);
        return samlSessionInfo.getSessionId();
    }
    
    /**
     * Получение SAML сессионного NameID для последующего использовния во время logoutRequest
     * @return <code>NameID</code>
     */
    public NameID getSAMLSessionNameID()
    {
        // Same guard as getSAMLSessionIndex; the logout filter relies on a null result here to
        // fall back to plain Spring logout.
        if(!isSAMLSessionValid())
        {
            return null;
        }
        Object principal = springContext.getCurrentUserPrincipal();
        SAMLSessionInfo samlSessionInfo = samlSessions.get(principal);
        return samlSessionInfo.getNameIdInstance();
    }
    
    /**
     * Получение даты, до которой была действительна сессия с IDP
     * @param assertions
     * @return время
     */
    public Date getSAMLSessionValidTo(List<Assertion> assertions)
    {
        // Keeps the earliest SessionNotOnOrAfter over all AuthnStatements of all assertions. For
        // example, with 12:00 followed by 11:30, 12:00 is stored first, then 12:00.isAfter(11:30)
        // is true, so the result is 11:30.
        DateTime sessionNotOnOrAfter = null;
        if(assertions != null)
        {
            for(Assertion assertion : assertions)
            {
                for(AuthnStatement statement : assertion.getAuthnStatements())
                {
                    if(sessionNotOnOrAfter == null)
                    {
                        sessionNotOnOrAfter = statement.getSessionNotOnOrAfter();
                    }
                    else
                    {
                        if(sessionNotOnOrAfter.isAfter(statement.getSessionNotOnOrAfter()))
                        {
                            sessionNotOnOrAfter = statement.getSessionNotOnOrAfter();
                        }
                    }
                }
            }
        }
        // Null when no statement set a limit; otherwise the Joda instant is converted to a Date
        // through a Calendar in the default locale.
        return sessionNotOnOrAfter != null ? sessionNotOnOrAfter.toCalendar(Locale.getDefault()).getTime() : null;
    }
    
    /**
     * Проверка наличия SAML сессии с IDP для текущего пользователя
     * @return true если SAML сессия с IDP существует, false в противном случае
     */
    public boolean isSAMLSessionExists()
    {
        // Checks presence only and, unlike isSAMLSessionValid, ignores validTo, so an expired
        // entry still counts as existing.
        Object principal = springContext.getCurrentUserPrincipal();
        if(principal == null)
        {
            return false;
        }
        return samlSessions.get(principal) != null;
    }
    
    /**
     * Проверка валидности SAML сессии
     * @return true если SAML сессия существует и действительна
     */
    public boolean isSAMLSessionValid()
    {
        Object principal = springContext.getCurrentUserPrincipal();
        if(principal == null)
        {
            return false;
        }
        SAMLSessionInfo samlSessionInfo = samlSessions.get(principal);
        if(samlSessionInfo == null)
        {
            return false;
        }
        // A null validTo means no expiry. Otherwise the session is valid strictly before that
        // moment: with validTo 11:30, the session is already invalid at exactly 11:30.
        return samlSessionInfo.getValidTo() == null || new Date().before(samlSessionInfo.getValidTo());
    }
}
