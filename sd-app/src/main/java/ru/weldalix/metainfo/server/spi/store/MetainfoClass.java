/*
 * Wraps one metaclass as the metainfo-class root element, so a single system or user metaclass can
 * be read or written on its own. JAXB binds the clazz field directly and picks the concrete type
 * from the element name. The two static functions unwrap a container to its metaclass or to that
 * metaclass's fqn, for use with Guava transforms.
 */
package ru.weldalix.metainfo.server.spi.store;

import com.google.common.base.Function;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Контейнер для метакласса.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "clazz" })
@XmlRootElement(name = "metainfo-class")
public class MetainfoClass
{
    public static final Function<MetainfoClass, MetaClass> EXTRACTOR;

    public static final Function<MetainfoClass, ClassFqn> FQN_EXTRACTOR;

    static
    {
        EXTRACTOR = new Function<MetainfoClass, MetaClass>()
        {
            @Override
            @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
            public MetaClass apply(MetainfoClass input)
            {
                return input.getClazz();
            }
        };

        FQN_EXTRACTOR = new Function<MetainfoClass, ClassFqn>()
        {
            @Override
            @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
            public ClassFqn apply(MetainfoClass input)
            {
                // Throws a NullPointerException if the container holds no metaclass, because
                // getClazz() is not checked before getFqn().
                return input.getClazz().getFqn();
            }
        };
    }

    // Element system-metaclass maps to SystemMetaClass and user-metaclass to UserMetaClass, so the
    // element name decides which subclass is built.
    @XmlElements({
        @XmlElement(name = "system-metaclass", type = SystemMetaClass.class),
        @XmlElement(name = "user-metaclass", type = UserMetaClass.class)
        , @XmlElement(name = "class")
    })
    protected MetaClass clazz;

    public MetaClass getClazz()
    {
        return clazz;
    }

    public void setClazz(MetaClass value)
    {
        this.clazz = value;
    }
}
