package ru.weldalix.core.server.hquery;

import org.hibernate.Query;
import org.hibernate.Session;

import ru.weldalix.core.server.hquery.impl.ParameterNameGenerator;

/**
 * Элемент, который может быть добавлен в HCriteria
 */
public interface HCriterion
{

	/**
	 * Вызывается после выполнения запроса в указанной сессии.
	 */
    public void afterQuery(Session session);

    /**
	 * Добавление HQL части запроса.
	 * 
     * @param query строка запроса, к которой добавляется часть критерия.
	 * @param parameterCounter счетчик параметров для формирования уникальных имен параметров в запросе.
	 */
    public void append(StringBuilder query, ParameterNameGenerator parameterCounter);

    /**
     * Binds the values for the parameter names produced in append; it must run on the query built
     * from that same text.
     */
    public void setParameters(Query query);

}
