/*
 * Reacts to a change of the target class value. It loads the metaclass for the new FQN and stores
 * it as "relatedMetainfo". It then restarts the refresh of the "editPrs" and "defaultValue"
 * properties and refreshes the "permittedTypes" controller. An empty value skips the server call
 * and runs the same steps with a null metaclass.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.target.clas;

import com.google.common.collect.Lists;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.metainfo.client.AdminMetainfoServiceAsync;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.AttributeFormPropertyDelegateVCH;

@SuppressWarnings({"rawtypes", "unchecked"})
public class TargetClassVCHDelegateImpl<F extends ObjectForm> implements AttributeFormPropertyDelegateVCH<F>
{

	private class TargetClassMetaClassCallback extends BasicCallback<MetaClass>
	{
		PropertyContainerContext context;

		TargetClassMetaClassCallback(PropertyContainerContext context)
		{
			this.context = context;
		}
		@Override
		protected void handleSuccess(MetaClass metaClass)
		{
			context.getContextValues().setProperty("relatedMetainfo", metaClass);
			// The metaclass is stored before the refreshes start, so any refreshed property that
			// reads relatedMetainfo sees the new class.
			context.getRefreshProcess().startCustomProcess(Lists.newArrayList("editPrs", "defaultValue"));
			context.getPropertyControllers().get("permittedTypes").refresh();
		}
	}

	@Inject
	private AdminMetainfoServiceAsync metainfo;

	@Override
	public void onValueChanged(PropertyContainerContext context)
	{
		TargetClassMetaClassCallback callback = new TargetClassMetaClassCallback(context);
		String strValue = (String)context.getPropertyValues().getProperty("targetClass");
		if (StringUtilities.isEmpty(strValue))
		{
			// Going through onSuccess means the empty case follows the same path as a server
			// reply.
			callback.onSuccess(null);
		}
		else
		{
			metainfo.getMetaClass(ClassFqn.parse(strValue), callback);
		}
	}
}
