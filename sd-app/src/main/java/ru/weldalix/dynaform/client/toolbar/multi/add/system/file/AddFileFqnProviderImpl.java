/*
 * Supplies the class to create for the add-file toolbar action: get always returns the fixed file
 * FQN, Constants.File.FQN, whatever the context.
 */
package ru.weldalix.dynaform.client.toolbar.multi.add.system.file;

import ru.weldalix.core.shared.Constants;
import ru.weldalix.dynaform.client.toolbar.multi.add.system.AddSystemObjectFqnProvider;
import ru.weldalix.metainfo.shared.ClassFqn;

/** Провайдер класса для создания файла */
public class AddFileFqnProviderImpl implements AddSystemObjectFqnProvider<ToolBarActionAddFile>
{
	@Override
	public ClassFqn get()
	{
		return Constants.File.FQN;
	}
}
