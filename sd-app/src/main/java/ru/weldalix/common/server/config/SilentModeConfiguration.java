package ru.weldalix.common.server.config;

import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.server.utils.StringUtilities;
import ru.weldalix.core.server.util.MessageFacade;

/**
 * Конфигурация для работы в Silent режиме.
 *
 */
@Component
@Singleton
public class SilentModeConfiguration
{
    /** Имя переменной окружения, задающей silent режим */
    private static final String SILENT_MODE_VARIABLE_NAME = "SILENT_MODE";
    private static final Logger LOG = LoggerFactory.getLogger(SilentModeConfiguration.class);
    /** Допустимые разделители значений ip-адресов */
    private static final String IP_DELIMETERS = ",;";

    @Inject
    MessageFacade messages;

    @Value("${silent.mode}") boolean enabled;

    /**
     * Определяет включен ли silent режим по переменной окружения
     */
    private static boolean silentModeEnabledByOS()
    {
        // Only presence matters: any value, even empty, turns silent mode on.
        return null != System.getenv(SILENT_MODE_VARIABLE_NAME);
    }

    /**
     * The field initializer is overwritten by the injected property value.
     */
    @Value("${suitable.ips}")
    String suitableIps = "";

    /**
     * @return строка подходящих ips или имен хостов разделенных запятой
     */
    public String getSuitableIps()
    {
        return suitableIps;
    }

    /**
     * Инициализация
     */
    @PostConstruct
    public void init()
    {
        // Logs the effective state, so an environment variable alone also produces these warnings.
        if (isSilent())
        {
            LOG.warn("SilentMode enabled");
            LOG.warn("suitableIps: " + suitableIps);
        }
    }

    /**
     * Позволяет узнать, включен ли silent режим
     */
    public boolean isSilent()
    {
        // Программное отключение silent режима невозможно, если он включен переменной окружения:
        if (silentModeEnabledByOS())
        {
            return true;
        }
        // Reached only when the environment variable is absent, so the property or setEnabled
        // decides.
        return enabled;
    }

    /**
     * Позволяет узнать, нужно ли работать в silent режиме для переданных ip-адресов (или проверить список хостов)
     *
     * @param ips список ip-адресов разделенных запятой или точкой с запятой
     * @return возвращает false если режим отличается от silent или ip's входят в белый список
     */
    public boolean isSilent(String ips)
    {
        // Outside silent mode the address list is not checked at all, so no DNS lookups happen.
        return isSilent() && !suitableIPs(ips);
    }

    /**
     * Позволяет включить или выключить silent режим
     */
    public void setEnabled(boolean enabled)
    {
        // Has no effect on isSilent while the SILENT_MODE environment variable is set.
        this.enabled = enabled;
        if (enabled)
        {
            LOG.warn("Silent mode enabled");
        }
        else
        {
            LOG.warn("Silent mode disabled");
        }
    }

    /**
     * Проверяет, что все ip-адреса (или имена хостов), указанные в ips, входят в ip-адреса (или
     * имена хостов), указанные в свойствах.</br>
     * </br>
     * Пример:</br>
     * указаны suitable ips = 192.168.10.1,svn.example,192.168.10.6,proxy.example</br>
     * ips =svn.example;192.168.10.1 -> true</br>
     * ips = 192.168.10.6 -> true</br>
     * ips = svn.example;proxy.example -> true</br>
     * ips = 203.0.113.65 -> false</br>
     * ips = 192.168.10.73.1 -> false</br>
     *
     * @param ips список ip или имен хостов разделенных запятой
     */
    public boolean suitableIPs(String ips)
    {
        // A null list, a bad IPv4 string or an unresolvable host name fails the whole check before
        // any entry is matched.
        if (!validateIPs(ips))
        {
            return false;
        }

        // Every entry must match; one unlisted entry makes the result false.
        for (String ip : StringUtilities.splitByDelimiters(ips, IP_DELIMETERS))
        {
            if (!checkSuitable(ip))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Проверяет, входит ли ip-адрес или соответствующее ему имя хоста во множество допустимых. Если нет - то
     * возвращает false
     *
     * @param ip ip адрес
     */
    private boolean checkSuitable(String ip)
    {
        // The literal value is tried first, so a listed address needs no reverse DNS lookup.
        if (isListedInSuitable(ip.trim()))
        {
            return true;
        }

        // Reverse lookup is done on the untrimmed value; the result is trimmed before matching.
        String hostName = ipToHostName(ip);

        if (null != hostName && isListedInSuitable(hostName.trim()))
        {
            return true;
        }
        return false;
    }

    /**
     * Проверяет, что значение совпадает с одним из элементов списка подходящих ip-адресов или имен хостов
     *
     * @param value ip-адрес или имя хоста
     */
    private boolean isListedInSuitable(String value)
    {
        // An empty value never matches, even if the configured list has empty entries.
        if (null == suitableIps || value.isEmpty())
        {
            return false;
        }
        for (String suitable : StringUtilities.splitByDelimiters(suitableIps, IP_DELIMETERS))
        {
            // Case-insensitive, so host names match regardless of letter case.
            if (value.equalsIgnoreCase(suitable.trim()))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * @return строковое представление ip-адреса для имени хоста host. null, если ip не удалось узнать
     */
    private String hostNameToIP(String host)
    {
        try
        {
            // May perform a DNS query and block.
            InetAddress addr = InetAddress.getByName(host);
            byte[] ipAddr = addr.getAddress();
            StringBuffer ipAddrStr = new StringBuffer("");
            for (int i = 0; i < ipAddr.length; i++)
            {
                if (i > 0)
                {
                    ipAddrStr.append('.');
                }
                // Masking with 0xFF turns signed bytes into 0..255, e.g. byte -64 gives 192.
                ipAddrStr.append(ipAddr[i] & 0xFF);
            }
            return ipAddrStr.toString();
        }
        catch (UnknownHostException e)
        {
            LOG.warn(e.getMessage(), e);
        }
        return null;
    }
    
    /**
     * @return строковое представление имени хоста для ip-адреса. null, если имя хоста не удалось узнать
     */
    private String ipToHostName(String ip)
    {
        try
        {
            InetAddress addr = InetAddress.getByName(ip);
            return addr.getHostName();
        }
        catch (UnknownHostException e)
        {
            LOG.warn(e.getMessage(), e);
        }

        return null;
    }

    /**
     * Функция проверяет на валидность список ips или хостов
     *
     * @param ips список ip или имен хостов
     */
    private boolean validateIPs(String ips)
    {
        if (null == ips)
        {
            return false;
        }

        String[] _ips = StringUtilities.splitByDelimiters(ips, IP_DELIMETERS);

        for (String ip : _ips)
        {
            // если первый символ буква, то считаем что это dns-имя, а не ip
            String ipTrim = ip.trim();
            // An empty or blank entry has no first character, so charAt(0) throws here.
            if (ru.weldalix.commons.shared.utils.StringUtilities.isLatinLetter(ipTrim.charAt(0)))
            {
                // Host names are accepted only if they resolve; the resolved address itself is not
                // kept.
                if (null == hostNameToIP(ipTrim))
                {
                    LOG.error("IP doesn`t found by domain name: " + ipTrim);
                    return false;
                }
            }
            else if (!StringUtilities.isValidIPv4Address(ipTrim))
            {
                LOG.error("Wrong ip format: " + ip);
                return false;
            }
        }

        return true;
    }
}
