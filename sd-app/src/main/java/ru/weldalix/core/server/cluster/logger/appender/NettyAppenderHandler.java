/*
 * Outbound Netty handler that turns each String written to the appender's channel into a UTF-8
 * datagram addressed to the configured multicast group. DatagramPacket writes pass through
 * unchanged. The caller's promise is passed on, so it completes when the datagram write does.
 */
package ru.weldalix.core.server.cluster.logger.appender;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufOutputStream;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPromise;
import io.netty.channel.socket.DatagramPacket;

import java.net.InetSocketAddress;

import ru.weldalix.core.server.cluster.logger.ClusterLoggerSettings;

/**
 * Нетти обработчик для передачи логов
 */
public class NettyAppenderHandler
    extends ChannelOutboundHandlerAdapter
{
    private final ClusterLoggerSettings settings = ClusterLoggerSettings.getInstance ();
    /**
     * Resolved once per handler instance; a missing or non-numeric port makes construction fail
     * with NumberFormatException.
     */
    private final InetSocketAddress groupAddress = new InetSocketAddress (settings.getMulticastAddress (),
            Integer.parseInt (settings.getMulticastPort ()));

    @Override
    public void write (ChannelHandlerContext ctx, Object msg, ChannelPromise promise)
        throws Exception
    {

        if (msg instanceof DatagramPacket)
        {
            ctx.writeAndFlush (msg, promise);
        }
        else
        {
            ByteBuf buf = null;

            buf = ctx.alloc ().heapBuffer ();

            // A message that is neither a DatagramPacket nor a String fails here with
            // ClassCastException.
            String event = (String) msg;
            try (ByteBufOutputStream bout = new ByteBufOutputStream (buf))
            {
                bout.write (event.getBytes ("UTF-8"));
                DatagramPacket data = new DatagramPacket (buf, groupAddress);
                ctx.writeAndFlush (data, promise);
            }

        }
    }

}
