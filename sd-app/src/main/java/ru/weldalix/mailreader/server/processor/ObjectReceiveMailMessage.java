package ru.weldalix.mailreader.server.processor;

import org.springframework.context.ApplicationEvent;

import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.mailreader.server.queue.IInboundMailMessage;

/**
 * Событие, вызываемое при получении письма
 * 
 * 
 */
public class ObjectReceiveMailMessage extends ApplicationEvent
{
	/**
	 * The message field is transient, so a deserialized event carries a null message.
	 */
	private static final long serialVersionUID = -264453540124653702L;
	/**
	 * Сообщение, вызвавшее событие
	 */
	private transient IInboundMailMessage message;

	/**
	 * Конструктор события для Spring-события
	 * 
	 * @param source
	 * @param message - сообщение, вызвавшее событие
	 */
	public ObjectReceiveMailMessage( IUUIDIdentifiable source, IInboundMailMessage message )
	{
		// ApplicationEvent rejects a null source, so the sensor must be given.
		super( source );
		this.message = message;
	}

	/**
	 * Возвращает сообщение, вызвавшее событие
	 * 
	 * @return сообщение, вызвавшее событие
	 */
	public IInboundMailMessage getMessage()
	{
		return message;
	}
}
