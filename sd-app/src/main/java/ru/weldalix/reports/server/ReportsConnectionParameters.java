/*
 * Resolves the database connection settings used by reports. Each of driver, URL, user and
 * password takes the report-specific value when it is non-empty and otherwise falls back to the
 * main database setting. Values are fixed in init after injection and can be replaced afterwards
 * through chained setters.
 */
package ru.weldalix.reports.server;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.EncryptedValueProvider;

/**
 * Содержит параметры подключения к БД для работы отчетов
 */
@Component
public class ReportsConnectionParameters
{

    @Value("${db.report_driver}")
    String reportDriver;
    @Value("${db.report_url}")
    String reportUrl;
    @Value("${db.report_user}")
    String repostUser;
    @Inject
    @Named("reportDbPasswordProvider")
    EncryptedValueProvider reportPassword;

    @Value("${db.driver}")
    String dbDriver;
    @Value("${db.url}")
    String dbURL;
    @Value("${db.user}")
    String dbUser;
    @Inject
    @Named("dbPasswordProvider")
    EncryptedValueProvider dbPasswd;

    private String driver;
    private String url;
    private String user;
    private String password;

    public String getDriver()
    {
        return driver;
    }

    public String getPassword()
    {
        return password;
    }

    public String getUrl()
    {
        return url;
    }

    public String getUser()
    {
        return user;
    }

    @PostConstruct
    public void init()
    {
        // For example, an empty db.report_url makes reports connect through db.url.
        driver = StringUtilities.isEmpty(reportDriver) ? dbDriver : reportDriver;
        url = StringUtilities.isEmpty(reportUrl) ? dbURL : reportUrl;
        user = StringUtilities.isEmpty(repostUser) ? dbUser : repostUser;
        // The report password provider is read once for the emptiness test and again for the
        // result.
        password = StringUtilities.isEmpty((CharSequence)reportPassword.get()) ? dbPasswd.get()
                : reportPassword.get();
    }

    /**
     * Setters return this so calls can be chained, and the change applies to connection providers
     * created later.
     */
    public ReportsConnectionParameters setDriver(String driver)
    {
        this.driver = driver;
        return this;
    }

    public ReportsConnectionParameters setPassword(String password)
    {
        this.password = password;
        return this;
    }

    public ReportsConnectionParameters setUrl(String url)
    {
        this.url = url;
        return this;
    }

    public ReportsConnectionParameters setUser(String user)
    {
        this.user = user;
        return this;
    }

}
