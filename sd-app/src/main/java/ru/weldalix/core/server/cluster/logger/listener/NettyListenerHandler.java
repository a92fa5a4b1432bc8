/*
 * Logs each received multicast datagram as one INFO record, with the payload decoded as UTF-8. A
 * long event that the appender split into chunks arrives as several records.
 */
package ru.weldalix.core.server.cluster.logger.listener;

import io.netty.buffer.ByteBufInputStream;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.socket.DatagramPacket;

import org.apache.log4j.Logger;

/**
 * Обработчик слушателя логов
 */
public class NettyListenerHandler
    extends SimpleChannelInboundHandler<DatagramPacket>
{
    private final Logger log = Logger.getLogger (NettyListenerHandler.class);

    @Override
    public void channelReadComplete (ChannelHandlerContext ctx)
    {
        // Only flushes pending outbound writes at the end of a read batch; this handler writes
        // nothing itself.
        ctx.flush ();
    }

    @Override
    protected void channelRead0 (ChannelHandlerContext ctx, DatagramPacket packet)
        throws Exception
    {
        // SimpleChannelInboundHandler releases the packet after this method returns; decoding or
        // logging errors are caught and logged, not passed down the pipeline.
        try (ByteBufInputStream stream = new ByteBufInputStream ((packet.content ())))
        {
            byte[] data = new byte[stream.available ()];
            stream.read (data);
            String finalData = new String (data, "UTF-8");
            log.info (finalData);
        }
        catch (Throwable e)
        {
            log.error ("Error reading log " + e.getMessage (), e);
        }
    }

}
