package ru.weldalix.metainfo.server.spi;

import org.springframework.stereotype.Component;

import ru.weldalix.metainfo.server.spi.elements.AttributeImpl;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Инициализация типов, которые назначены полям ввода в атрибутах классов. 
 * Вызывает {@link AttributeImpl#recalcPermittedTypes()} для атрибутов всех неабстрактных классов.
 */
@Component
public class PermittedTypesInitializer implements IServiceInitializer<MetainfoServiceBean>
{

    /**
     * Abstract classes are skipped, so their attributes are not recalculated here. An inherited
     * attribute may be recalculated once for each concrete class that holds it.
     */
    @Override
    public void initialize(MetainfoServiceBean service)
    {
        // Простановка всех типов
        for (MetaClass mc : service.getMetaClasses())
        {
            // Абстрактные классы пропускаются
            if (mc.isAbstract())
                continue;
            for (Attribute attribute : mc.getAttributes())
                ((AttributeImpl)attribute).recalcPermittedTypes();
        }
    }

}
