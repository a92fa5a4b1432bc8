/*
 * Base for timer attribute initializers, where each subclass fixes a type code, the Java class it
 * matches, an accessor name and the time metrics it accepts. When it is picked, init writes the
 * type code and reads the type's "definition" property. It then looks up that timer definition
 * through the metainfo service and checks that the definition's metric is one of the allowed ones.
 * If both checks pass, it sets the accessor on the attribute declared in the metaclass. Any failed
 * check throws ClassMetainfoServiceException with a message from MessageFacade.
 */
package ru.weldalix.metainfo.server.spi.attr;

import java.lang.reflect.AnnotatedElement;
import java.util.Arrays;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.timer.definition.TimerDefinition;
import ru.weldalix.metainfo.server.ClassMetainfoServiceException;
import ru.weldalix.metainfo.server.annotations.Attribute;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.elements.AttributeImpl;
import ru.weldalix.metainfo.server.spi.elements.AttributeTypeImpl;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Базовый класс по инициализации атрибута для таймеров
 *
 */
public abstract class AbstractTimerInitializer extends AttrInitializer
{
    /**
     * Provides the localized validation messages for the thrown errors. It is injected, so init
     * only works on a container-managed instance.
     */
    @Inject
    MessageFacade messages;

    private final String code;
    /**
     * isApplicable compares this with equals, so subclasses or implementations of this class do
     * not match.
     */
    private final Class<?> clazz;
    private final String accessor;
    /**
     * An empty varargs array makes every definition fail the metric check in init.
     */
    private final TimerDefinition.TimeMetric[] metrics;

    protected AbstractTimerInitializer(String code, Class<?> clazz, String accessor, TimerDefinition.TimeMetric... metrics)
    {
        this.code = code;
        this.clazz = clazz;
        this.accessor = accessor;
        this.metrics = metrics;
    }

    @Override
    public void init(MetainfoServiceBean metainfoService, AttributeTypeImpl type, AnnotatedElement element, Attribute attrAnnot)
    {
        AttributeImpl attribute = type.getAttribute();
        ClassFqn fqn = type.getMetaClass().getFqn();
        type.setCode(code);
        final String definition = (String)type.getProperty("definition");
        // A null or empty definition uses a message with only the class fqn and attribute code.
        // throwError also passes the definition name.
        if (StringUtilities.isEmpty(definition)) {
            String message = messages.getMessage("metainfoValidation.timerAttributeError", fqn, attribute.getCode());
            throw new ClassMetainfoServiceException(message);
        }
        TimerDefinition timerDefinition = metainfoService.getTimerDefinition(definition);
        // throwError always throws, so the metric check below never sees a null definition.
        if (null == timerDefinition) {
            throwError("metainfoValidation.timerAttributeDefinitionError", fqn, attribute, definition);
        }
        // For example, BackTimerAttrInitializer allows only FLOAT, so a definition with any other
        // metric fails here.
        final boolean possible = CollectionUtils.contains(Arrays.asList(metrics), timerDefinition.getTimeMetric());
        if (!possible) {
            throwError("metainfoValidation.timerAttributePossibleError", fqn, attribute, definition);
        }

        // устанавливаем accessor
        attribute.getMetaClass().getDeclaredAttribute(attribute.getCode()).setAccessor(accessor);
    }

    @Override
    public boolean isApplicable(Class<?> type, String typeCode)
    {
        return clazz.equals(type);
    }

    /**
     * Passes the fqn, the attribute code and the definition name as message arguments, and always
     * throws instead of returning.
     */
    protected void throwError(String msg, ClassFqn fqn, AttributeImpl attribute, String definition)
    {
        String message = messages.getMessage(msg, fqn, attribute.getCode(), definition);
        throw new ClassMetainfoServiceException(message);
    }
}
