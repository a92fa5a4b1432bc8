/*
 * Rebuilds a decision-table catalog item's row set from a collection of maps keyed by attribute
 * code, with each map describing one row. The validate step takes the item from the operation
 * context and checks two things: every target attribute must be filled in every row, and no two
 * rows may share the same combination of source attribute values. In setNewValue, each incoming
 * map is matched to an existing row by its "id" entry, and its values are turned into strings
 * through VMapValueConverter. The item's row set is then emptied and refilled with the resulting
 * rows.
 */
package ru.weldalix.core.server.catalog.valuemap;

import com.google.common.base.Function;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.OperationException;
import ru.weldalix.bcp.server.operations.SetAttrValueOperationWithCheck;
import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.catalog.valuemap.VMapCatalogItemRowUniqueCheck;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Операция, устанавливающая значения справочника таблицы решений
 */
@Component
public class SetValueMapItemRowSetOperation
		extends SetAttrValueOperationWithCheck<ValueMapCatalogItemImpl, Collection<Map<String, Object>>>
{
	/**
	 * Turns each incoming attribute value into the string form stored in a row cell.
	 */
	@Inject
	VMapValueConverter converter;
	/**
	 * Supplies the localized texts for the OperationException messages thrown by the validation
	 * steps.
	 */
	@Inject
	MessageFacade messages;

	@Override
	protected void setNewValue(AtomOperationContext<IHasObjectBOContext<ValueMapCatalogItemImpl>> ctx,
			ValueMapCatalogItemImpl ci, Collection<Map<String, Object>> newValue)
	{
		Set<ValueMapRow> oldRowSet = ci.getRowSet();

		// New rows are gathered separately and copied into the item only after the loop, so the id
		// lookup below sees the old rows for every incoming map.
		Set<ValueMapRow> newRowSet = Sets.newHashSet();
		
		MetaClass mc = metainfoService.getMetaClass(ci.getAttributeClass());
		for (Map<String, Object> map : newValue)
		{
			// An incoming map whose "id" matches a stored row reuses that row object, and a
			// missing or unmatched id gives a fresh row. A reused row keeps entries for attribute
			// references that are no longer in getAttrs, because entries are only overwritten,
			// never removed.
			ValueMapRow row = getValueMapRow(oldRowSet, (Long)map.get("id"));
			row = row != null ? row : new ValueMapRow();
			
			for (AttrReference aref : ci.getAttrs())
			{
				// This attribute skips the converter and the metaclass lookup: its value is a
				// collection of escalation scheme UUIDs joined with commas, so ["u1","u2"] is
				// stored as "u1,u2".
				if ("escalationTargetData".equals(aref.getCode()))
				{
					Collection<String> escalationSchemeUUIDS = (Collection<String>)map.get("escalationTargetData");
					String escalationStringValue = StringUtilities.join(escalationSchemeUUIDS, ",");
					AttrValue escTarget = new AttrValue(aref, escalationStringValue);
					row.asMap().put(aref, escTarget);
					continue;
				}
				// Other attributes are looked up on the metaclass of the item's attribute class,
				// and the reference's target flag picks the conversion rules. A null value is
				// stored as a null string.
				Attribute attr = mc.getAttribute(aref.getCode());
				Object value = map.get(aref.getCode());
				String strValue = converter.toString(aref.isTarget(), attr, value);
				row.asMap().put(aref, new AttrValue(aref, strValue));				
			}
			newRowSet.add(row);
		}
		ci.getRowSet().clear();
		ci.getRowSet().addAll(newRowSet);
	}

	@Override
	protected void validate(AtomOperationContext<IHasObjectBOContext<ValueMapCatalogItemImpl>> ctx,
			Collection<Map<String, Object>> oldValue, Collection<Map<String, Object>> newValue)
	{
		ValueMapCatalogItemImpl ci = ctx.getContext().getObject();
		// Both checks index or iterate the rows, so the incoming collection is copied into a list
		// once.
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>(newValue);
		// Target attributes are checked first, so a row with an empty target reports that error
		// even if it is also a duplicate.
		validateTargetAttrSet(ci, rows);
		validateSourceAttrSet(ci, rows);
	}

	void validateSourceAttrSet(ValueMapCatalogItemImpl ci, List<Map<String, Object>> rows)
	{
		// The first row found not to be unique over the source attribute codes aborts the whole
		// operation.
		VMapCatalogItemRowUniqueCheck uniqueCheck = new VMapCatalogItemRowUniqueCheck(ci.getSourceAttrs(), rows);
		for (int i = 0; i < rows.size(); ++i)
		{
			Map<String, Object> row = rows.get(i);
			if (!uniqueCheck.isRowUnique(row))
				throw new OperationException(messages.getMessage("doubleValueMapRulesBySourceAttributeSet"));
		}
	}

	void validateTargetAttrSet(ValueMapCatalogItemImpl ci, List<Map<String, Object>> rows)
	{
		// Codes are gathered across all rows into a set, so one exception names every target
		// attribute that is empty in any row, each of them once.
		Set<String> emptyAttrCodes = new HashSet<>();
		List<String> attrs = ci.getTargetAttrs();
		for (Map<String, Object> row : rows)
		{
			for (String code : attrs)
				if (ObjectUtils.isEmpty(row.get(code)))
					emptyAttrCodes.add(code);
		}
		if (emptyAttrCodes.isEmpty())
			return;
		MetaClass metaClass = metainfoService.getMetaClass(ci.getAttributeClass());
		// The error lists attribute titles from the metaclass rather than codes.
		String attrsTitles = StringUtilities.join(emptyAttrCodes, new Function<String, String>()
		{
			@Override
			public String apply(String input)
			{
				return metaClass.getAttribute(input).getTitle();
			}
		});
		throw new OperationException(messages.getMessage("emptyValueMapTargetAttrValue", attrsTitles));
	}

	/**
	 * Linear scan of the stored rows. A null id returns null at once, which makes the caller
	 * create a new row.
	 */
	private ValueMapRow getValueMapRow(Set<ValueMapRow> rowSet, Long id)
	{
		if (id != null)
		{
			for (ValueMapRow row : rowSet)
			{
				if (row.getId() == id)
					return row;
			}
		}
		return null;
	}
}
