/*
 * Returns the string form of an Arjuna JTA transaction's uid. Any other Transaction
 * implementation, or null, fails the instanceof check and raises FxException.
 */
package ru.weldalix.core.server;

import javax.transaction.Transaction;

import ru.weldalix.commons.shared.FxException;

/**
 * Получение идентификатора транзакции напрямую через {@link com.arjuna.ats.jta.transaction.Transaction}.
 */
public class TransactionHelper
{
    public static String getUuid(Transaction tx)
    {
        if(tx instanceof com.arjuna.ats.jta.transaction.Transaction)
        {
            return ((com.arjuna.ats.jta.transaction.Transaction) tx).get_uid().stringForm();
        }
        throw new FxException("tx unknown: " + tx);
    }
}
