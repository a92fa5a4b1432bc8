package ru.weldalix.metainfo.server.spi.dispatch.eventaction;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Set;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.escalation.EscalationSchemeLevelValue;
import ru.weldalix.core.server.escalation.EscalationSchemeValue;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.eventaction.EventAction;

/**
 * Сервис проверки наличия EventAction в схемах эскалаций
 */
@Component
public class EventActionEscalationChecker
{    
    @Inject
    MetainfoService metainfoService;

    @Inject
    I18nUtil i18nUtil;
    
    /**
     * Предикат позволяющий фильтровать коллекцию модулей эскалаций по уровню 
     * действий главного уровня
     * 
     * 
     */
    public static final class EscalationEventActionFilter implements Predicate<EscalationSchemeValue>
    {
        
        /** Код проверяемого действия */
        private final String eventActionCode;
        
        /**
         * Конструктор
         * 
         * @param eventActionCode - код действия
         */
        public EscalationEventActionFilter(String eventActionCode)
        {
            this.eventActionCode = eventActionCode;
        }

        @Override
        public boolean apply(EscalationSchemeValue input)
        {
            // Null schemes never match, so they are never reported as blocking.
            if(input == null)
            {
                return false;
            }
            // Matches a scheme when at least one of its levels lists the action code.
            return !Collections2.filter(input.getLevels(), new EscalationLevelEventActionFilter(
                    eventActionCode)).isEmpty(); 
        }
        
    }
    
    /**
     * Предикат, позволяющий фильтровать схему эскалации по совпадению fqn-ов
     * действия и схемы эскалации( для проверки необходимости удаления этого действия из этой изменяемой 
     * схемы эскалации)
     * 
     * 
     */
    public static final class EscalationFqnFilter implements Predicate<EscalationSchemeValue>
    {
        /** Фильтр действия */
        private final EscalationEventActionFilter eventActionFilter;
        
        /** Проверяемое действие */
        private final EventAction eventAction;
        /**
         * Конструктор
         * 
         * @param eventAction - проверяемое действие
         */
        public EscalationFqnFilter(EventAction eventAction)
        {
            this.eventActionFilter = new EscalationEventActionFilter(eventAction.getCode());
            this.eventAction = eventAction;
        }

        @Override
        public boolean apply(EscalationSchemeValue input)
        {
            if(input == null)
            {
                return false;
            }
            
            // A scheme that does not use the action at all is never reported.
            if( !eventActionFilter.apply(input))
            {
                return false;
            }
            // Copies into new sets so retainAll does not change the scheme or the action.
            Set<ClassFqn> schemeFqns = Sets.newHashSet(input.getTargetTypes());
            Set<ClassFqn> eventActionFqns = Sets.newHashSet(eventAction.getLinkedClasses());
            int eventActionFqnCount = eventActionFqns.size();
            schemeFqns.retainAll(eventActionFqns);
            int eventActionFqnInSchemeCount = schemeFqns.size();
            // True when some linked class of the action is not among the scheme's target types.
            // Example: action classes {A, B}, scheme targets {A, C}: 2 vs 1, so the scheme
            // matches.
            return eventActionFqnCount != eventActionFqnInSchemeCount;
        }
    }
    
    /**
     * Предикат позволяющий фильтровать действия по схеме эскалации уровня
     * 
     * 
     */
    private static final class EscalationLevelEventActionFilter implements
    Predicate<EscalationSchemeLevelValue>
    {

        /** Код проверяемого действия */
        private final String eventActionCode;
        
        /**
         * Конструктор
         * 
         * @param eventActionCode - код действия
         */
        public EscalationLevelEventActionFilter(String eventActionCode)
        {
            this.eventActionCode = eventActionCode;
        }
        
        @Override
        public boolean apply(EscalationSchemeLevelValue input)
        {
            if(input == null)
            {
                return false;
            }
            return input.getActions().contains(eventActionCode);
        }
        
    }
    
    /**
     * Выполнить проверку, а в случае непройденной проверки
     * выбросить исключение, содержащее список наименований
     * некорретных модулей эскаляций
     * 
     * @param predicate - предикат, позволяющий отфильтровать некорректные модули эскалаций        
     */
    public void performCheck(Predicate<EscalationSchemeValue> predicate)
            throws EventActionInEscalationsException
    {
        // The filtered view is lazy; isEmpty and the titles below evaluate the predicate again on
        // the current schemes.
        Collection<EscalationSchemeValue> badEscalationSchemes = Collections2
                .filter(metainfoService.getEscalationSchemes(), predicate);
        if(badEscalationSchemes.isEmpty())
        {
            return;
        }
        Collection<String> titles = Collections2.transform(badEscalationSchemes,
                i18nUtil.getTitleExtractor());
        // Titles are joined with ", ", and the flag is true only when exactly one scheme failed.
        throw new EventActionInEscalationsException(StringUtilities.join(titles, ", "), titles.size() == 1);
    }

}
