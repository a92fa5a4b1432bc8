package ru.weldalix.mailreader.server.processor;

import ru.weldalix.mailreader.server.queue.IInboundMailMessage;

/**
 * Интерфейс обработки почтового сообщения, при получении которого возникает событие
 * {@link ObjectReceiveMailMessage}
 * 
 * 
 */
public interface IMailProcessor
{
	/***
	 * Обработать письмо
	 * 
	 * @param message - письмо
	 * @param processingResult - результат обработки
	 * @throws Exception
	 */
	public void process( IInboundMailMessage message, IMailProcessingResult processingResult )
			throws Exception;
}
