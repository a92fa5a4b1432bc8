/*
 * Block that shows a mail's parameters: to, from, cc, attachment count and subject, as five text
 * properties. On bind, each property takes its caption from the title of the matching metaclass
 * attribute and is added to the display. On refresh, the values are read from the mail DtObject.
 * init must run before bind, because addProperties reads metaClass. setMail must run before
 * refreshDisplay.
 */
package ru.weldalix.metainfoadmin.client.mail;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfoadmin.client.attributes.InfoDisplay;

/**
 * Presenter для блока отображения параметров письма
 *
 */
public class MailParametersInfoPresenter extends BasicPresenter<InfoDisplay>
{
	@Inject
	private MailMessages messages;

	@Inject @Named("text")
	HasProperties.Property<String> from;
	@Inject @Named("text")
	HasProperties.Property<String> to;
	@Inject @Named("text")
	HasProperties.Property<String> cc;
	@Inject @Named("text")
	HasProperties.Property<String> numberOfAttachments;
	@Inject @Named("text")
	HasProperties.Property<String> subject;

	private DtObject mail;
	private MetaClass metaClass;

    @Inject
	public MailParametersInfoPresenter(InfoDisplay display, EventBus eventBus)
	{
		super(display, eventBus);
	}

    public void init(MetaClass metaClass)
	{
		this.metaClass = metaClass;
	}

    @Override
	public void refreshDisplay()
	{
		// Only rewrites the values. The captions and the set of properties stay as they were set
		// up at bind time.
		setPropertiesValues();
	}

	public void setMail(DtObject mail)
	{
		this.mail = mail;
	}

    @Override
	protected void onBind()
	{
		// Sets the block title, then adds the properties, then assigns debug ids. The properties
		// must exist before ids can be given to them.
		getDisplay().setTitle(messages.mailParameters());

		addProperties();
		ensureDebugIds();
	}

	private void addProperties()
	{
		// Shown in the order to, from, cc, attachments, subject. This differs from the order of
		// the fields.
		to.setCaption(metaClass.getAttribute("to").getTitle());
		getDisplay().add(to);

		from.setCaption(metaClass.getAttribute("from").getTitle());
		getDisplay().add(from);

		cc.setCaption(metaClass.getAttribute("cc").getTitle());
		getDisplay().add(cc);

		// Captioned from the "attachments" attribute, but its value is shown as text.
		numberOfAttachments.setCaption(metaClass.getAttribute("attachments").getTitle());
		getDisplay().add(numberOfAttachments);

		subject.setCaption(metaClass.getAttribute("subject").getTitle());
		getDisplay().add(subject);
	}

	private void ensureDebugIds()
	{
		// Fixed debug ids let automated UI tests find each property.
		DebugIdBuilder.ensureDebugId(from, "from");
		DebugIdBuilder.ensureDebugId(to, "to");
		DebugIdBuilder.ensureDebugId(cc, "cc");
		DebugIdBuilder.ensureDebugId(numberOfAttachments, "numberOfAttachments");
		DebugIdBuilder.ensureDebugId(subject, "subject");
	}

	private void setPropertiesValues()
	{
		to.setValue((String) mail.getProperty("to"));
		from.setValue((String) mail.getProperty("from"));
		cc.setValue((String) mail.getProperty("cc"));
		// The cast to Object picks String.valueOf(Object), so any value type is turned into text.
		// A value of 3 shows as "3", and a missing value shows as "null".
		numberOfAttachments.setValue(String.valueOf((Object) mail.getProperty("attachments")));
		subject.setValue((String) mail.getProperty("subject"));
	}
}
