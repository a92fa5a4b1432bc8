/*
 * Receives the cluster log datagrams. activateOptions binds a datagram channel on the multicast
 * port, joins the configured group on the configured interface, and hands each packet to
 * NettyListenerHandler. destroy leaves the group and shuts down the event loop group, which also
 * closes its channels. destroy relies on ch, so it needs a prior successful activateOptions.
 */
package ru.weldalix.core.server.cluster.logger.listener;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.DatagramChannel;
import io.netty.channel.socket.nio.NioDatagramChannel;

import java.net.InetSocketAddress;

import org.apache.log4j.Logger;

import ru.weldalix.core.server.cluster.logger.ClusterLoggerSettings;
import ru.weldalix.core.server.cluster.logger.util.NettyThreadFactory;

/**
 * Слушатель логов
 */
public class ClusterUDPListener
{
    /**
     * Created with the object rather than in activateOptions; destroy is what shuts it down.
     */
    EventLoopGroup group = new NioEventLoopGroup (3, new NettyThreadFactory ("UDPListener"));
    ClusterLoggerSettings settings = ClusterLoggerSettings.getInstance ();

    InetSocketAddress multicastAddress;
    DatagramChannel ch;

    private final Logger LOG = Logger.getLogger (ClusterUDPListener.class);

    public void activateOptions ()
    {
        // Only a bad port number or an interrupt is caught here; other bind or join failures
        // propagate to the caller.
        try
        {
            multicastAddress = new InetSocketAddress (settings.getMulticastAddress (),
                    Integer.parseInt (settings.getMulticastPort ()));

            Bootstrap b = new Bootstrap ();
            b.group (group).channel (NioDatagramChannel.class);

            InetSocketAddress addr = new InetSocketAddress (settings.getAddressToBind (),
                    Integer.parseInt (settings.getMulticastPort ()));

            b.option (ChannelOption.SO_REUSEADDR, true);
            b.option (ChannelOption.IP_MULTICAST_IF, settings.getIface ());
            // Binds the port on all local addresses so datagrams sent to the group address reach
            // this socket; SO_REUSEADDR above lets the appender's socket bind the same port.
            b.localAddress (Integer.parseInt (settings.getMulticastPort ()));
            b.remoteAddress (addr);
            b.handler (new NettyListenerHandler ());
            ch = (DatagramChannel) b.bind ().sync ().channel ();
            ch.joinGroup (multicastAddress, settings.getIface ()).sync ();
        }
        catch (NumberFormatException | InterruptedException e)
        {
            LOG.error (e.getMessage (), e);
        }

    }

    public void destroy ()
    {
        try
        {
            ch.leaveGroup (multicastAddress, settings.getIface ()).sync ();
        }
        catch (InterruptedException e)
        {
            LOG.error (e.getMessage (), e);
        }
        group.shutdownGracefully ();
    }
}
