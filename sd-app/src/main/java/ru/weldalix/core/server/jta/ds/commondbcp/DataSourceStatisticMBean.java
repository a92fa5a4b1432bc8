package ru.weldalix.core.server.jta.ds.commondbcp;

/**
 * Открывает доступ к статистике по подключениям к БД
 *
 *
 */
public interface DataSourceStatisticMBean
{
	/**
	 * @return класс, который исползуется для работы с драйвером JDBC
	 */
	String getDriverClassName();

	/**
	 * @return максимум подключений к БД
	 */
	int getMaxActive();

	/**
	 * @return количество уже активных подключений к БД
	 */
	int getNumActive();

	/**
	 * @return количество коннектов к БД, которые находятся в ожидании
	 */
	int getNumIdle();

	/**
	 * @return Url БД
	 */
	String getUrl();

	/**
	 * Дает возможность увеличить количество подключения к БД без рестарта
	 *
	 * @param maxCount максимаольное количество подключений к БД
	 */
	void setMaxActive(int maxCount);
}
