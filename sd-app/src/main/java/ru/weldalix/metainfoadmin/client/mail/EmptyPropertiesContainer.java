/*
 * A no-op base for a mail properties container. init, setDisplay and setMailLogRecord only store
 * the metaclass, display and record in protected fields, and bindProperties and refreshDisplay do
 * nothing. Subclasses override those last two and work from the stored fields.
 */
package ru.weldalix.metainfoadmin.client.mail;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfoadmin.client.attributes.InfoDisplay;

/**
 * Пустой контейнер для свойств информационной панели
 *
 * @param <P>
 *            - тип набора свойств для ввода и отображения
 * @param <C>
 *            - комплектация
 */
public class EmptyPropertiesContainer<P extends MailPropertySet, C extends Complectation> implements MailPropertiesContainer<P, C>
{
    protected MetaClass metaClass;
    protected DtObject mailLogRecord;
    protected InfoDisplay display;

    /**
     * Subclasses read metaClass and display here, so init and setDisplay must be called before
     * bindProperties.
     */
    public void bindProperties()
    {
    }

    public void init(MetaClass metaClass)
    {
        this.metaClass = metaClass;
    }

    public void refreshDisplay()
    {
    }

    public void setDisplay(InfoDisplay display)
    {
        this.display = display;
    }

    public void setMailLogRecord(DtObject mailLogRecord)
    {
        this.mailLogRecord = mailLogRecord;
    }
}
