/*
 * Reads the internal transaction bookkeeping of an Infinispan cache manager through reflection and
 * turns it into per-region statistics text. The constructor resolves the private namedComponents
 * field of the global component registry and the four transaction-map fields of TransactionTable,
 * so a wrong field name fails construction rather than a later read. Region tables come from the
 * manager's named component registries and are kept only when they are the
 * InfinispanTransactionTable override; the map getters then read the cached fields from such a
 * table. Resolved Field objects live in static maps shared by every instance, and names not
 * registered up front are resolved on first read.
 */
package ru.weldalix.core.server;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentMap;

import javax.transaction.Transaction;

import org.infinispan.CacheImpl;
import org.infinispan.factories.ComponentRegistry;
import org.infinispan.factories.GlobalComponentRegistry;
import org.infinispan.interceptors.TxInterceptor;
import org.infinispan.interceptors.base.CommandInterceptor;
import org.infinispan.manager.DefaultCacheManager;
import org.infinispan.transaction.LocalTransaction;
import org.infinispan.transaction.RemoteTransaction;
import org.infinispan.transaction.TransactionTable;
import org.infinispan.transaction.xa.GlobalTransaction;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.cache.infinispan.overrides.InfinispanTransactionTable;

/**
 * Every reflective read returns Object and is cast to a parameterised map or list, which the
 * compiler can only treat as an unchecked cast.
 */
@SuppressWarnings("unchecked")
class InfinispanTransactionsAccessor
{
    private static final Logger logger = LoggerFactory.getLogger(InfinispanTransactionsAccessor.class);
    private static final Class<?> TRANSACTION_TABLE_CLASS = TransactionTable.class;
    private static final Class<?> GLOBAL_COMPONENT_REGISTRY_CLASS = GlobalComponentRegistry.class;
    private static final Class<?> TX_INTERCEPTOR_CLASS = TxInterceptor.class;
    /**
     * Field caches keyed by field name; getFieldValue adds entries on first use, and the
     * constructor pre-fills the transaction table cache.
     */
    private static final Map<String, Field> TX_INTERCEPTOR_ACCESSIBLE_FIELDS = new HashMap<>();
    private static final Map<String, Field> TRANSACTION_TABLE_ACCESSIBLE_FIELDS = new HashMap<>();
    /**
     * These four names must match fields declared directly on TransactionTable, because
     * getDeclaredField does not search superclasses.
     */
    private static final String LOCAL_TRANSACTIONS_NAME = "localTransactions";
    private static final String GLOBAL_TO_LOCAL_TRANSACTIONS_NAME = "globalToLocalTransactions";
    private static final String REMOTE_TRANSACTIONS_NAME = "remoteTransactions";
    private static final String COMPLETED_TRANSACTIONS_NAME = "completedTransactions";

    /**
     * Resolved once in the constructor and then applied to the manager's global component registry
     * on every getComponents call.
     */
    private Field namedComponents;
    private DefaultCacheManager manager;

    public InfinispanTransactionsAccessor(DefaultCacheManager manager) throws Exception
    {
        this.manager = manager;
        makeNamedComponentsAccessible();
        makeTransactionsMapAccessible();
    }

    public ConcurrentMap<GlobalTransaction, Long> getCompletedTransactionsMap(TransactionTable tr) throws Exception
    {
        return (ConcurrentMap<GlobalTransaction, Long>)getTransactionTableFieldValue(COMPLETED_TRANSACTIONS_NAME, tr);
    }

    public ConcurrentMap<GlobalTransaction, LocalTransaction> getGlobalToLocalTransationsMap(TransactionTable tr)
            throws Exception
    {
        return (ConcurrentMap<GlobalTransaction, LocalTransaction>)getTransactionTableFieldValue(GLOBAL_TO_LOCAL_TRANSACTIONS_NAME,
                tr);
    }

    /**
     * Throws FxException for an unknown region; the cast takes the cache returned by the manager
     * to be a CacheImpl.
     */
    public List<CommandInterceptor> getInterceptors(String regionName) throws Exception
    {
        checkRegionExists(regionName);
        return ((CacheImpl)manager.getCache(regionName)).getInterceptorChain();
    }

    public ConcurrentMap<Transaction, LocalTransaction> getLocalTransactionsMap(TransactionTable tr) throws Exception
    {
        return (ConcurrentMap<Transaction, LocalTransaction>)getTransactionTableFieldValue(LOCAL_TRANSACTIONS_NAME,
                tr);
    }

    /**
     * A registry whose TransactionTable is absent or is not the InfinispanTransactionTable
     * override fails the instanceof test and is left out, so a region can exist yet have no entry
     * here.
     */
    public Map<String, TransactionTable> getRegionsTransactionTables() throws Exception
    {
        ConcurrentMap<String, ComponentRegistry> components = getComponents();

        Map<String, TransactionTable> filtered = new HashMap<>();

        for(Map.Entry<String, ComponentRegistry> entry: components.entrySet())
        {
            TransactionTable txTable = entry.getValue()
                    .getLocalComponent(TransactionTable.class);

            if(!(txTable instanceof InfinispanTransactionTable))
                continue;

            filtered.put(entry.getKey(), txTable);
        }

        return filtered;
    }

    /**
     * Returns null when the region exists but its table was filtered out; the whole table map is
     * rebuilt on each call.
     */
    public TransactionTable getRegionTransactionTable(String regionName) throws Exception
    {
        checkRegionExists(regionName);
        return getRegionsTransactionTables().get(regionName);
    }

    public ConcurrentMap<GlobalTransaction, RemoteTransaction> getRemoteTransactionsMap(TransactionTable tr)
            throws Exception
    {
        return (ConcurrentMap<GlobalTransaction, RemoteTransaction>)getTransactionTableFieldValue(REMOTE_TRANSACTIONS_NAME,
                tr);
    }

    /**
     * Exceptions are logged and returned as text rather than thrown.
     */
    public String getStatsForAllRegions()
    {
        try
        {
            return buildMessage(getRegionsTransactionTables());
        }
        catch(Exception e)
        {
            logger.error(e.getMessage(), e);
            return "Error occured: " + e.toString() + ". Check log for more info";
        }
    }

    public String getStatsForRegion(String regionName)
    {
        try
        {
            checkRegionExists(regionName);
            TransactionTable table = getRegionsTransactionTables().get(regionName);
            return getStatsMessageByTable(regionName, table);
        }
        catch(Exception e)
        {
            logger.error(e.getMessage(), e);
            return "Error occured: " + e.toString() + ". Check log for more info";
        }
    }

    /**
     * Works on the override instances too, since the field is declared on their TransactionTable
     * base class.
     */
    public Object getTransactionTableFieldValue(String fieldName, Object tableObject) throws Exception
    {
        return getFieldValue(TRANSACTION_TABLE_CLASS, fieldName, TRANSACTION_TABLE_ACCESSIBLE_FIELDS,
                tableObject);
    }

    /**
     * Returns the first TxInterceptor in the region's chain, or null when there is none. Casting
     * through Object lets the instanceof test and the cast compile whatever the declared relation
     * between the two types.
     */
    public TxInterceptor getTxInterceptor(String region) throws Exception
    {
        List<CommandInterceptor> interceptors = getInterceptors(region);
        for(CommandInterceptor commandInterceptor: interceptors)
        {
            if((Object)commandInterceptor instanceof TxInterceptor)
            {
                return (TxInterceptor)(Object)commandInterceptor;
            }
        }
        return null;
    }

    /**
     * Interceptor fields are not pre-registered, so the first read of each name resolves it with
     * getDeclaredField on TxInterceptor.
     */
    public Object getTxInterceptorFieldValue(String fieldName, Object txInterceptorObject) throws Exception
    {
        return getFieldValue(TX_INTERCEPTOR_CLASS, fieldName, TX_INTERCEPTOR_ACCESSIBLE_FIELDS, txInterceptorObject);
    }

    public void makeFieldInTxInterceptorAccessible(String fieldName) throws Exception
    {
        makeFieldAccessible(TX_INTERCEPTOR_CLASS, fieldName, TX_INTERCEPTOR_ACCESSIBLE_FIELDS);
    }

    public void makeTransactionTableFieldAccessible(String fieldName) throws Exception
    {
        makeFieldAccessible(TRANSACTION_TABLE_CLASS, fieldName, TRANSACTION_TABLE_ACCESSIBLE_FIELDS);
    }

    /**
     * Idle tables contribute empty strings, so the fallback text appears when every region is idle
     * or no table passed the filter.
     */
    private String buildMessage(Map<String, TransactionTable> data) throws Exception
    {
        StringBuilder sb = new StringBuilder();
        for(Map.Entry<String, TransactionTable> entry: data.entrySet())
        {
            sb.append(getStatsMessageByTable(entry.getKey(), entry.getValue()));
        }

        if(sb.length() == 0)
            sb.append("There is no active transactions");

        return sb.toString();
    }

    /**
     * Exact, case-sensitive match against the manager's cache names, shared by the per-region
     * methods.
     */
    private void checkRegionExists(String regionName) throws Exception
    {

        if(!manager.getCacheNames().contains(regionName))
            throw new FxException("Region with name " + regionName + "doesn`t exist");
    }

    private ConcurrentMap<String, ComponentRegistry> getComponents() throws Exception
    {
        try
        {
            return (ConcurrentMap<String, ComponentRegistry>)namedComponents.get(manager
                    .getGlobalComponentRegistry());
        }
        catch(IllegalArgumentException | IllegalAccessException e)
        {
            logger.error("Error getting manager components: " + e.toString(), e);
            throw e;
        }
    }

    /**
     * A name missing from the cache is resolved and stored before the read; a name the class does
     * not declare raises NoSuchFieldException.
     */
    private Object getFieldValue(Class<?> clazz, String fieldName, Map<String, Field> fields, Object object)
            throws Exception
    {
        if(!fields.containsKey(fieldName))
        {
            makeFieldAccessible(clazz, fieldName, fields);
        }

        return fields.get(fieldName).get(object);
    }

    /**
     * Only the remote map is null-checked; the other three are read as non-null. Example: local 2,
     * global-to-local 1, remote null, completed 0 sum to 3, so a block is produced with remote
     * shown as 0, while all zeros give an empty string. Each block starts with a newline, so
     * blocks joined by buildMessage stay apart.
     */
    private String getStatsMessageByTable(String regionName, TransactionTable table) throws Exception
    {
        int localSize = getLocalTransactionsMap(table).size();
        int globalSize = getGlobalToLocalTransationsMap(table).size();
        Map<GlobalTransaction, RemoteTransaction> remoteVal = getRemoteTransactionsMap(table);

        int remoteSize = remoteVal == null ? 0 : remoteVal.size();
        int completedSize = getCompletedTransactionsMap(table).size();

        if(localSize + globalSize + remoteSize + completedSize > 0)
            return String.format(
                    "\nRegion name : %s\nLocal transactions size: %s\nGlobal transactions count: %s\nRemote transactions count: %s\nCompleted transactions count: %s",
                    regionName, localSize, globalSize, remoteSize, completedSize);
        return "";
    }

    /**
     * Replaces any existing entry for the name; setAccessible(true) is what lets a later get read
     * a private field.
     */
    private void makeFieldAccessible(Class<?> clazz, String fieldName, Map<String, Field> fields)
            throws NoSuchFieldException, SecurityException
    {
        Field f = clazz.getDeclaredField(fieldName);
        f.setAccessible(true);
        fields.put(fieldName, f);
    }

    private void makeNamedComponentsAccessible() throws Exception
    {
        try
        {
            namedComponents = GLOBAL_COMPONENT_REGISTRY_CLASS.getDeclaredField("namedComponents");
            namedComponents.setAccessible(true);
        }
        catch(NoSuchFieldException | SecurityException e)
        {
            logger.error("Error accessing named components accessible: " + e.toString(), e);
            throw e;
        }
    }

    /**
     * The error is logged before being rethrown, so the constructor fails on the first unresolved
     * name.
     */
    private void makeTransactionsMapAccessible() throws Exception
    {
        try
        {
            makeTransactionTableFieldAccessible(LOCAL_TRANSACTIONS_NAME);
            makeTransactionTableFieldAccessible(GLOBAL_TO_LOCAL_TRANSACTIONS_NAME);
            makeTransactionTableFieldAccessible(REMOTE_TRANSACTIONS_NAME);
            makeTransactionTableFieldAccessible(COMPLETED_TRANSACTIONS_NAME);
        }
        catch(NoSuchFieldException | SecurityException e)
        {
            logger.error("Error accessing transaction fields: " + e.toString(), e);
            throw e;
        }
    }
}
