package ru.weldalix.core.server.systeminfo.counter;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import ru.weldalix.core.shared.Constants;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Класс - конфигурация для beans, которые предоставляют информацию о количестве различных сущностей в системе
 * 
 */
@Configuration
public class CounterConfiguration
{
    /**
     * Функция создает счетчик для сотрудников
     * 
     * @return {@link EntityCounter}
     */
    @Bean
    EntityCounter getEmployeeCounter()
    {
        return createUniversal(Constants.Employee.FQN);
    }

    /**
     * Функция создает счетчик для подразделений
     * 
     * @return {@link EntityCounter}
     */
    @Bean
    EntityCounter getOuCounter()
    {
        return createUniversal(Constants.OU.FQN);
    }

    /**
     * Функция создает счетчик для обращений(serviceCall)
     * 
     * @return {@link EntityCounter}
     */
    @Bean
    EntityCounter getServiceCallCounter()
    {
        // Unlike the employee and OU counters, this one reports open and closed totals instead of
        // a single total.
        return new ServiceCallEntityCounter();
    }

    /**
     * Функция создает универсальный счетчик, который может посчитать все элементы по данному типу
     * 
     * @param fqn
     *            - тип, количество которого мы хотим посчитать
     * @return {@link EntityCounter}
     */
    private EntityCounter createUniversal(ClassFqn fqn)
    {
        // Every counter created here is returned as a bean, so the container can inject
        // metainfoService and daoFactory into its fields.
        return new UniversalEntityCounter(fqn);
    }
}
