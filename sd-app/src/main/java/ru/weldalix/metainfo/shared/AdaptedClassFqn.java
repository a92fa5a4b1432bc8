package ru.weldalix.metainfo.shared;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * Представление {@link ClassFqn} для сохранения в XML в виде строки (например, среди значений
 * произвольного типа). Хранит строковое представление FQN, поэтому подклассы FQN (например,
 * {@link TitledClassFqn}) сохраняются как обычный FQN.
 */
@SuppressWarnings("serial")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AdaptedClassFqn")
public class AdaptedClassFqn implements Serializable
{
    @XmlValue
    private String fqn;

    public AdaptedClassFqn(ClassFqn fqn)
    {
        // A null fqn throws NullPointerException here.
        this.fqn = fqn.toString();
    }

    /**
     * Для JAXB
     */
    protected AdaptedClassFqn()
    {
    }

    /**
     * @return FQN метакласса
     */
    public ClassFqn getFqn()
    {
        // Parsed on every call, so it always returns a plain ClassFqn, even if a subclass was
        // passed in.
        return ClassFqn.parse(fqn);
    }
}
