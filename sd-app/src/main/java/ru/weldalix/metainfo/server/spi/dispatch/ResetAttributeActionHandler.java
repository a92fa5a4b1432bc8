/*
 * Resets overrides on a metaclass. It either resets one attribute named by the action or resets
 * every system or every user attribute in bulk. For a single attribute, it clears that attribute's
 * cached script info and applies the permitted types from the action. When the class overrides the
 * attribute, it also clears the override's cache, has each metaclass reached by travels
 * recalculate the attribute, and resets aggregate settings for aggregate types. Changes are
 * persisted through the persister, and the response is a snapshot of the metaclass.
 */
package ru.weldalix.metainfo.server.spi.dispatch;

import com.google.common.base.Predicate;
import com.googlecode.functionalcollections.Block;

import javax.annotation.Nonnull;
import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.server.script.ScriptInfoCacheService;
import ru.weldalix.metainfo.server.spi.MetainfoModification;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.MetainfoServicePersister;
import ru.weldalix.metainfo.server.spi.elements.AttributeImpl;
import ru.weldalix.metainfo.server.spi.elements.AttributeOverrideImpl;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfo.shared.dispatch2.GetMetaClassResponse;
import ru.weldalix.metainfo.shared.dispatch2.ResetAttributeAction;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.AttributeType;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.filters.AttributeFilters;

/**
 *
 * Action обработчик сброса оверрайдов атрибута
 *
 */
@Component
public class ResetAttributeActionHandler extends TransactionalActionHandler<ResetAttributeAction, GetMetaClassResponse>
{

	@Inject
	private MetainfoServiceBean metainfoService;

	/** Сервис для записи метаинформации в базу */
	@Inject
	private MetainfoServicePersister persister;

	@Inject
	private HandlerUtils handlerUtils;

	@Inject
	private SnapshotService snapshotService;

	/** Изменение метаинформации */
	@Inject
	private MetainfoModification metainfoModification;
	
	/**
	 * Drops cached script info for an attribute whose settings are being reset.
	 */
	@Inject
	private ScriptInfoCacheService cacheService;

	/** @see TransactionalActionHandler#executeInTransaction(net.customware.gwt.dispatch.shared.Action,
	 * ExecutionContext) **/
	@Override
	public GetMetaClassResponse executeInTransaction( ResetAttributeAction action, ExecutionContext context )
			throws DispatchException
	{
		AdminChecker.check();

		// Marks metainfo as modified only after the admin check.
		metainfoModification.modify();

		final ClassFqn classFqn = action.getFqn();
		// The response snapshot is prepared from this reference, looked up by the same fqn before
		// the reset runs.
		final MetaClassImpl metaClassBase = metainfoService.getMetaClass( classFqn );

		MetaClassImpl metaClass = metainfoService.getMetaClass( classFqn );
		resetAttribute( metaClass, action.getAttribute(), action );

		return new GetMetaClassResponse( snapshotService.prepare( metaClassBase, MetaClass.class ) );
	}

	/**
	 * Метод сбрасывает оверрайд атрибута.
	 * @param action
	 *            - {@link ResetAttributeAction}
	 * @param metaClass
	 *            - {@link MetaClass}
	 * @throws DispatchException
	 */
	private void resetAttribute( MetaClassImpl metaClass, final String attrCode, ResetAttributeAction action )
			throws DispatchException
	{
		// A null attribute code selects the bulk reset branch below.
		if( null != attrCode )
		{
			AttributeImpl attribute = metaClass.getAttribute(attrCode);
			cacheService.removeAttributeScriptsInfoFromCache(attribute);
			// The action's permitted types are applied even when the class has no override for the
			// attribute.
			handlerUtils.editPermittedLinks( attribute, action.getPermittedTypes() );
			// An override exists only when this class redefines the attribute. Without one, the
			// override-specific steps are skipped.
			AttributeOverrideImpl ovr = metaClass.getAttributeOverride( attrCode );
			if( null != ovr )
			{
				// The override's cache node is cleared before the recalculation so the
				// recalculated attributes do not read stale cached values.
				handlerUtils.clearCacheRecursive( ovr.getCacheNode() );
				metaClass.travels( new Block<MetaClassImpl>()
				{

					@Override
					public void apply( @Nonnull MetaClassImpl input )
					{
						// Each metaclass passed to the block is expected to resolve the attribute
						// by the same code.
						input.getAttribute( attrCode ).recalc();
					}

				} );
				AttributeType attrType = attribute.getType();
				// Aggregate attribute types need their aggregate settings reset as well. The check
				// uses the type of the attribute as this class resolves it.
				if( Constants.AggregateAttributeType.CODES.contains( attrType.getCode() ) )
				{
					handlerUtils.resetAggregateAttribute( action, metaClass );
				}
			}
			// In the single-attribute case the class is persisted even when there was no override.
			persister.persist( metaClass );
		}
		else
		{
			// The filter selects system attributes when the action type is SYSTEM and user
			// attributes otherwise.
			Predicate<Attribute> filter = AttributeFilters.attrType( ResetAttributeAction.Type.SYSTEM.equals( action.getType() ) );
			if( handlerUtils.resetAttributes( metaClass, filter ) )
			{
				// Persisting happens only when resetAttributes reports that something was reset.
				persister.persist( metaClass );
			}
		}
	}

}
