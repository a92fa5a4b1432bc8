package ru.weldalix.core.server.flex.spi;

import org.hibernate.engine.jdbc.internal.JdbcServicesImpl;

/**
 * Собственный сервис {@link org.hibernate.engine.jdbc.spi.JdbcServices}, который
 * {@link HibernateServiceRegistryWrapper} подставляет вместо стандартного сервиса реестра
 * Hibernate
 */
public class CustomJdbcServicesImpl extends JdbcServicesImpl
{
    /**
     * Changing this value breaks reading instances serialized with the old one.
     */
    private static final long serialVersionUID = 1L;
}
