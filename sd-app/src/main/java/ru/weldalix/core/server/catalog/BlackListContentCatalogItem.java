/*
 * Maps the catalog of mail-content values that limit mail processing to table
 * tbl_blacklist_content, with a unique code column and an index on parent. The UUID prefix,
 * metaclass id and catalog code all read the single constant CLASS_ID. The metaclass reported at
 * runtime comes from a separate constants holder.
 */
package ru.weldalix.core.server.catalog;

import javax.persistence.Cacheable;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.DiscriminatorFormula;
import org.hibernate.annotations.Index;
import org.hibernate.annotations.Tuplizer;

import ru.weldalix.core.server.flex.spi.FlexPojoEntityTuplizer;
import ru.weldalix.core.server.objectloader.UUIDPrefix;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.metainfo.server.annotations.Catalog;
import ru.weldalix.metainfo.server.annotations.LStr;
import ru.weldalix.metainfo.server.annotations.Metaclass;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Entries are second-level cached with transactional concurrency and built through the flex
 * tuplizer. Flat with no folders makes this catalog a single-level list.
 */
@Entity
@Table(name = "tbl_blacklist_content", uniqueConstraints = @UniqueConstraint(name = "tbl_blacklist_content_code_key", columnNames = { "code" }))
@org.hibernate.annotations.Table(appliesTo = "tbl_blacklist_content", indexes = @Index(name = "idx_blacklist_content_parent", columnNames = { "parent" }))
@Cacheable
@DiscriminatorValue("-")
@DiscriminatorFormula("'.'")
@Tuplizer(impl = FlexPojoEntityTuplizer.class)
@Cache(usage = CacheConcurrencyStrategy.TRANSACTIONAL)
@UUIDPrefix(BlackListContentCatalogItem.CLASS_ID)
@Metaclass(
		// @formatter:off
		id = BlackListContentCatalogItem.CLASS_ID,
		title = {
				@LStr("Элемент справочника 'Черный список значений содержимого письма'"),				
				@LStr(lang = "en", value = "'Blacklist of e-mail content values ' catalog item") },
		withCase = false)
@Catalog(
		code = BlackListContentCatalogItem.CLASS_ID, 
		flat = true, 
		withFolders = false, 
		title = {
			@LStr("Черный список значений содержимого письма"),		
			@LStr(lang = "en", value = "Blacklist of e-mail content values") }, 
		description = {
				@LStr("Содержит список значений поля 'Содержимое письма', выступающих в качестве ограничения"
						+ " для обработки почты."),								
				@LStr(lang = "en", value = "Contains list of e-mail content values to prevent mail processing.") })
// @formatter:on
public class BlackListContentCatalogItem extends CatalogItem<BlackListContentCatalogItem>
{
	// This one value feeds the UUID prefix, metaclass id and catalog code, so changing it changes
	// all three together.
	public static final String CLASS_ID = "blackListContent";

	// Gives the prefix without needing an instance; matches getPrefixLoaderUUIDPrefix.
	public static String getUUIDPrefix()
	{
		return CLASS_ID;
	}

	// The metaclass comes from shared constants and is not derived from CLASS_ID here.
	@Override
	public ClassFqn getMetaClass()
	{
		return Constants.BlackListContentCatalog.ITEM_FQN;
	}

	// Instance hook for the prefix-based loader; returns the same value as the annotation and the
	// static method.
	@Override
	public String getPrefixLoaderUUIDPrefix()
	{
		return CLASS_ID;
	}
}
