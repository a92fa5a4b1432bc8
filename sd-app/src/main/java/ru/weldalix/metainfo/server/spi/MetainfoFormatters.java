package ru.weldalix.metainfo.server.spi;

import java.util.Locale;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.server.BeforeMetaClassDeleteEvent;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Бин для получения стандартных названий блоков метаинформации
 */
@Component
public class MetainfoFormatters
{

    @Inject
    MessageFacade messages;

    @Inject
    MetainfoServiceBean metainfoService;

    /**
     * Дополнить сообщение названием метакласса
     *
     * @param fqn
     *      идентификатор метакласса (определяет, класс это или тип)
     * @param mcTitle
     *      название метакласса
     * @param errorMsg
     *      - сам текст сообщения
     * @return
     *      сообщение с добавленным названием метакласса
     */
    public String addMetaclassTitleToMsg(ClassFqn fqn, String mcTitle, String errorMsg)
    {
        // A case fqn picks the type message, any other fqn picks the class message.
        String typeMessageCode = fqn.isCase() ? "metainfo.type" : "metainfo.clazz";
        StringBuilder msg = new StringBuilder(messages.getMessage(typeMessageCode, mcTitle));
        msg.append(' ').append(errorMsg);
        return msg.toString();
    }

    /**
     * получение названия класса
     *
     * @param fqn
     *      идентификатор
     * @return
     *      название класса
     */
    public String getClassTitle(ClassFqn fqn)
    {
        // Always resolves the class of the fqn, so for a type this returns the title of its parent
        // class.
        return metainfoService.getMetaClass(fqn.fqnOfClass()).getTitle();
    }

    /**
     * Полуение локализованного заголовка класса по классФКН
     *
     * @param fqn
     *      идентификатор
     * @param locale
     *      локаль (который указывается в 'i18n')
     * @return
     *      название класса
     */
    public String getClassTitle(ClassFqn fqn, Locale locale)
    {
        // Same class lookup as above, but the title is localized by the language part of the
        // locale only.
        return ObjectUtils.getLocalizedTitle(metainfoService.getMetaClass(fqn.fqnOfClass()),
                locale.getLanguage());
    }

    /**
     * Форматирование названия атрибута с метаклассом по модели "\"Название\" (Класс объекта)"
     * @param clz метакласс
     * @param attr атрибут
     * @return название атрибута с метаклассом
     */
    public String getFullAttrTitle(MetaClass clz, Attribute attr)
    {
        // Example: attribute "Status" of a type gives "\"Status\" (" followed by the type and
        // class titles and ")".
        return "\"" + attr.getTitle() + "\" (" + getMetaClassTitle(clz) + ")";
    }

    /**
     * получение шильдика для удаляемого метакласса
     *
     * @param event
     *      событие
     * @param metaClass
     *      экземпляр удаляемого метакласса
     * @return
     *      шильдик для данного метакласса
     */
    public String getMetaClassOnDeleteTitle(BeforeMetaClassDeleteEvent event, MetaClass metaClass)
    {
        // A child metaclass gets a message with its own title; for any other metaclass a fixed
        // message is used and its title is ignored.
        if(event.isChild())
            return messages.getMessage("metainfo.ChildMetaClass", metaClass.getTitle());
        return messages.getMessage("DelMetaClassActionHandler.afterDelete.type");
    }

    /**
     * Получение отображаемого пользователю названия метакласса по FQN
     *
     * @param fqn
     *      FQN искомого метакласса
     * @return
     *      отображаемое пользователю имя метакласса (для типа - вместе с названием его класса)
     */
    public String getMetaClassTitle(ClassFqn fqn)
    {
        return getMetaClassTitle(metainfoService.getMetaClass(fqn));
    }

    /**
    * Получение отображаемого пользователю названия метакласса
    *
    * @param metaClass
    *      Объект метакласса
    * @return
    *      отображаемое пользователю имя метакласса (для типа - вместе с названием его класса)
    */
   public String getMetaClassTitle(MetaClass metaClass)
   {
        // For a type, the title of the parent class is added through a second lookup; for a class,
        // only its own title is used.
        if (metaClass.getFqn().isCase())
        {
            ClassFqn parent = metaClass.getFqn().fqnOfClass();
            return messages.getMessage("MetainfoUtils.type", metaClass.getTitle()) + " " + messages.getMessage("MetainfoUtils.of.clazz",
                metainfoService.getMetaClass(parent).getTitle());
        }
        return messages.getMessage("MetainfoUtils.clazz", metaClass.getTitle());
    }
}
