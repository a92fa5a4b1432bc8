/*
 * Predicate that keeps inbound mail server configurations not yet bound to a task, plus, when a
 * code was given, the configuration with that code.
 */
package ru.weldalix.mailreader.shared.dispatch;

import com.google.common.base.Predicate;
import com.google.gwt.user.client.rpc.IsSerializable;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.mailreader.shared.receiver.InboundMailServerConfig;

public class FreeInboundMailServerConfigFilter implements Predicate<InboundMailServerConfig>,
IsSerializable
{
  /**
   * Shared instance built without a code, so it accepts only configurations whose task code is
   * empty.
   */
  public static final FreeInboundMailServerConfigFilter INSCTANCE =
    new FreeInboundMailServerConfigFilter();
  @CheckForNull
  private String serverConfigCode;

  public FreeInboundMailServerConfigFilter()
  {
  }

  /**
   * @param serverConfigCode - код текущего сервера, если указан, то он будет включен в результат,
   *          если не указан - нет.
   */
  public FreeInboundMailServerConfigFilter(@Nullable String serverConfigCode)
  {
    this.serverConfigCode = serverConfigCode;
  }

  @Override
  public boolean apply(InboundMailServerConfig input)
  {
    // A config passes if its task code is empty or its code equals serverConfigCode; with
    // serverConfigCode null the equals check is always false. Example: a config with a task code
    // and code X passes only for a filter built with X.
    return StringUtilities.isEmpty(input.getTaskCode()) || input.getCode().equals(serverConfigCode);
  }

  @Override
  public String toString()
  {
    return "FreeInboundMailServerConfigFilter";
  }
}
