package ru.weldalix.metainfo.server.spi.dispatch;

import java.util.ArrayList;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.metainfo.server.ClassMetainfoServiceException;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.dispatch2.GetCommonMetaClassAction;
import ru.weldalix.metainfo.shared.dispatch2.GetMetaClassResponse;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * @see ru.weldalix.metainfo.shared.dispatch2.GetCommonMetaClassAction
 *
 */
@Component
public class GetCommonMetaClassActionHandler
		extends TransactionalActionHandler<GetCommonMetaClassAction, GetMetaClassResponse>
{
	@Inject
	MetainfoService metainfoService;
	@Inject
	SnapshotService snapshotService;
	@Inject
	MessageFacade messages;

	public GetCommonMetaClassActionHandler()
	{
		super(GetCommonMetaClassAction.class);
	}

	@Override
	public GetMetaClassResponse executeInTransaction(GetCommonMetaClassAction action, ExecutionContext context) throws DispatchException
	{
		ArrayList<ClassFqn> fqns = action.getFqns();
		MetaClass metaClass = null;
		MetaClass result = null;
		boolean commonFound = false;
		// The candidate climbs toward the root until a whole pass over all fqns needs no further
		// climb; an abstract candidate is never lifted, so it ends the search.
		while (!commonFound)
		{
			commonFound = true;
			for (ClassFqn fqn : fqns)
			{
				MetaClass tempClass = getMetaClassByFqn(fqn);
				// The first fqn seeds the candidate; an empty fqns list leaves it null when it
				// reaches prepare.
				if (metaClass == null)
				{
					metaClass = tempClass;
				}
				else
				{
					//Для абстрактного класса подниматься к родителю не нужно
					if (!metaClass.isAbstract() && metaClass.getParent() != null)
					{
						// A candidate with no parent is the root and is kept as it is.
						MetaClass parentClass = getMetaClassByFqn(metaClass.getParent());
						//Поднимаемся к родителю, если он совпадает с пришедшим классом,
						//если в пришедшем классе нет всех атрибутов текущего
						//или если у родителя есть все атрибуты пришедшего класса
						if (metaClass.getParent().equals(tempClass.getFqn()) ||
								!tempClass.getAttributeCodes().containsAll(metaClass.getAttributeCodes()) ||
								parentClass.getAttributeCodes().containsAll(tempClass.getAttributeCodes()))
						{
							metaClass = parentClass;
							commonFound = false;
						}
					}
				}
			}				
		}
		
		result = snapshotService.prepare(metaClass, MetaClass.class);		
		return new GetMetaClassResponse(result);
	}

	/**
	 * @param fqn
	 * @return Класс по fqn
	 * @throws FxException если класс не найден
	 */
	private MetaClass getMetaClassByFqn(ClassFqn fqn)
	{
		try
		{
			return metainfoService.getMetaClass(fqn);
		}
		catch (ClassMetainfoServiceException e)
		{
			String msg = messages.getMessage("metainfo.GetMetaClassActionHandler.metaClassNotFound", fqn);
			// The not-found message key is shared with GetMetaClassActionHandler.
			throw new FxException(msg, true, e);
		}
	}

}
