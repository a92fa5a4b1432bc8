/*
 * Keeps, for each JTA transaction, an in-memory set of subject and event action pairs already
 * handled, so callers can filter out repeats within that transaction. getSynchronization lazily
 * creates a PESynchronization for the current transaction, stores it in txMap and registers it
 * with the transaction. When the transaction completes, its entry is removed and the set is
 * discarded. Every public method works on the current transaction's set; with no transaction the
 * lookup fails and an FxException is thrown.
 */
package ru.weldalix.core.server.plannedevent.events;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.jta.ds.BaseSynchronization;

/***
 * Класс осуществляет in-memory хранение списка обработанных PE правил в транзакции для предотвращения появления
 * дубликатов
 */
@Component
public class PESubjectRuleTransactionDao
{
    /**
     * Gives the current transaction, which serves both as the map key and as the target for
     * registering synchronizations.
     */
    @Inject
    TransactionManager txManager;
    /***
     * Синхронизация, содержащая записи, обработанные в транзакции
     */
    private class PESynchronization extends BaseSynchronization
    {
        /**
         * Holds keys built by getKey, and lives only as long as its transaction's entry in txMap.
         */
        private Set< String > subjRuleUUIDs = new HashSet< String >();


        @Override
        public void afterCompletion( int status )
        {
            try
            {
                // Drops the entry when the transaction ends, so finished transactions don't stay
                // in the map.
                txMap.remove( txManager.getTransaction() );
            }
            catch( SystemException e )
            {
                throw new FxException( e );
            }
        }


        /***
         * Возвращает список обработанных правил
         */
        public Set< String > getSubjRuleUUIDs()
        {
            return subjRuleUUIDs;
        }
    }

    /***
     * Создает уникальный ключ записи
     */
    private static String getKey( String subject, String eventActionCode )
    {
        // Joins the two parts with an underscore, so subject s1 and code c2 give s1_c2.
        return subject + "_" + eventActionCode;
    }

    /**
     * A ConcurrentHashMap, so threads working on different transactions can read and add entries
     * together. It rejects null keys, so a null current transaction fails inside
     * getSynchronization.
     */
    protected Map< Transaction, PESynchronization > txMap = new ConcurrentHashMap< Transaction, PESynchronization >();


    /**
     * Private, so other classes can't create instances with new.
     */
    private PESubjectRuleTransactionDao()
    {
        super();
    }

    /***
     * Добавляет множество записей к обработанным в транзакции
     */
    public void addElements( String subject, Collection< String > ruleElements )
    {
        // Adds one key per element. Adding a pair that is already recorded changes nothing.
        Set< String > subjRuleUUIDs = getSynchronization().getSubjRuleUUIDs();
        for( String ruleElement : ruleElements )
        {
            subjRuleUUIDs.add( getKey( subject, ruleElement ) );
        }
    }

    /***
     * Возвращает новый список элементов, которых нет в списке обработанных в транзакции
     */
    public List< String > filterElementsTransactionUnique( final String subject, Collection< String > ruleElements )
    {
        // Returns a new list rather than a live filtered view, keeping the input's order and
        // duplicates. With s1_c1 recorded, elements [c1, c2] for subject s1 give [c2].
        final Set< String > subjRuleUUIDs = getSynchronization().getSubjRuleUUIDs();
        return Lists.newArrayList( Collections2.filter( ruleElements, new Predicate< String >()
        {
            @Override
            public boolean apply( String ruleElement )
            {
                return !subjRuleUUIDs.contains( getKey( subject, ruleElement ) );
            }

        } ) );
    }

    /***
     * Удалеяет запись из списка обработанных
     */
    public void remove( String subject, String eventActionCode )
    {
        // Removing a pair that was never recorded does nothing.
        Set< String > subjRuleUUIDs = getSynchronization().getSubjRuleUUIDs();
        subjRuleUUIDs.remove( getKey( subject, eventActionCode ) );
    }

    /***
     * Возвращает синхронизацию
     */
    protected PESynchronization getSynchronization()
    {
        try
        {
            Transaction tx = txManager.getTransaction();
            PESynchronization sync = txMap.get( tx );
            if( null == sync )
            {
                // The first access in a transaction creates the set, stores it and registers it,
                // so afterCompletion can clear it later.
                sync = new PESynchronization();
                txMap.put( tx, sync );
                tx.registerSynchronization( sync );
            }
            return sync;
        }
        catch( Exception e )
        {
            // Any failure here, including a missing transaction, is rethrown as FxException.
            throw new FxException( e );
        }
    }
}
