/*
 * Vetoes or adjusts the deletion of a metaclass depending on which escalation schemes still target
 * it. Before deletion, onApplicationEvent reads all schemes from the metainfo service and splits
 * them with two predicates: schemes listing the metaclass fqn itself, and schemes listing the fqn
 * parsed from its id. If every scheme in the first group is also in the second, the metaclass is
 * removed from the second group's target types, and each of those schemes is re-registered and
 * saved. Otherwise the event is cancelled with a message naming the schemes that block it.
 */
package ru.weldalix.core.server.escalation;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.common.FormattersSrv;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.server.util.ErrorDetails;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.metainfo.server.BeforeMetaClassDeleteEvent;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Обработчик события удаления метакласса для эскалаций
 */
@Component("DelMetaClassEventListenerForEscalationScheme")
public class EscalationSchemeDelMetaClassEventListener implements ApplicationListener<BeforeMetaClassDeleteEvent>
{
    /**
     * Предикат для поиска эскалаций для класса
     */
    private static class EscalationSchemeForClassPredicate implements Predicate<EscalationSchemeValue>
    {
        private final ClassFqn fqn;

        /**
         * Конструктор предиката
         * 
         * @param fqn
         *            - код класса, с которым проверяются эскалации
         */
        public EscalationSchemeForClassPredicate(ClassFqn fqn)
        {
            this.fqn = fqn;
        }

        /**
         * Always false for a class fqn, so when a class is deleted no scheme counts as covered.
         * For other fqns a scheme matches when its targets contain ClassFqn.parse(fqn.getId()).
         */
        @Override
        public boolean apply(EscalationSchemeValue input)
        {
            if (input == null)
            {
                return false;
            }
            // для классов проверку не делаем
            return !fqn.isClass() && input.getTargetTypes().contains(ClassFqn.parse(fqn.getId()));
        }
    }

    /**
     * Предикат для поиска эскалаций для метаклассов
     */
    private static class EscalationSchemeMetaClassPredicate implements Predicate<EscalationSchemeValue>
    {
        private final ClassFqn fqn;

        /**
         * Конструктор предиката
         * 
         * @param fqn
         *            - код класса, с которым проверяются эскалации
         */
        public EscalationSchemeMetaClassPredicate(ClassFqn fqn)
        {
            this.fqn = fqn;
        }

        @Override
        public boolean apply(EscalationSchemeValue input)
        {
            if (input == null)
            {
                return false;
            }
            // Matches only when the deleted fqn itself appears among the scheme's target types.
            return input.getTargetTypes().contains(fqn);
        }
    }

    @Inject
    MessageFacade messages;
    @Inject
    MetainfoService metainfoService;
    @Inject
    FormattersSrv formatters;
    @Inject
    MetaStorageService metastorageService;
    @Inject
    I18nUtil i18nUtil;

    @Override
    public void onApplicationEvent(BeforeMetaClassDeleteEvent event)
    {
        MetaClass mc = (MetaClass)event.getSource();

        // Получаем все эскалации, которые ссылаются на переданный метакласс
        Collection<EscalationSchemeValue> schemes = metainfoService.getEscalationSchemes();
        // Copied into a HashSet so the overlap can be removed below. EscalationSchemeValue does
        // not override equals or hashCode, so removal works by instance identity against the same
        // scheme objects.
        Collection<EscalationSchemeValue> schemesWithMetaClass = Sets
                .newHashSet(Collections2.filter(schemes, new EscalationSchemeMetaClassPredicate(mc.getFqn())));

        // Получаем список эскалаций, которые ссылаются на класс этого метакласса
        Collection<EscalationSchemeValue> schemesWithClass = Collections2.filter(schemes,
                new EscalationSchemeForClassPredicate(mc.getFqn()));

        // Leaves only schemes that list the metaclass but not the parsed fqn. Example: A targets
        // [parsed, type] and B targets [type]. A is removed, while B stays and blocks the
        // deletion.
        schemesWithMetaClass.removeAll(schemesWithClass);

        // Если список пустой, значит метакласс используется только в эскалациях, которые ссылаются и на его класс
        if (schemesWithMetaClass.isEmpty())
        {
            // убираем удаляемый метакласс из типов объектов эскалаций, которые ссылаются на его класс
            for (EscalationSchemeValue scheme : schemesWithClass)
            {
                // The list is edited in place and set back. The scheme is then re-registered with
                // the metainfo service and persisted under the escalationScheme key with its code.
                // Every scheme matched through the parsed fqn is saved, whether or not it listed
                // the metaclass.
                ArrayList<ClassFqn> targetTypes = scheme.getTargetTypes();
                targetTypes.remove(mc.getFqn());
                scheme.setTargetTypes(targetTypes);
                metainfoService.addEscalationScheme(scheme);
                metastorageService.save(scheme, "escalationScheme", scheme.getCode());
            }
            return;
        }

        // Sorted case-insensitively by title, so the message lists the schemes in title order.
        List<EscalationSchemeValue> sortedSchemes = Lists.newLinkedList(schemesWithMetaClass);
        Collections.sort(sortedSchemes, i18nUtil.getCaseInsensitiveTitleComparator());
        String existedObjects = formatters.formatI18nObjectsExistingInValueMaps(sortedSchemes);
        event.cancel();
        // Compares the full count of blocking schemes with ErrorDetails.MAX_FOUND_OBJECTS, not the
        // formatted text.
        event.setManyFoundReasons(schemesWithMetaClass.size() > ErrorDetails.MAX_FOUND_OBJECTS);
        // The message wording depends on whether a class or a type is being deleted.
        String messageCode = mc.getFqn().isClass() ? "metainfo.clazzLower" : "metainfo.typeLower";
        String title = messages.getMessage(messageCode, mc.getTitle());
        String msg = messages.getMessage("hasReferencedEscalationSchemes", existedObjects, title);
        event.addMessage(msg);
    }
}
