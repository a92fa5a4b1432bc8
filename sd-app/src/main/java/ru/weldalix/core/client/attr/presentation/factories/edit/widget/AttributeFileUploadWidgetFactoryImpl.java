/*
 * Singleton factory that returns a simple file-upload widget for a collection of file objects. It
 * allows several files unless the attribute type's "multi" property says otherwise.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget;

import java.util.Collection;

import javax.inject.Singleton;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.edit.AttributeWidgetFactoryEditImpl;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.SimpleFileUpload;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.AttributeType;

/**
 * Factory providing a simple file upload widget
 */
@Singleton
public class AttributeFileUploadWidgetFactoryImpl
        extends
        AttributeWidgetFactoryEditImpl<Collection<DtObject>, AttributePrsGinModule.FileUpload>
{
	@Override
	public HasValueOrThrow<Collection<DtObject>> create(PresentationContext context)
	{
		return new SimpleFileUpload(isMulti(context.getAttributeType()));
	}

	private boolean isMulti(AttributeType type)
	{
		// A missing property defaults to true, and it is read through toString, so either a
		// Boolean or a String works. Only "true" in any case gives true; for example, "yes" gives
		// false.
		Object multi = type.getProperty("multi", Boolean.TRUE);
		return Boolean.valueOf(multi.toString());
	}
}
