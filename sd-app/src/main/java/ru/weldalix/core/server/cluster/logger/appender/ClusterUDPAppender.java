/*
 * Log4j appender that sends events as UTF-8 text over UDP to the configured multicast group.
 * activateOptions creates a three-thread event loop group and binds a datagram channel; the
 * channel's NettyAppenderHandler turns each written String into a datagram. append builds the text
 * itself, adding the cluster node, thread, client IP, login and a timestamp, and splits texts
 * longer than 2048 chars into several writes. The closed and broken flags stop sending after
 * close, or after a reopen leaves the channel closed.
 */
package ru.weldalix.core.server.cluster.logger.appender;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.DatagramChannel;
import io.netty.channel.socket.nio.NioDatagramChannel;

import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;
import org.springframework.security.core.context.SecurityContextHolder;

import ru.weldalix.core.server.Log4jLayout;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.cluster.logger.ClusterLoggerSettings;
import ru.weldalix.core.server.cluster.logger.util.NettyThreadFactory;

/**
 * Аппендер для кластеризации сообщений логера
 */
public class ClusterUDPAppender
    extends AppenderSkeleton
{
    /* Maximum log length */
    private static final int MAX_EVENT_LENGTH = 2048;
    DatagramChannel ch = null;
    EventLoopGroup group = null;
    /**
     * Starts true, so events are dropped until activateOptions has run.
     */
    private volatile boolean closed = true;
    /**
     * Set once a send error has been printed, which suppresses further reports; cleared only after
     * a single-chunk message is written.
     */
    private volatile boolean errorLogged = false;
    /**
     * Once set, append returns at once for the rest of the appender's life; nothing clears it.
     */
    private volatile boolean broken = false;
    ClusterLoggerSettings settings = ClusterLoggerSettings.getInstance ();

    @Override
    public void activateOptions ()
    {
        super.activateOptions ();
        try
        {
            group = new NioEventLoopGroup (3, new NettyThreadFactory ("UDPAppender"));
            openChannel ();
        }
        catch (Exception e)
        {
            System.err.println ("UDPAppender error starting appender");
            e.printStackTrace (System.err);
        }
        // Cleared even when opening failed; append then returns early while ch is still null.
        closed = false;
    }

    @Override
    public void close ()
    {
        // Set before the channel closes, so concurrent append calls stop at their first check.
        closed = true;
        if (ch != null)
        {
            ch.close ();
        }
        if (group != null)
        {
            group.shutdownGracefully ();
        }
    }

    @Override
    public void finalize ()
    {
        closed = true;
        try
        {
            if (ch.isOpen ())
            {
                ch.closeFuture ();
            }
        }
        catch (Exception e)
        {
            System.err.println ("UDPAppender error closing appender");
            e.printStackTrace (System.err);
        }
        group.shutdownGracefully ();
        super.finalize ();
    }

    @Override
    public boolean requiresLayout ()
    {
        // The text is built in append, so a configured layout is not used.
        return false;
    }

    @Override
    protected void append (LoggingEvent event)
    {
        if (closed || broken)
        {
            return;
        }
        // Events are also dropped until the Spring context exists, since the node name comes from
        // it.
        if (ch == null || SpringContext.getInstance() == null)
        {
            return;
        }
        Object currentUser = null;
        Object details = null;
        // Principal and details come from the current thread's Authentication; both stay null when
        // nobody is authenticated.
        if (SecurityContextHolder.getContext ().getAuthentication () != null)
        {
            currentUser = SecurityContextHolder.getContext ().getAuthentication ().getPrincipal ();
            details = SecurityContextHolder.getContext ().getAuthentication ().getDetails ();
        }

        // Resulting text: Node: <node> [<thread> - <ip> - <login>] (<dd MMM yyyy HH:mm:ss,SSS>)
        // <LEVEL> <logger> <message>, followed by each stack line ending in CRLF.
        StringBuilder msgBuilder = new StringBuilder ();
        msgBuilder.append ("Node: ");
        msgBuilder.append (SpringContext.getInstance().getClusterNode());
        msgBuilder.append (" [");
        msgBuilder.append (event.getThreadName ());
        msgBuilder.append (" - ");
        msgBuilder.append (Log4jLayout.getIp (details));
        msgBuilder.append (" - ");
        msgBuilder.append (Log4jLayout.getLogin (currentUser));
        msgBuilder.append ("] ");
        msgBuilder.append ("(");
        msgBuilder.append (new SimpleDateFormat ("dd MMM yyyy HH:mm:ss,SSS").format (
                new Date (event.getTimeStamp ())));
        msgBuilder.append (") ");
        msgBuilder.append (event.getLevel ().toString ());
        msgBuilder.append (" ");
        msgBuilder.append (event.getLogger ().getName ());
        msgBuilder.append (" ");
        msgBuilder.append (event.getRenderedMessage ());

        String[] stack = event.getThrowableStrRep ();
        if (stack != null)
        {
            msgBuilder.append ("\r\n");
            for (String item : stack)
            {
                msgBuilder.append (item);
                msgBuilder.append ("\r\n");
            }
        }
        try
        {
            // A closed channel is reopened while broken is false. If openChannel throws, the catch
            // below reports it and broken stays false, so the next event tries again.
            if (!ch.isOpen () && !broken)
            {
                System.err.println ("UDPAppender error: channel is closed!");
                openChannel ();
            }

            if (ch.isOpen () || broken)
            {
                // The limit counts chars, not UTF-8 bytes. Example: a 5000-char text goes out as
                // three writes of 2048, 2048 and 904 chars, which become three datagrams.
                if (msgBuilder.length () > MAX_EVENT_LENGTH)
                {
                    for (int index = 0; index < msgBuilder.length (); index += MAX_EVENT_LENGTH)
                    {
                        ch.writeAndFlush (
                                msgBuilder.substring (index, Math.min (index + MAX_EVENT_LENGTH, msgBuilder.length ())));
                    }

                }
                else
                {
                    ch.writeAndFlush (msgBuilder.toString ());
                    errorLogged = false;
                }
            }
            else
            {
                // Reached when the reopen above returned but the channel is still closed.
                broken = true;
            }
        }
        catch (Exception e)
        {
            // writeAndFlush is asynchronous, so a failed send completes its future instead of
            // throwing; only synchronous exceptions reach this catch.
            if (!errorLogged)
            {
                System.err.println ("UDPAppender error: " + e.getMessage ());
                e.printStackTrace (System.err);
                errorLogged = true;
            }
        }
    }

    private void openChannel ()
        throws Exception
    {
        // SO_REUSEADDR lets other sockets on the same port, such as the listener's, share it.
        // IP_MULTICAST_IF selects the interface used for outgoing multicast.
        Bootstrap b = new Bootstrap ();
        b.group (group).channel (NioDatagramChannel.class);
        b.option (ChannelOption.SO_REUSEADDR, true);
        b.option (ChannelOption.IP_MULTICAST_IF, settings.getIface ());
        InetSocketAddress addr = new InetSocketAddress (settings.getAddressToBind (),
                Integer.parseInt (settings.getMulticastPort ()));
        b.localAddress (addr);
        b.handler (new NettyAppenderHandler ());
        // sync blocks until the bind completes and rethrows a bind failure, which leaves ch
        // unchanged.
        ch = (DatagramChannel) b.bind ().sync ().channel ();
    }
}
