package ru.weldalix.core.server.jta.ds;

import ru.weldalix.core.server.jta.managed.local.TransactionalDataSource;

/**
 * Фабрика для создания JTA-enable DataSource'ов
 */
public interface IJTADataSourceFactory
{
	/**
	 * Создает JTA-ный DataSource
	 *
	 * @return созданный DataSource
	 */
	TransactionalDataSource createJTADataSource();
}
