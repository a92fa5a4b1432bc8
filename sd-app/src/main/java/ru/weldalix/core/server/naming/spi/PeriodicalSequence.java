package ru.weldalix.core.server.naming.spi;

import javax.persistence.Cacheable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * Периодическая последовательность
 */
@Entity
@Table(name = "tbl_sys_sequence")
@Cacheable
@Cache(usage = CacheConcurrencyStrategy.TRANSACTIONAL)
public class PeriodicalSequence
{
    /**
     * Идентификатор
     */
    @Id
    @Column(name = "id", nullable = false)
    private String id;

    /**
     * Период
     */
    @Column(name = "period", nullable = false)
    private long period;

    /**
     * Значение последовательности
     */
    @Column(name = "value", nullable = false)
    private int value;

    /**
     * Конструктор по умолчанию
     */
    public PeriodicalSequence()
    {
    }

    /**
     * Конструктор
     *
     * @param id
     *            - идентификатор
     * @param period
     *            - период
     * @param val
     *            - значение последовательности
     */
    public PeriodicalSequence(String id, long period, int val)
    {
        // A new sequence starts at period 0 and value 0 as created by the DAO.
        this.id = id;
        this.period = period;
        this.value = val;
    }

    /**
     * Получить идентификатор
     *
     * @return идентификатор
     */
    public String getId()
    {
        return this.id;
    }

    /**
     * Получить период
     *
     * @return период
     */
    public long getPeriod()
    {
        return this.period;
    }

    /**
     * Получить значение
     *
     * @return значение
     */
    public int getValue()
    {
        // The value is an int, so the counter is limited to the int range within one period.
        return this.value;
    }

    /**
     * Установить идентификатор
     *
     * @param id
     *            - идентификатор
     */
    public void setId(String id)
    {
        this.id = id;
    }

    /**
     * Установить период
     *
     * @param period
     *            - период
     */
    public void setPeriod(long period)
    {
        this.period = period;
    }

    /**
     * Установить значение
     *
     * @param val - значение
     */
    public void setValue(int val)
    {
        this.value = val;
    }
}
