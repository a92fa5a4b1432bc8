/*
 * Contract for a panel of mail log record properties. The type parameters P and C appear in no
 * method; they only tell containers apart by type. In the implementations, setDisplay and init
 * come before bindProperties, and setMailLogRecord comes before refreshDisplay.
 */
package ru.weldalix.metainfoadmin.client.mail;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfoadmin.client.attributes.InfoDisplay;

/**
 * Набор свойств, отображаемых на панели свойств
 *
 */
public interface MailPropertiesContainer<P extends MailPropertySet, C extends Complectation>
{
	void bindProperties();
	void init(MetaClass metaClass);
	void refreshDisplay();
	void setDisplay(InfoDisplay display);
	void setMailLogRecord(DtObject mailLogRecord);
}
