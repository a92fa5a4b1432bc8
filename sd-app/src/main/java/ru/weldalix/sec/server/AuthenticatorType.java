/*
 * Names the configurable authentication methods, each tied to the bean name of its authentication
 * provider. valueOfSafe turns a configured name into a constant. It returns null both for names
 * that are not constants and for SUPER, so SUPER can never be selected through that lookup.
 */
package ru.weldalix.sec.server;

public enum AuthenticatorType
{
    SUPER("superUserAuthenticationProvider"),
    LDAP("ldapAuthProvider"),
    AD("adAuthProvider"),
    INTERNAL("employeeUserAuthenticationProvider"),
    SPNEGO("spnegoAuthProvider");
    
    private String beanName;
    
    public static AuthenticatorType valueOfSafe(String authenticator)
    {
        AuthenticatorType authenticatorType = null;
        try
        {
            // The match is exact and case-sensitive: "LDAP" resolves, while "ldap" is logged and
            // yields null.
            authenticatorType = AuthenticatorType.valueOf(authenticator);
        }
        catch (IllegalArgumentException e)
        {
            Configuration.LOG.info("Error getting authenticator '" + authenticator
                    + "' .Check property ru.weldalix.core.authentication.authenticators in config.");
        }
        return SUPER.equals(authenticatorType) ? null : authenticatorType;
    }
    
    private AuthenticatorType(String beanName)
    {
        setBeanName(beanName);
    }
    
    public String getBeanName()
    {
        return beanName;
    }
    
    private void setBeanName(String beanName)
    {
        this.beanName = beanName;
    }
}
