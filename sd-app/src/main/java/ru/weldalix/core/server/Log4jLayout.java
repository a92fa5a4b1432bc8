/*
 * Extends log4j's PatternLayout so that each formatted event also carries the client IP and login
 * from the Spring Security context. The layout swaps in ParserWrapper, which parses the pattern
 * normally and then splices an AuthConverter node into the resulting linked list of converters.
 * AuthConverter builds its text with the public getIp and getLogin helpers.
 */
package ru.weldalix.core.server;

import org.apache.log4j.PatternLayout;
import org.apache.log4j.helpers.PatternConverter;
import org.apache.log4j.helpers.PatternParser;
import org.apache.log4j.spi.LoggingEvent;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.authentication.WebAuthenticationDetails;

import ru.weldalix.sec.server.employee.EmployeeUser;
import ru.weldalix.sec.server.superuser.SuperUser;

/**
 * Layout, добавляющий в записи лога ip и логин текущего пользователя
 *
 */
public class Log4jLayout extends PatternLayout
{
    /**
     * Таскание текущего логина и ip из SecurityContextHolder
     *
     */
    private static class AuthConverter extends PatternConverter
    {
        /**
         * Reads the authentication bound to the logging thread, so events logged from a thread
         * without one show " - -". The leading space keeps the values apart from the preceding
         * output.
         */
        @Override
        protected String convert(LoggingEvent event)
        {
            Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
            if(null == authentication)
            {
                return " - -";
            }
            Object currentUser = authentication.getPrincipal();
            Object details = authentication.getDetails();
            String ip = getIp(details);
            String login = getLogin(currentUser);
            return " " + ip + " " + login;
        }
    }

    /**
     * Парсер, вставляющий AuthConverter после второго конвертера шаблона
     *
     */
    private static class ParserWrapper extends PatternParser
    {
        public ParserWrapper(String pattern)
        {
            super(pattern);
        }
        
        @Override
        public PatternConverter parse()
        {
            PatternConverter res = super.parse();
            AuthConverter authConverter = new AuthConverter();
            // Inserts after the third node of the chain, so the pattern must yield at least three
            // converters. With the default pattern these nodes are %r, the literal " [" and %t, so
            // the IP and login follow the thread name inside the brackets.
            PatternConverter insertAfter = res.next.next;
            authConverter.next = insertAfter.next;
            insertAfter.next = authConverter;
            return res;
        }
    }
    
    public static String getIp(Object details)
    {
        if(details instanceof WebAuthenticationDetails)
        {
            WebAuthenticationDetails authenticationDetails = (WebAuthenticationDetails)details;
            return authenticationDetails.getRemoteAddress();
        }
        else
        {
            return "-";
        }
    }
    
    /**
     * A principal that is not null, a String or a SuperUser is cast to EmployeeUser, so any other
     * principal type raises ClassCastException.
     */
    public static String getLogin(Object currentUser)
    {
        if(null == currentUser)
        {
            return "-";
        }
        else if(currentUser instanceof String)
        {
            return (String)currentUser;
        }
        else if(currentUser instanceof SuperUser)
        {
            return ((SuperUser)currentUser).getLogin();
        }
        else
        {
            return ((EmployeeUser)currentUser).getUsername();
        }
    }
    
    public Log4jLayout()
    {
        super("%r [%t] (%d{dd MMM yyyy HH:mm:ss,SSS}) %-5p %c{2} - %m%n");
    }
    
    public Log4jLayout(String pattern)
    {
        super(pattern);
    }
    
    @Override
    protected PatternParser createPatternParser(String pattern)
    {
        return new ParserWrapper(pattern);
    }
}
