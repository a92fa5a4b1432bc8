/*
 * Converts security markers both ways between the stored Marker form and the MarkerImpl element
 * types. Both mappers copy the common fields, then run extra blocks chosen by runtime type. Action
 * markers carry attribute codes, attribute markers carry added and removed attributes, and
 * change-state markers turn transition codes into transition objects and back through paired
 * SecConstants functions. Deserialization also copies the hardcoded-only flags when asked to,
 * while serialization writes no granted, unlicensed or hardcoded flags back.
 */
package ru.weldalix.metainfo.server.spi.serialization;

import com.google.common.collect.Collections2;
import com.google.common.collect.Sets;

import javax.annotation.Nullable;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.mapper.impl.AbstractMapper;
import ru.weldalix.core.shared.SecConstants;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.metainfo.server.spi.elements.sec.AttrMarkerImpl;
import ru.weldalix.metainfo.server.spi.elements.sec.ChangeStateMarkerImpl;
import ru.weldalix.metainfo.server.spi.elements.sec.MarkerImpl;
import ru.weldalix.metainfo.server.spi.elements.sec.SecActionImpl;
import ru.weldalix.metainfo.server.spi.store.sec.Marker;

public class MarkerImplMappers
{

	@Component
	public static final class DeserializationMapper extends AbstractMapper<Marker, MarkerImpl>
	{
		public DeserializationMapper()
		{
			super(Marker.class, MarkerImpl.class);
		}

		@Override
		public void transform(Marker from, MarkerImpl to, @Nullable DtoProperties properties)
		{
			to.setEnabled(from.isEnabled());

			// поля hardcoded-маркера переносятся только если среди запрошенных свойств есть "hardcoded"
			if (null != properties && null != properties.getProperties() &&
				properties.getProperties().contains("hardcoded"))
			{
				to.setGranted(from.isGranted());
				to.setUnlicensedAllowed(from.isUnlicensedAllowed());
				to.setHandler(from.getHandler());
				to.setHardcoded(true);
			}
			// только для этих двух случаев поле устанавливается явно, в противном случае - не трогаем
			if (from.isAttributesMarker() || from.isChangeStateMarker())
			{
				to.setUnlicensedAllowed(true);
			}

			SerializationUtils.deserializeLStr(from.getTitle(), to.getTitleAsProperties());
			// An empty group leaves the target's current group untouched instead of overwriting
			// it.
			if (!StringUtilities.isEmpty(from.getGroup()))
			{
				to.setGroup(from.getGroup());
			}

			// действия
			if (to instanceof SecActionImpl)
			{
				SecActionImpl to2 = (SecActionImpl) to;
				to2.setAttributeCodes(from.getAddedAttributes());
			}
			if (to instanceof AttrMarkerImpl)
			{
				AttrMarkerImpl to2 = (AttrMarkerImpl) to;
				to2.setAddedElements(from.getAddedAttributes());
				to2.setRemovedElements(from.getRemovedAttributes());
			}
			if (to instanceof ChangeStateMarkerImpl)
			{
				ChangeStateMarkerImpl to2 = (ChangeStateMarkerImpl) to;
				// Collections2.transform returns a lazy view, so each code becomes a transition
				// object when the collection is read, not at this point.
				to2.setAddedElements(Collections2.transform(from.getAddedAttributes(), SecConstants.ServiceCall.ChangeStateFunctions.FROM_CODE_TO_TRANSITION_LITE_FORMATTER));
				to2.setRemovedElements(Collections2.transform(from.getRemovedAttributes(), SecConstants.ServiceCall.ChangeStateFunctions.FROM_CODE_TO_TRANSITION_LITE_FORMATTER));
			}

		}
	}

	@Component
	public static class SerializationMapper extends AbstractMapper<MarkerImpl, Marker>
	{
		public SerializationMapper()
		{
			super(MarkerImpl.class, Marker.class);
		}

		@Override
		public void transform(MarkerImpl from, Marker to, @Nullable DtoProperties properties)
		{
			to.setCode(from.getCode());
			to.setEnabled(from.isEnabled());
			to.setHandler(from.getHandler());
			// The argument order is the reverse of deserializeLStr: the stored title is the
			// destination and the element's title properties are the source.
			SerializationUtils.serializeLStr(to.getTitle(), from.getTitleAsProperties());
			to.setGroup(from.getGroup());

			if (from instanceof SecActionImpl)
			{
				SecActionImpl from2 = (SecActionImpl) from;
				to.setAddedAttributes(from2.getAttributeCodes());
			}
			if (from instanceof AttrMarkerImpl)
			{
				AttrMarkerImpl from2 = (AttrMarkerImpl) from;
				to.setAddedAttributes(from2.getAddedElements());
				to.setRemovedAttributes(from2.getRemovedElements());
			}
			if (from instanceof ChangeStateMarkerImpl)
			{
				ChangeStateMarkerImpl from2 = (ChangeStateMarkerImpl) from;
				// Transition objects are turned back into codes and copied into a HashSet, so the
				// stored lists hold distinct codes in no fixed order.
				to.setAddedAttributes(Sets.newHashSet(Collections2.transform(from2.getAddedElements(), SecConstants.ServiceCall.ChangeStateFunctions.FROM_TRANSITION_LITE_TO_CODE_FORMATTER)));
				to.setRemovedAttributes(Sets.newHashSet(Collections2.transform(from2.getRemovedElements(), SecConstants.ServiceCall.ChangeStateFunctions.FROM_TRANSITION_LITE_TO_CODE_FORMATTER)));
			}
		}
	}
}
