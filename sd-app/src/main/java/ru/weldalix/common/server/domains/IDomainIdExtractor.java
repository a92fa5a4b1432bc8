package ru.weldalix.common.server.domains;

/**
 * Интерфейс для получения идентификатора класса
 *
 * @param <Domain> класс описывающий домен
 */
public interface IDomainIdExtractor<Domain>
{
    /**
     * Сравнение двух доменов. Сравнить может только домены, которые можно привести к Domain.
     *
     * @param domain1 первый домен
     * @param domain2 второй домен
     * @return 1 - domain1 является родителем domain2 <br>
     *         0 - domain1 равен domain2 <br>
     *         -1 - domain1 дочерний domain2 <br>
     */
    int compare(Domain domain1, Domain domain2);

    /**
     * Определение домена по переданному объекту
     *
     * @param object - объект, по которому надо определить домен
     */
    Domain extractDomain(Object object);

    /**
     * Получение идентификатора класса, соответствующего домену
     *
     * @param domain домен
     */
    String extractDomainId(Domain domain);

    /**
     * Получение родительского домена
     *
     * @param domain домен
     */
    Domain extractParentDomain(Domain domain);

    /**
     * Получение идентификатора родительского домена по указанному идентификатору домена
     *
     * @param domainId идентификатор домена
     */
    String extractParentDomainId(String domainId);

    /**
     * Получение домена из строкового представления идентификатора
     * 
     * @param domainId идентификатор домена
     */
    Domain getDomain(String domainId);
}
