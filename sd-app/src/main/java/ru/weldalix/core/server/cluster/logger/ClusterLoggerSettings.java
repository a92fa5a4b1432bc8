/*
 * Keeps the multicast logging settings in one shared instance, which the UDP appender and the
 * listener both use. The instance is built when the class loads. It first reads properties from a
 * classpath resource, then from a file in the directory named by the ext.prop.dir system property,
 * so keys in that file override the resource. It then chooses the local address and network
 * interface for multicast. Failures are logged and leave the affected values null.
 */
package ru.weldalix.core.server.cluster.logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Настройки логгера
 */
public final class ClusterLoggerSettings
{
    /**
     * Optional host name or IP literal to bind to; when it is absent, an interface and an address
     * are chosen automatically.
     */
    private static final String BIND_ON = "udpappender.multicast.bind.on";
    private static final String ADDRESS_KEY = "udpappender.multicast.address";
    private static final String PORT_KEY = "udpappender.multicast.port";

    private static final Logger LOG = LoggerFactory.getLogger (ClusterLoggerSettings.class);
    private static final ClusterLoggerSettings instance = new ClusterLoggerSettings ();

    private Properties props = new Properties ();
    private NetworkInterface interFace;
    private InetAddress inetAddress;
    public static ClusterLoggerSettings getInstance ()
    {
        return instance;
    }

    private ClusterLoggerSettings ()
    {
        try (InputStream stream = getClass ().getClassLoader ().getResourceAsStream ("dbaccess-default.properties"))
        {
            props.load (stream);
        }
        catch (IOException e)
        {
            LOG.error (e.getMessage (), e);
        }
        // A missing file raises FileNotFoundException, which is an IOException, so it is only
        // logged and the resource's values stay. If ext.prop.dir is unset, the path begins with
        // "null" and fails the same way.
        try (InputStream stream = new FileInputStream (
                System.getProperty ("ext.prop.dir") + File.separatorChar + "dbaccess.properties"))
        {
            props.load (stream);
        }
        catch (IOException e)
        {
            LOG.error (e.getMessage (), e);
        }
        // Must run after both loads, because it reads the bind-on key from props.
        setInterFaceAndAddress();

    }

    public InetAddress getAddressToBind ()
    {
        return inetAddress;
    }

    public NetworkInterface getIface ()
    {
        return interFace;
    }

    public String getMulticastAddress ()
    {
        return props.getProperty (ADDRESS_KEY);
    }

    /**
     * Returned as text; callers parse it with Integer.parseInt, so a missing or non-numeric value
     * fails there with NumberFormatException.
     */
    public String getMulticastPort ()
    {
        return props.getProperty (PORT_KEY);
    }

    private String getMulticastBindOn ()
    {
        return props.getProperty (BIND_ON);
    }

    private void setInterFaceAndAddress ()
    {
        try
        {
            if (null != getMulticastBindOn ())
            {
                // getByName accepts a host name or an IP literal; getByInetAddress returns null
                // when no local interface holds that address.
                inetAddress = InetAddress.getByName (getMulticastBindOn ());
                interFace = NetworkInterface.getByInetAddress (inetAddress);
            }
            else
            {
                // Takes the first non-loopback interface in the platform's enumeration order.
                for (NetworkInterface inter : Collections.list (NetworkInterface.getNetworkInterfaces ()))
                {
                    if (!inter.isLoopback ())
                    {
                        interFace = inter;
                        break;
                    }
                }

                if (null == interFace)
                {
                    LOG.error ("Network interface is null");
                    return;
                }

                // Only an IPv4 address is taken; an interface with only IPv6 addresses leaves
                // inetAddress null.
                for (InetAddress address : Collections.list (interFace.getInetAddresses ()))
                {
                    if (address instanceof Inet4Address)
                    {
                        inetAddress = address;
                        break;
                    }
                }
                if (null == inetAddress)
                {
                    LOG.error ("InetAddress is null");
                    return;
                }
            }
        }
        catch (UnknownHostException | SocketException e)
        {
            LOG.error (e.getMessage (), e);
        }
    }
}
