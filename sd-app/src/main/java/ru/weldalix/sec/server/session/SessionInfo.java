/*
 * Extends Spring's session information with the session's licenses, their display titles, an
 * authorization warning and the authentication details captured at login. The licenses and the
 * warning are set after construction. getRemoteAddress reads the client address from the stored
 * details.
 */
package ru.weldalix.sec.server.session;

import com.google.common.collect.Sets;

import java.util.Date;
import java.util.Set;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.session.SessionInformation;
import org.springframework.security.web.authentication.WebAuthenticationDetails;

public class SessionInfo extends SessionInformation
{
    /**
     * Starts as an empty set, so getActualLicenses does not return null unless null is later
     * passed to setActualLicenses.
     */
    private Set<String> actualLicenses = Sets.newHashSet();
    /**
     * Empty by default; only the package-private setter changes it.
     */
    private String authorizationWarning = "";
    @CheckForNull
    private String licensesTitles;
    /**
     * Only the constructor that takes an Authentication fills this; with the principal-based
     * constructor it stays null.
     */
    private Object sessionDetails;

    public SessionInfo(Object principal, String sessionId, Date lastRequest)
    {
        super(principal, sessionId, lastRequest);
    }
    
    public SessionInfo(String sessionId, Authentication authentication, Date lastRequest)
    {
        super(authentication.getPrincipal(), sessionId, lastRequest);
        sessionDetails = authentication.getDetails();
    }
    
    /**
     * Возвращает список лицензий для сессии
     * 
     * @return список лицензий
     */
    public Set<String> getActualLicenses()
    {
        return actualLicenses;
    }

    /**
     * Возвращает названия лицензий для сессии
     * @return строка названий
     */
    public String getActualLicenseTitle()
    {
        return licensesTitles;
    }

    public String getAuthorizationWarning(){
        return this.authorizationWarning;
    }

    public String getRemoteAddress()
    {
        // Yields null when the details are absent or are not web authentication details, as with
        // sessions built from a principal alone.
        return sessionDetails instanceof WebAuthenticationDetails
                ? ((WebAuthenticationDetails) sessionDetails).getRemoteAddress()
                : null;
    }

    public Object getSessionDetails()
    {
        return sessionDetails;
    }

    
    /**
     * Устанавливает список лицензий для сессии
     * 
     * @param actualLicenses список лицензий
     */
    public SessionInfo setActualLicenses(Set<String> actualLicenses, @Nullable String licensesTitles)
    {
        // The given set is stored as is, not copied, so later changes made by the caller show
        // through this session.
        this.actualLicenses = actualLicenses;
        this.licensesTitles = licensesTitles;
        // Returns this so the call can be chained right after construction.
        return this;
    }

    void setAuthorizationWarning(String authorizationWarning){
        this.authorizationWarning = authorizationWarning;
    }
}
