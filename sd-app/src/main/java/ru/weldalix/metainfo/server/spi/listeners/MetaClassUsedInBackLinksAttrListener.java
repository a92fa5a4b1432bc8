/*
 * Blocks deletion of a metaclass while back-link flex attributes from FlexHelper still target it.
 * onApplicationEvent passes those attributes through three filters in turn. isRelated keeps
 * attributes whose related metaclass equals the deleted fqn, getFolderPredicate drops the folder
 * class's "objects" attribute, and removeRelation drops attributes that belong to the init
 * metaclass or its children. The remaining attributes are folded into one string by
 * injectAttributes. A non-empty result cancels the event and is appended to the generic
 * delete-error text.
 */
package ru.weldalix.metainfo.server.spi.listeners;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.googlecode.functionalcollections.FunctionalIterables;
import com.googlecode.functionalcollections.Injector;

import javax.inject.Inject;

import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.flex.FlexHelper;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.metainfo.server.BeforeMetaClassDeleteEvent;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.server.spi.FoldersHelper;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.HasDeclaredMetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.ObjectAttributeType;

/**
 * Проверяет, что нет атрибутов обратных связей, ссылающихся на удаляемый метакласс
 * 
 *
 */
@Component
public class MetaClassUsedInBackLinksAttrListener implements ApplicationListener<BeforeMetaClassDeleteEvent>
{
    @Inject
    private MetainfoService metainfoService;

    @Inject
    private FlexHelper flexHelper;

    @Inject
    private MessageFacade messages;

    @Inject
    private FoldersHelper foldersHelper;

    @Override
    public void onApplicationEvent(BeforeMetaClassDeleteEvent event)
    {
        MetaClass source = (MetaClass)event.getSource();
        ClassFqn fqn = source.getFqn();
        MetaClass initMetaclass = event.getInittMetaclass();

        // The fold starts from an empty StringBuilder, so when no attribute is left the string is
        // empty and the event is not cancelled.
        String attrMessage = FunctionalIterables.make(flexHelper.getBackLinksFlexAttributes()).filter(isRelated(fqn))
                .filter(getFolderPredicate(source))
                .filter(removeRelation(initMetaclass))
                .inject(new StringBuilder(), injectAttributes())
                .toString();
        if (StringUtilities.isNotEmpty(attrMessage))
        {
            event.cancel();
            event.addMessage(messages.getMessage("MetaClass.deleteError") + attrMessage);
        }
    }

    @SuppressWarnings("unchecked")
    private Predicate<? super Attribute> getFolderPredicate(MetaClass source)
    {
        // A metaclass without folders needs no exclusion, so every attribute passes this filter.
        if (!source.isHasFolders())
            return Predicates.<Attribute> alwaysTrue();
        // убираем атрибуты objects, объявленные в классе папок
        ClassFqn folderClassFqn = foldersHelper.getFolderClassFqn(source);
        // An attribute is rejected only when both conditions hold: it is declared in the source's
        // folder class, and its code is "objects". An "objects" attribute declared anywhere else
        // still counts.
        return Predicates.not(Predicates.<Attribute> and(
                Predicates.<Attribute, ClassFqn> compose(Predicates.equalTo(folderClassFqn),
                        HasDeclaredMetaClass.DECLARED_METACLASS_EXTRACTOR),
                Predicates.<HasCode, String> compose(Predicates.equalTo("objects"), HasCode.CODE_EXTRACTOR)));
    }

    private Injector<StringBuilder, Attribute> injectAttributes()
    {
        return new Injector<StringBuilder, Attribute>()
        {
            @Override
            public StringBuilder apply(StringBuilder memo, Attribute input)
            {
                // On a class, the text names the attribute and that class. On a type, it also
                // names the owning class, taken from the type fqn by CLASS_EXTRACTOR. Entries are
                // appended with no separator, so any spacing has to come from the message
                // templates.
                ClassFqn fqn = input.getDeclaredMetaClass();
                if (fqn.isClass())
                    return memo.append(messages.getMessage("MetaClass.deleteError.attribute.class",
                            input.getTitle(),
                            metainfoService.getMetaClass(input.getDeclaredMetaClass())
                                    .getTitle()));
                else
                     return memo.append(messages.getMessage("MetaClass.deleteError.attribute.case",
                            input.getTitle(),
                            metainfoService.getMetaClass(input.getDeclaredMetaClass())
                                    .getTitle(),
                            metainfoService.getMetaClass(ClassFqn.CLASS_EXTRACTOR.apply(input.getDeclaredMetaClass()))
                                    .getTitle()));
            }
        };
    }

    private Predicate<Attribute> removeRelation(final MetaClass initMetaclass)
    {
        return new Predicate<Attribute>()
        {
            @Override
            public boolean apply(Attribute input)
            {
                ClassFqn source = input.getDeclaredMetaClass();
                // An attribute declared under a different fqn id than the init metaclass is always
                // kept. With the same id, it is dropped when its declaring fqn is the init
                // metaclass itself or a fqn that the init metaclass is parent for.
                if (!source.getId().equals(initMetaclass.getFqn().getId()))
                    return true;

                return !initMetaclass.isParentForClassFqn(source) && !initMetaclass.getFqn().equals(source);
            }
        };
    }

    private Predicate<Attribute> isRelated(final ClassFqn fqn)
    {
        return new Predicate<Attribute>()
        {
            @Override
            public boolean apply(Attribute input)
            {
                // The unchecked cast requires every back-link attribute to carry an
                // ObjectAttributeType; any other type would throw ClassCastException.
                ObjectAttributeType casted = (ObjectAttributeType)input.getType().cast();
                return casted.getRelatedMetaClass().equals(fqn);
            }
        };
    }
}
