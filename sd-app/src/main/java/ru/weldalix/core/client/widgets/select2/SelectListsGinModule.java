/*
 * Installs one SelectListGinModule per element type used in drop-down lists, pairing each type
 * with the extractor that yields a row code and the one that yields a row title. Each install is a
 * separate child module for its own element type, so installing the same type twice would produce
 * duplicate bindings. To support a new element type, add an install with both extractors set, in
 * the same form.
 */
package ru.weldalix.core.client.widgets.select2;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.TypeLiteral;

import ru.weldalix.core.client.content.sccase.agrserv.item.IAgreementService;
import ru.weldalix.core.client.widgets.select2.extractor.SelectListCodeExtractorHasCodeImpl;
import ru.weldalix.core.client.widgets.select2.extractor.SelectListCodeExtractorHasFqnImpl;
import ru.weldalix.core.client.widgets.select2.extractor.SelectListCodeExtractorHasIdImpl;
import ru.weldalix.core.client.widgets.select2.extractor.SelectListCodeExtractorIUUIDIdentifiableImpl;
import ru.weldalix.core.client.widgets.select2.extractor.SelectListCodeExtractorIntervalImpl;
import ru.weldalix.core.client.widgets.select2.extractor.SelectListExtractorDefaultImpl;
import ru.weldalix.core.client.widgets.select2.extractor.SelectListExtractorITitledImpl;
import ru.weldalix.core.client.widgets.select2.extractor.SelectListTitleExtractorIntervalImpl;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.AttributeGroup;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.elements.sec.Group;
import ru.weldalix.metainfo.shared.elements.sec.Profile;
import ru.weldalix.metainfo.shared.elements.wf.StateLite;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettingsClient;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettingsShort;

/**
 * Регистрация выпадающих списков для используемых типов элементов
 */
public class SelectListsGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        // The empty anonymous subclass of TypeLiteral captures the full generic type, which a
        // Class literal cannot. ClassFqn uses the default extractor for both its code and its
        // title.
        install(SelectListGinModule.create(ClassFqn.class)
                .setCodeExtractor(new TypeLiteral<SelectListExtractorDefaultImpl<ClassFqn>>()
                {
                })
                .setTitleExtractor(new TypeLiteral<SelectListExtractorDefaultImpl<ClassFqn>>()
                {
                }));
        install(SelectListGinModule.create(MetaClassLite.class)
                .setCodeExtractor(new TypeLiteral<SelectListCodeExtractorHasCodeImpl<MetaClassLite>>()
                {
                })
                .setTitleExtractor(new TypeLiteral<SelectListExtractorITitledImpl<MetaClassLite>>()
                {
                }));
        // DtObject rows take their code from the IUUIDIdentifiable extractor and their title from
        // the ITitled extractor.
        install(SelectListGinModule.create(DtObject.class)
                .setCodeExtractor(new TypeLiteral<SelectListCodeExtractorIUUIDIdentifiableImpl<DtObject>>()
                {
                })
                .setTitleExtractor(new TypeLiteral<SelectListExtractorITitledImpl<DtObject>>()
                {
                }));
        // String and Integer, like ClassFqn, use the default extractor for both code and title.
        install(SelectListGinModule.create(String.class)
                .setCodeExtractor(new TypeLiteral<SelectListExtractorDefaultImpl<String>>()
                {
                })
                .setTitleExtractor(new TypeLiteral<SelectListExtractorDefaultImpl<String>>()
                {
                }));
        install(SelectListGinModule.create(IAgreementService.class)
                .setCodeExtractor(new TypeLiteral<SelectListCodeExtractorHasCodeImpl<IAgreementService>>()
                {
                })
                .setTitleExtractor(new TypeLiteral<SelectListExtractorITitledImpl<IAgreementService>>()
                {
                }));
        // Both advlist settings types take their code from the HasId extractor.
        install(SelectListGinModule.create(AdvlistSettingsClient.class)
                .setCodeExtractor(new TypeLiteral<SelectListCodeExtractorHasIdImpl<AdvlistSettingsClient>>()
                {
                })
                .setTitleExtractor(new TypeLiteral<SelectListExtractorITitledImpl<AdvlistSettingsClient>>()
                {
                }));
        install(SelectListGinModule.create(AdvlistSettingsShort.class)
                .setCodeExtractor(new TypeLiteral<SelectListCodeExtractorHasIdImpl<AdvlistSettingsShort>>()
                {
                })
                .setTitleExtractor(new TypeLiteral<SelectListExtractorITitledImpl<AdvlistSettingsShort>>()
                {
                }));
        install(SelectListGinModule.create(Integer.class)
                .setCodeExtractor(new TypeLiteral<SelectListExtractorDefaultImpl<Integer>>()
                {
                })
                .setTitleExtractor(new TypeLiteral<SelectListExtractorDefaultImpl<Integer>>()
                {
                }));
        // The interval extractors are non-generic classes, so the Class overloads are enough here;
        // to satisfy the setter bounds they must implement the extractor interfaces for Interval
        // directly.
        install(SelectListGinModule.create(Constants.DateTimeIntervalAttributeType.Interval.class)
                .setCodeExtractor(SelectListCodeExtractorIntervalImpl.class)
                .setTitleExtractor(SelectListTitleExtractorIntervalImpl.class));
        // Attribute is the only type here whose code comes from the HasFqn extractor.
        install(SelectListGinModule.create(Attribute.class)
                .setCodeExtractor(new TypeLiteral<SelectListCodeExtractorHasFqnImpl<Attribute>>()
                {
                })
                .setTitleExtractor(new TypeLiteral<SelectListExtractorITitledImpl<Attribute>>()
                {
                }));
        // AttributeGroup, Profile, StateLite and Group follow the MetaClassLite pattern: HasCode
        // for the code and ITitled for the title.
        install(SelectListGinModule.create(AttributeGroup.class)
                .setCodeExtractor(new TypeLiteral<SelectListCodeExtractorHasCodeImpl<AttributeGroup>>()
                {
                })
                .setTitleExtractor(new TypeLiteral<SelectListExtractorITitledImpl<AttributeGroup>>()
                {
                }));
        install(SelectListGinModule.create(Profile.class)
                .setCodeExtractor(new TypeLiteral<SelectListCodeExtractorHasCodeImpl<Profile>>()
                {
                })
                .setTitleExtractor(new TypeLiteral<SelectListExtractorITitledImpl<Profile>>()
                {
                }));
        install(SelectListGinModule.create(StateLite.class)
                .setCodeExtractor(new TypeLiteral<SelectListCodeExtractorHasCodeImpl<StateLite>>()
                {
                })
                .setTitleExtractor(new TypeLiteral<SelectListExtractorITitledImpl<StateLite>>()
                {
                }));
        install(SelectListGinModule.create(Group.class)
                .setCodeExtractor(new TypeLiteral<SelectListCodeExtractorHasCodeImpl<Group>>()
                {
                })
                .setTitleExtractor(new TypeLiteral<SelectListExtractorITitledImpl<Group>>()
                {
                }));
    }
}
