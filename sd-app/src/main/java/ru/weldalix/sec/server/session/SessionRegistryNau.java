/*
 * Contract for a session registry that, beyond Spring's SessionRegistry, records licenses and
 * authorization warnings per session, registers mobile sessions by bare id, counts and lists
 * sessions per principal, and reports license usage. SessionPersistencePreventFilter uses it to
 * look sessions up by id.
 */
package ru.weldalix.sec.server.session;

import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpSession;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.session.SessionRegistry;

import ru.weldalix.sec.server.UserPrincipal;
import ru.weldalix.sec.server.employee.EmployeeUser;

/**
 * Session registry that also keeps licenses and authorization warnings of sessions
 */
public interface SessionRegistryNau extends SessionRegistry
{
    void registerNewSession(HttpSession session, Authentication authentication, Set<String> actualLicenses,
        StringBuilder authorizationWarning);
    
    /**
     * Unlike registerNewSession, this takes a plain session id and principal rather than an
     * HttpSession and an Authentication.
     */
    void registerNewMobileSession(String sessionId, Object principal, Set<String> actualLicenses,
                                  StringBuilder authorizationWarning);
    
    int getSessionsCount(Object principal, boolean withExpired);
    
    Set<String> getActualLicenses();
    
    Set<String> getActualLicenses(String sessionId);
    
    String getAuthorizationWarning();
    
    String getAuthorizationWarning(String sessionId);
    
    void editCurrentSession(Authentication authentication, String remoteAddr, Set<String> actualLicenses, StringBuilder authorizationWarning);
    
    List<UserPrincipal> getUserPrincipals();
    
    List<SessionInfo> getValidSessionInfo(Object principal);
    
    List<SessionInfo> getAllSessions(Object principal);
    
    int getLicenseUsage(String uuid, boolean mobile, EmployeeUser employeeUser);
}
