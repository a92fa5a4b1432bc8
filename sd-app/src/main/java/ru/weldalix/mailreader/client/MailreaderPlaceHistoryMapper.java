package ru.weldalix.mailreader.client;

import com.google.gwt.place.shared.PlaceHistoryMapper;
import com.google.gwt.place.shared.WithTokenizers;

import ru.weldalix.mailreader.client.processor.MailProcessorRulePlace;
import ru.weldalix.mailreader.client.processor.MailProcessorsPlace;
import ru.weldalix.mailreader.client.receiver.InboundMailServerConfigPlace;

/**
 * Объекты, реализующие данный интерфейс, отвечают за формирование URL в зависимости от текущего Place и обратно (т.е. по
 * URL отображают нужный Place)
 *
 */
@WithTokenizers({InboundMailServerConfigPlace.Tokenizer.class, MailProcessorRulePlace.Tokenizer.class,
        MailServerConfigsPlace.Tokenizer.class, MailProcessorsPlace.Tokenizer.class})
public interface MailreaderPlaceHistoryMapper extends PlaceHistoryMapper
{
}
