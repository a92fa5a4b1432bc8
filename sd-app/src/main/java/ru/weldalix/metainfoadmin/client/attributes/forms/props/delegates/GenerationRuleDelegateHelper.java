package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates;

import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Вспомогательный класс для делегатов работающих с номером заявки
 */
public final class GenerationRuleDelegateHelper
{
    /**
     * Определяет, нужно ли скрыть поле зависимости.
     *
     * @param context - контекст свойств.
     */
    public static boolean hideDependenceField(PropertyContainerContext context)
    {
        // An unset flag counts as false, so the dependence field stays shown.
        Boolean useGenerationRule = (Boolean)context.getPropertyValues().getProperty("useGenerationRule");
        if (useGenerationRule != null)
        {
            return useGenerationRule;
        }
        return false;
    }

    /**
     * Определить всегда ли генерируется значение атрибута
     *
     * @param attr - атрибут.
     */
    public static boolean isAlwaysGenaratedAttribute(Attribute attr)
    {
        String attributeCode = attr.getCode();
        // Only the "number" attribute of a service call class or its subclasses counts as always
        // generated.
        return Constants.ServiceCall.FQN.isSomeClass(attr.getMetaClassLite().getFqn()) && "number".equals(attributeCode);
    }

    /**
     * Определить является ли атрибут подходящим для применения правила генерации номера.
     *
     * @param fqn - класс атрибута.
     * @param attrCode - код атрибута.
     */
    public static boolean isSuitableAttribute(ClassFqn fqn, String attrCode)
    {
        // Правило генерации номера не применяется к UUID.
        if ("UUID".equals(attrCode))
        {
            return false;
        }

        // Service call classes and their subclasses exclude these two codes; other codes go on to
        // the next checks.
        if (Constants.ServiceCall.FQN.isSomeClass(fqn) && ("wfProfile".equals(attrCode) || "clientLinkName".equals(attrCode)))
        {
            return false;
        }

        if (Constants.Employee.FQN.isSomeClass(fqn) && ("password".equals(attrCode) || "phonesIndex".equals(attrCode)))
        {
            return false;
        }

        // Event classes and their subclasses never take a generation rule, whatever the attribute
        // code.
        if (Constants.Event.FQN.isSomeClass(fqn))
        {
            return false;
        }

        // File and comment are matched by exact equality, so their subclasses fall through to the
        // later checks.
        if (Constants.File.FQN.equals(fqn))
        {
            return false;
        }

        if (Constants.Comment.FQN.equals(fqn))
        {
            return false;
        }

        // For mail classes only "number" is allowed.
        if (Constants.Mail.FQN.isSomeClass(fqn) && !"number".equals(attrCode))
        {
            return false;
        }

        // Mail log records allow only "number" and "title"; any class not excluded above is
        // suitable.
        return !Constants.MailLogRecord.FQN.isSomeClass(fqn) || "number".equals(attrCode) || "title".equals(attrCode);
    }

    /**
     * Проверяет, согласно описанным критериям, следует ли сделать поле для ввода _disabled'ным
     *
     * @param attr редактируемый атрибут
     */
    public static boolean shouldBeDisabled(Attribute attr)
    {
        // The input is disabled for every attribute of mail and mail log record classes and their
        // subclasses.
        return Constants.MailLogRecord.FQN.isSomeClass(attr.getMetaClassLite().getFqn())
            || Constants.Mail.FQN.isSomeClass(attr.getMetaClassLite().getFqn());
    }
}
