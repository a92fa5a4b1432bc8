package ru.weldalix.mailreader.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;
import net.customware.gwt.dispatch.shared.Result;

import ru.weldalix.mailreader.shared.receiver.InboundMailServerConfig;
import ru.weldalix.mailreader.shared.receiver.MailProcessorRule;

/**
 * Классы, объекты которых собираются сериализоваться, но не напрямую коммуникационными объектами.
 *  
 */
@SuppressWarnings("unused")
public interface SerializationPolicyTypes
{
  /**
   * Классы, объекты которых собираются десериализоваться, но не напрямую коммуникационными
   * объектами.
   */
  class DeserializeTypes implements Action<Result>
  {
    /**
     * These fields exist only so GWT includes these types in the serialization policy; they are
     * never read.
     */
    InboundMailServerConfig inboundMailServerConfig;
    MailProcessorRule mailProcessorRule;
    ReceiveMailTaskFilterByProcessor taskFilterByProcessor;
  }

  /**
   * Классы, объекты которых собираются сериализоваться, но не напрямую коммуникационными объектами.
   */
  class SerializeTypes implements Result
  {
    /**
     * Mirror of DeserializeTypes for the server-to-client direction.
     */
    InboundMailServerConfig inboundMailServerConfig;
    MailProcessorRule mailProcessorRule;
    ReceiveMailTaskFilterByProcessor taskFilterByProcessor;
  }
}
