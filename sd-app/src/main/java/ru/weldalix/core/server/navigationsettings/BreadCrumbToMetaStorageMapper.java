/*
 * Turns a client-side Crumb back into its stored form: code and metaclass are copied, each case
 * DtObject is reduced to its metaclass string and each relation attribute to its code.
 */
package ru.weldalix.core.server.navigationsettings;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.mapper.impl.AbstractMapper;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.navigationsettings.Crumb;

/**
 * Заполняет Crumb, который последует в MetaStorage
 */
@Component
public class BreadCrumbToMetaStorageMapper extends AbstractMapper<Crumb, CrumbValue>
{
	public BreadCrumbToMetaStorageMapper()
	{
		super(Crumb.class, CrumbValue.class);
	}

	@Override
	public void transform(Crumb from, CrumbValue to, DtoProperties properties)
	{
		to.setCode(from.getCode());
		to.setMetaClass(from.getMetaClass());
		// The default cases set is a LinkedHashSet, so two cases with the same metaclass string
		// collapse into one while order is kept.
		to.getCases().addAll(Collections2.transform(from.getCases(), new Function<DtObject, String>()
		{
			@Override
			public String apply(DtObject input)
			{
				return input.getMetaClass().asString();
			}
		}));
		
		to.getRelationAttributes().addAll(Collections2.transform(from.getRelationAttributes(), HasCode.CODE_EXTRACTOR));
	}
}
