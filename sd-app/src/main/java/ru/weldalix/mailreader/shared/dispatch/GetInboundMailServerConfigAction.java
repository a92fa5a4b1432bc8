/*
 * Dispatch request for a list of inbound mail server configurations that also serves as the
 * predicate selecting them: apply accepts a config only if every stored filter accepts it. Filters
 * come from the constructors or from chained addFilters calls, and a collection of codes becomes
 * an InCodesHasCodeFilter. A withPassword flag travels along with the request.
 */
package ru.weldalix.mailreader.shared.dispatch;

import com.google.common.base.Predicate;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.mailreader.shared.receiver.InboundMailServerConfig;
import ru.weldalix.metainfo.shared.dispatch2.InCodesHasCodeFilter;

/**
 * Возвращает настройки серверы получения почты.
 *  
 */
@SuppressWarnings("unchecked")
public class GetInboundMailServerConfigAction
  implements
    Action<SimpleResult<List<InboundMailServerConfig>>>,
    Predicate<InboundMailServerConfig>
{
  /**
   * Null until a filter is supplied; null makes apply accept every config.
   */
  private ArrayList<Predicate<InboundMailServerConfig>> filters;
  private boolean withPassword = false;

  public GetInboundMailServerConfigAction()
  {
    // для сериалзации
  }

  public GetInboundMailServerConfigAction(Collection<String> codes)
  {
    this(new InCodesHasCodeFilter<InboundMailServerConfig>(codes));
  }

  public GetInboundMailServerConfigAction(Collection<String> codes,
    boolean withPassword)
  {
    this(codes);
    this.withPassword = withPassword;
  }

  public GetInboundMailServerConfigAction(
    Predicate<InboundMailServerConfig>... filters)
  {
    // An empty varargs array gives an empty, non-null list, which accepts everything just as null
    // does.
    this.filters = Lists.newArrayList(filters);
  }

  @SuppressWarnings("hiding")
  public GetInboundMailServerConfigAction addFilters(
    Predicate<InboundMailServerConfig>... filters)
  {
    // Created lazily because the no-argument constructor leaves the list null.
    if (this.filters == null)
    {
      this.filters = Lists.newArrayList();
    }
    this.filters.addAll(Arrays.asList(filters));
    return this;
  }

  @Override
  public boolean apply(InboundMailServerConfig input)
  {
    if (this.filters == null) return true;
    for (Predicate<InboundMailServerConfig> filter : filters)
    {
      // Stops at the first rejecting filter; for example, with filters [codes A,B; free configs] a
      // config coded C fails the first and the second is never called.
      if (!filter.apply(input)) return false;
    }
    return true;
  }

  public ArrayList<Predicate<InboundMailServerConfig>> getFilters_2()
  {
    return filters;
  }

  public boolean isWithPassword()
  {
    return withPassword;
  }

  @Override
  public String toString()
  {
    return "GetInboundMailServerConfigAction";
  }
}
