/*
 * Builds the transaction table component. It asks the standard factory for an instance and, when
 * that instance is a TransactionTable, returns a new InfinispanTransactionTable in its place.
 */
package ru.weldalix.core.server.cache.infinispan.overrides;

import org.infinispan.factories.TransactionTableFactory;
import org.infinispan.factories.annotations.DefaultFactoryFor;
import org.infinispan.transaction.TransactionTable;

/**<p>
 * Перехват стандартной фабрики таблицы транзакций
 * 
 */
@DefaultFactoryFor(classes = TransactionTable.class)
public class InfinispanTransactionTableFactory extends TransactionTableFactory
{
	/**
	 * {@inheritDoc}
	 */
	@Override
	@SuppressWarnings("unchecked")
	public <T> T construct(Class<T> componentType)
	{
		//стандартный инстанс
		T result = super.construct(componentType);
		//ковыряем его
		if(result instanceof TransactionTable && !TransactionTable.class.isInterface())
		{
			//подменяем на свою реализацию
			result = (T)new InfinispanTransactionTable();
		}
		else
		{
			// Any other result is returned unchanged and only reported on standard error.
			System.err.println("Unknown Transaction Table " + result.getClass().getName());
		}
		//отдаём
		return result;
	}
}
