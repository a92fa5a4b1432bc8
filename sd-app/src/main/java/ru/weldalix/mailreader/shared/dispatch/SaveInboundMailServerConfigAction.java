/*
 * Dispatch request that carries a whole inbound mail server configuration to be saved and gets a
 * configuration back in a SimpleResult.
 */
package ru.weldalix.mailreader.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.mailreader.shared.receiver.InboundMailServerConfig;

/**
 * Сохраняет настройки сервера получения почты.
 *  
 */
public class SaveInboundMailServerConfigAction
  implements
    Action<SimpleResult<InboundMailServerConfig>>
{
  private InboundMailServerConfig serverConfig;

  public SaveInboundMailServerConfigAction(InboundMailServerConfig serverConfig)
  {
    this.serverConfig = serverConfig;
  }

  protected SaveInboundMailServerConfigAction()
  {
    // Для сериализации
  }

  public InboundMailServerConfig getServerConfig()
  {
    return serverConfig;
  }

  @Override
  public String toString()
  {
    // Reads the config's title, so serverConfig must be set before toString is called.
    return "SaveInboundMailServerConfigAction [serverConfigTitle=" + serverConfig.getTitle_2() + "]";
  }
}
