package ru.weldalix.metainfo.shared.elements;

/**
 * Маркер прокси-объекта, подменяющего элемент метаинформации
 */
public interface IsReplacementProxy
{
    /**
     * @return подменяемый объект
     */
    Object getTarget();
}
