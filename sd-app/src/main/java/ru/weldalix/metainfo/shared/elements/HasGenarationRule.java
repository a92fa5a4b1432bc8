package ru.weldalix.metainfo.shared.elements;

/**
 * Элемент, значение которого может формироваться по правилу
 */
public interface HasGenarationRule
{
    /**
     * @return правило формирования значения
     */
    String getGenerationRule();

    /**
     * @return <code>true</code>, если значение формируется по правилу
     */
    Boolean isUseGenerationRule();
}
