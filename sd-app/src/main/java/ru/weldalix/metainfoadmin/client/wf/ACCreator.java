/*
 * Combines form and info property creation for a workflow action or condition with accessors for
 * its property set and display title.
 */
package ru.weldalix.metainfoadmin.client.wf;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.client.IFormPropertiesCreator;
import ru.weldalix.core.client.IInfoPropertiesCreator;
import ru.weldalix.metainfo.shared.elements.HasCodeAndTitle;

public interface ACCreator<T extends HasCodeAndTitle> extends IFormPropertiesCreator, IInfoPropertiesCreator<T>
{
	public IProperties getProperties();

	public String getTitle();
}
