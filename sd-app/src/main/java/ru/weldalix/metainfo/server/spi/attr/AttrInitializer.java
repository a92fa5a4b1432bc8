/*
 * Base for attribute initializers. The element-level applicability check gets the element's Java
 * type from AnnotationHelper and passes it to the class-level overload. That overload rejects
 * everything unless a subclass overrides it.
 */
package ru.weldalix.metainfo.server.spi.attr;

import java.lang.reflect.AnnotatedElement;

import javax.inject.Inject;

import ru.weldalix.common.server.utils.AnnotationHelper;
import ru.weldalix.metainfo.server.spi.HardcodedMetaClassInitializer;

/**
 * Абстрактный класс, определяющий логику инициализации аттрибута по данным методу/геттеру
 */
public abstract class AttrInitializer implements IAttrInitializer
{
    @Inject
    protected AnnotationHelper annoHelper;

    @Override
    public boolean isApplicable(AnnotatedElement element, String typeCode)
    {
        // This needs annoHelper to be injected before any applicability check that goes through
        // this overload.
        return isApplicable(annoHelper.getElementType(element), typeCode);
    }

    public boolean isApplicable(Class<?> type, String typeCode)
    {
        // Default rejection, so a subclass must override this overload or the element overload to
        // ever be picked.
        return false;
    }

    protected String getHardcodedClassId(Class<?> clz)
    {
        return HardcodedMetaClassInitializer.getClassId(clz);
    }
}
