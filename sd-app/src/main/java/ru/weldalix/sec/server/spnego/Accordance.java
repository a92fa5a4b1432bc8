/*
 * Plain holder for one realm rule, holding an internal domain, an external domain and a realm,
 * whose fields RealmRulesConfig.load sets directly.
 */
package ru.weldalix.sec.server.spnego;

public class Accordance {

    String internalDomain;

    String externalDomain;

    String realm;

    public String getExternalDomain() {
        return externalDomain;
    }

    public String getInternalDomain() {
        return internalDomain;
    }

    public String getRealm() {
        return realm;
    }
}
