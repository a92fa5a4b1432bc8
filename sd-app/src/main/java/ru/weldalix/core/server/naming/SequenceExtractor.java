package ru.weldalix.core.server.naming;

/**
 * 
 * Экстрактор номера последовательности 
 * 
 */
public interface SequenceExtractor
{

    /**
     * Возвращает код последовательности
     * @param key обычно это объект для генерации
     */
    public String getSequenceId(Object key);
}
