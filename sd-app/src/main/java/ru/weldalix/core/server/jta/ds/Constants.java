package ru.weldalix.core.server.jta.ds;

/**
 * Констды для управлениями пулом DataSource'ов.
 */
public class Constants
{
	/** Тип пула dbcp */
	public static final String DBCP_CONNECTION_POOL = "dbcp";
	/** Тип пула c3p0 */
	public static final String C3P0_CONNECTION_POOL = "c3p0";
	/** Тип пула по умолчанию */
	public static final String DEFAULT_CONNECTION_POOL = DBCP_CONNECTION_POOL;
	/** Постфикс для имени класса фабрики, используется для быстрого получения имени бина фабрики по имени пула */
	public static final String FACTORY_SUFFIX = "Factory";
	/** Имя парамтера в настройках в котором указывается используемый пул */
	public static final String DB_POOL_PROPERTY = "db.pool";
	/** Путь конфиг файла используемого пула */
	public static final String DB_POOL_CONFIG = "db.pool.config";
}
