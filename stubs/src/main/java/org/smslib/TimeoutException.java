// Stand-in for the SMSLib class TimeoutException: a send that did not finish in time.
package org.smslib;

/**
 * Операция со шлюзом не завершилась вовремя.
 */
public class TimeoutException extends Exception
{
    private static final long serialVersionUID = 1L;

    public TimeoutException()
    {
        super("Timed out");
    }
}
