/*
 * Result holding two counters for the inbound mail queue, waiting and broken messages; both start
 * at zero, and the setters return this so they can be chained while building the result.
 */
package ru.weldalix.mailreader.shared.dispatch;

import net.customware.gwt.dispatch.shared.Result;

/**
 * Информация об очереди входящих писем: число ожидающих и ошибочных писем.
 *  
 */
public class GetInboundMailQueueInfoResult implements Result
{
  private int waitingCount;
  private int brokenCount;

  public int getBrokenCount()
  {
    return brokenCount;
  }

  public int getWaitingCount()
  {
    return waitingCount;
  }

  public GetInboundMailQueueInfoResult setBrokenCount(int brokenCount)
  {
    this.brokenCount = brokenCount;
    return this;
  }

  public GetInboundMailQueueInfoResult setWaitingCount(int waitingCount)
  {
    this.waitingCount = waitingCount;
    return this;
  }
}
