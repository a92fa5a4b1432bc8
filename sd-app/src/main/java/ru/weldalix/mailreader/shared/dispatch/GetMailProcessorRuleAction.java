/*
 * Dispatch request for a list of mail processing rules. It carries three optional criteria: a list
 * of rule codes, a first-version code, and whether old versions are included, which defaults to
 * true; each constructor sets one of them and the rest keep their defaults. The codes can also be
 * extended with chained addCodes calls.
 */
package ru.weldalix.mailreader.shared.dispatch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.mailreader.shared.receiver.MailProcessorRule;

public class GetMailProcessorRuleAction implements Action<SimpleResult<List<MailProcessorRule>>>
{
  List<String> codes;
  String firstVersionCode;
  private boolean includeOldVersions = true;

  public GetMailProcessorRuleAction()
  {
  }

  public GetMailProcessorRuleAction(boolean includeOldVersions)
  {
    this.includeOldVersions = includeOldVersions;
  }

  public GetMailProcessorRuleAction(Collection<String> codes)
  {
    // Copies the collection into a new ArrayList, so the caller's collection is not shared with
    // the action.
    this.codes = new ArrayList<String>(codes);
  }

  public GetMailProcessorRuleAction(String firstVersionCode)
  {
    this.firstVersionCode = firstVersionCode;
  }

  @SuppressWarnings("hiding")
  public GetMailProcessorRuleAction addCodes(String... codes)
  {
    if (this.codes == null)
    {
      // Created on first use because three of the four constructors leave codes null.
      this.codes = new ArrayList<String>();
    }
    this.codes.addAll(Arrays.asList(codes));
    return this;
  }

  public List<String> getCodes()
  {
    return codes;
  }

  public String getFirstVersionCode()
  {
    return firstVersionCode;
  }

  @SuppressWarnings("hiding")
  public GetMailProcessorRuleAction inculeOldVersions(boolean includeOldVersions)
  {
    this.includeOldVersions = includeOldVersions;
    return this;
  }

  public boolean isIncludeOldVersions()
  {
    return includeOldVersions;
  }

  @Override
  public String toString()
  {
    return "GetMailProcessorRuleAction [" + codes + "]";
  }
}
