/*
 * Collects the outcome of one receive run: message counts per folder, the total received count and
 * whether a connection failure was seen.
 */
package ru.weldalix.mailreader.server.receiver;

import com.google.common.collect.Maps;

import java.util.Map;

public class ReceiveMailStatistics
{
    /**
     * Keyed by folder title. Setting a folder again replaces its count, and getStatistics returns
     * this same map.
     */
    private Map<String, Integer> folders;
    /**
     * Stays zero until setReceivedMessagesCount is called.
     */
    private int receivedMessagesCount;
    /**
     * Once connectionFailure sets it to true, nothing resets it.
     */
    private boolean connectionFailure;

    public ReceiveMailStatistics()
    {
        this.folders = Maps.newHashMap();
        this.connectionFailure = false;
    }

    public void connectionFailure()
    {
        connectionFailure = true;
    }

    public boolean connectionFailureOccured()
    {
        return connectionFailure;
    }

    public int getReceivedMessagesCount()
    {
        return receivedMessagesCount;
    }

    public Map<String, Integer> getStatistics()
    {
        return folders;
    }

    public void setFolderInfo(String folderTitle, int messageCount)
    {
        folders.put(folderTitle, messageCount);
    }

    public void setReceivedMessagesCount(int receivedMessagesCount)
    {
        this.receivedMessagesCount = receivedMessagesCount;
    }
}
