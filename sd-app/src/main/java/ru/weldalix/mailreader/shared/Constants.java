package ru.weldalix.mailreader.shared;

/**
 * Различные константы подсистемы.
 *  
 */
public class Constants
{
  /**
   * Конфигурация приема/почты.
   */
  public static final String INBOUND_MAIL_SERVER_CONFIG = "inboundMailServerConfig";
  /**
   * Правила обработки почты.
   */
  public static final String MAIL_PROCESSOR_RULE = "mailProcessorRule";
}
