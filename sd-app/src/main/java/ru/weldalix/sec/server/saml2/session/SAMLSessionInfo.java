/*
 * Serializable holder for one user's SAML session: the subject NameID, name-value attributes,
 * expiry date and the identity provider's session index.
 */
package ru.weldalix.sec.server.saml2.session;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

import org.opensaml.saml2.core.NameID;

public class SAMLSessionInfo implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * @TODO Этого не должно быть в DTO. Использовать переводчик
     */
    private NameID nameId;
    private Map<String, String> attributes;
    /**
     * Null means no expiry, and the manager treats such a session as valid with no time limit.
     */
    private Date validTo;
    /**
     * Filled by the manager with the AuthnStatement session index, not with a local session id; it
     * may be null.
     */
    private String sessionId;
    
    public SAMLSessionInfo(NameID nameId, Map<String, String> attributes, Date validTo, String sessionId)
    {
        setSessionId(sessionId);
    	this.nameId = nameId;
    	this.attributes = attributes;
    	this.validTo = validTo;
    }
    
    public Map<String, String> getAttributes()
    {
        return attributes;
    }
    
    /**
     * Dereferences nameId directly, so it throws NullPointerException when the session was built
     * without a NameID; getNameIdInstance returns the raw value, null included.
     */
    public String getNameId()
    {
        return nameId.getValue();
    }
    
    public NameID getNameIdInstance()
    {
        return nameId;
    }

    public String getSessionId()
    {
        return sessionId;
    }
    
    public Date getValidTo()
    {
        return validTo;
    }
    
    public void setAttributes(Map<String, String> attributes)
    {
        this.attributes = attributes;
    }
    
    public void setNameId(NameID nameId)
    {
        this.nameId = nameId;
    }
    
    public void setSessionId(String sessionId)
    {
        this.sessionId = sessionId;
    }
    
    public void setValidTo(Date validTo)
    {
        this.validTo = validTo;
    }
}
