package ru.weldalix.mailreader.server.filters;

import ru.weldalix.mailreader.server.processor.IMailProcessingResult;
import ru.weldalix.mailreader.server.queue.IInboundMailMessage;

/**
 * Implementations return a processing result rather than throwing, so callers inspect it for
 * rejection.
 */
public interface MailFilterService
{

	/**
	 * Фильтрует письмо в соответствии со своими настройками
	 * @param  mailMessage - письмо
	 * @return обработанное сообщение {@link IMailProcessingResult}
	 */
	IMailProcessingResult filter(IInboundMailMessage mailMessage);
}
