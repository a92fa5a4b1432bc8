package ru.weldalix.mailreader.server.filters;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.SessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * DAO для элементов черного и белого списков email
 *
 */
@Component
public class BlackWhiteListDao
{
	/**
	 * лог
	 */
	protected static final Logger _log = LoggerFactory.getLogger(BlackWhiteListDao.class);
	/**
	 * HQL-запрос для получения элементов списка
	 */
	private static final String HSQL_LIST_ITEMS = "from " + BlackWhiteListItem.class.getName()
			+ " as b where b.blackListItem = :itm order by b.value asc";
	/**
	 * HQL-запрос на поиск элементов списка, входящих в email
	 */
	private static final String HSQL_FIND_ITEM = "from " + BlackWhiteListItem.class.getName()
			+ " as b where :eml like concat('%', b.value, '%') and b.blackListItem = :itm";
	
	/**
	 * Фабрика сессий
	 */
	@Inject
	@Named("sessionFactory")
	SessionFactory sessionFactory;

	/**
	 * Проверяет, содержится ли переданный email в списке запрещенных адресов
	 * @param  email - письмо, адрес которого нужно проверить
	 * @return существует ли переданный email в записях черного списка
	 */
	public boolean checkEmailBlackList(String email)
	{
		// Delegates with true to search only items flagged as black-list entries.
		return checkEmailList(email, true);
	}

	/**
	 * Проверяет, содержится ли переданный email в списке разрешенных адресов
	 * @param  email - письмо, адрес которого нужно проверить
	 * @return существует ли переданный email в записях белого списка
	 */
	public boolean checkEmailWhiteList(String email)
	{
		// Delegates with false to search only items not flagged as black-list entries.
		return checkEmailList(email, false);
	}

	/**
	 * Получает список записей списка из БД
	 * @param inBlackList - составляем список для черной или белой
	 * @return список записей
	 * @throws HibernateException
	 */
	public List<BlackWhiteListItem> listEmailItems(boolean inBlackList) throws HibernateException
	{
		// Uses the current session, so this must run inside a transaction or session bound to the
		// calling thread.
		Query query = sessionFactory.getCurrentSession().createQuery(HSQL_LIST_ITEMS);
		// Boxed to Boolean to match the mapped boolean property of the item.
		query.setParameter("itm", Boolean.valueOf(inBlackList));
		return query.list();
	}

	/**
	 * Выполняет запрос БД для проверки переданного адреса на вхождение (для белого и черного списков,
	 * в зависимости от параметра inBlackList) по всем элементам списка.
	 * @param email - письмо, адрес которого нужно проверить
	 * @param inBlackList - искать в черном или белом списках 
	 * @return содержится ли адрес в выбранном списке
	 */
	private boolean checkEmailList(String email, boolean inBlackList)
	{
		// The query matches when the stored value occurs anywhere inside the address, so a value
		// like a bare domain matches every sender at that domain; an empty stored value would
		// match every address. Matching case follows the database's LIKE rules, unlike the
		// in-memory lowercase check in the filter service.
		Query query = sessionFactory.getCurrentSession().createQuery(HSQL_FIND_ITEM);
		query.setParameter("eml", email);
		query.setParameter("itm", Boolean.valueOf(inBlackList));
		// Any number of matching rows counts as a hit; duplicates in the list do not change the
		// result.
		return query.list().size() > 0;
	}

}
