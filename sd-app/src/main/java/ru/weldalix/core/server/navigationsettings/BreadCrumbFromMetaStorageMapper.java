/*
 * Turns a stored crumb into the client-side Crumb: its code, a title taken from the class of its
 * first case, one DtObject per stored case string, and one CrumbRelationAttribute per stored
 * relation attribute code. transform fills the cases first, because createRelationAttribute reads
 * the first mapped case to find the metaclass that holds each relation attribute.
 */
package ru.weldalix.core.server.navigationsettings;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.CommonUtils;
import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.server.mapper.impl.AbstractMapper;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.navigationsettings.Crumb;
import ru.weldalix.core.shared.navigationsettings.CrumbRelationAttribute;
import ru.weldalix.metainfo.server.MetaClassTitleRemovedExtractor;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.elements.ObjectAttributeType;

/**
 * Маппер отображающий CrumbValues из MetaStorage в Crumb
 */
@Component
public class BreadCrumbFromMetaStorageMapper extends AbstractMapper<CrumbValue, Crumb>
{
	/**
	 * Creator passed to the mapping service so stored crumbs are mapped into fresh, empty Crumb
	 * objects that transform then fills.
	 */
	public static final MappingService.ObjectCreator<CrumbValue, Crumb> CRUMB_FROM_CREATOR = new MappingService.ObjectCreator<CrumbValue, Crumb>()
	{
		@Override
		public Crumb create(CrumbValue from)
		{
			return new Crumb();
		}
	};
	@Inject
	private MetainfoService metainfoService;
	
	@Inject
	CommonUtils commonUtils;
	
	@Inject
	private MetaClassTitleRemovedExtractor metaclassTitleRemovedExtractor;

	public BreadCrumbFromMetaStorageMapper()
	{
		super(CrumbValue.class, Crumb.class);
	}

	@Override
	public void transform(CrumbValue from, Crumb to, DtoProperties properties)
	{
		to.setCode(from.getCode());
		// The cases set must not be empty, since iterator().next() throws NoSuchElementException
		// otherwise; only the class part of the first case feeds the title.
		MetaClass metaClass = this.metainfoService.getMetaClass(ClassFqn.parse(from.getCases().iterator().next()).fqnOfClass());
		to.setTitle(metaclassTitleRemovedExtractor.apply(metaClass));
		// Collections2.transform returns a lazy view, so each case string is parsed and its
		// metaclass looked up while addAll copies it.
		to.getCases().addAll(Collections2.transform(from.getCases(), new Function<String, DtObject>()
		{
			@Override
			public DtObject apply(String input)
			{				
				MetaClassLite mc = metainfoService.getMetaClass(ClassFqn.parse(input));				
				return commonUtils.CREATE_FROM_METACLASSLITE.apply(mc);
			}
		}));
		
		for (String rel: from.getRelationAttributes())
		{
			createRelationAttribute(to, rel);
		}
	}
	
	/**
	 * Resolves one relation attribute code to its title and to the class its values may point to,
	 * then appends the result to the crumb.
	 */
	private void createRelationAttribute(Crumb to, String rel)
	{
		CrumbRelationAttribute relationAttribute = new CrumbRelationAttribute(rel);		

		MetaClass declaredMetaClass = metainfoService.getMetaClass(to.getCases().get(0));			
		Attribute attribute = declaredMetaClass.getAttribute(rel);
		
		// With several cases the attribute is read again from the concrete metaclass that declares
		// it, instead of from the first case.
		if(to.getCases().size()>1) {
			ClassFqn declaredMetaClassFqn = attribute.getDeclaredConcretMetaClass();
			declaredMetaClass = metainfoService.getMetaClass(declaredMetaClassFqn);
			attribute = declaredMetaClass.getAttribute(rel);
		}	
		
		// The attribute must have an object type; any other type makes this cast fail with
		// ClassCastException.
		ObjectAttributeType casted = (ObjectAttributeType) attribute.getType().cast();	
		relationAttribute.setTitle(attribute.getTitle());
				
		ClassFqn permittedClassFqn = ClassFqn.parse(casted.getProperty("metaClassFqn").toString());
		MetaClass permittedClass = metainfoService.getMetaClass(permittedClassFqn);
		relationAttribute.setPermittedClass(DtObject.CREATE_FROM_METACLASSLITE.apply(permittedClass));
		
		to.getRelationAttributes().add(relationAttribute);
	}
}
