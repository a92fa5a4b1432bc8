/*
 * Creator for select-case contents with no fields of its own: only the position list is shown, and
 * the content is a fresh provider instance.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.creator;

import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.metainfo.shared.ui.SelectCase;

public class SelectCaseContentCreator extends ContentCreatorImpl<SelectCase>
{

	@Override
	protected void bindProfiles()
	{
		// Свойство профилей создаётся, но на форму не добавляется

		profiles = contentUtils.createProfilesProperty(context.getMetainfo().getFqn());
		// fillContent still reads this property's value, so it must be created even though it is
		// kept off the form.
		DebugIdBuilder.ensureDebugId(profiles, "profiles");

	}

	@Override
	protected void bindPropertiesInner()
	{
		// Do nothing
	}

	@Override
	protected SelectCase getContentInner()
	{
		return contentProvider.get();
	}
}
