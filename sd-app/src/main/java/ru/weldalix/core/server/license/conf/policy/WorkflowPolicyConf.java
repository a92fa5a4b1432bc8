/*
 * JAXB binding for the list of allowed status transitions in a class lifecycle licensing policy.
 * Fields are bound directly, and a nested Transitions wrapper holds the repeated transition
 * elements, each a from/to pair.
 */
package ru.weldalix.core.server.license.conf.policy;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Конфигурация политики лицензирования жизненного цикла класса: разрешенные переходы
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "workflowPolicy")
public class WorkflowPolicyConf
{
    /**
     * Список переходов
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Transitions
    {
        @XmlElement(name = "transition")
        protected List<TransitionPolicyConf> transition;

        public List<TransitionPolicyConf> getTransition()
        {
            // The list is created on first access, so callers get an empty, modifiable list when
            // no transition elements were read.
            if (transition == null)
            {
                transition = new ArrayList<>();
            }
            return transition;
        }
    }

    /**
     * With field access and no annotation, this binds to an element named transitions; it stays
     * null when that element is absent.
     */
    protected Transitions transitions;

    public Transitions getTransitions()
    {
        return transitions;
    }
}
