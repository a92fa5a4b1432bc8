/*
 * Blocks removal or deletion of a service time catalog item while a Gantt content on a UI form
 * still refers to it. onRemoveAndDeleteEvent takes the root content of every UI form through
 * toContent and walks each content tree breadth-first. It asks checkGanttContent for a message for
 * each GanttContent found. Messages are gathered per form, and the first form with any match
 * aborts the operation by throwing FxException.
 */
package ru.weldalix.fts.server;

import com.google.common.base.Function;
import com.google.common.collect.FluentIterable;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.catalog.servicetime.ServiceTimeCatalogItem;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.server.spi.MetainfoFormatters;
import ru.weldalix.metainfo.shared.ContentInfo;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.GanttContent;

@Component
public class ServiceTimeListenerUtils
{
	
	@Inject
	private MetainfoService metainfoService;
	@Inject
	private MessageFacade messages;
	@Inject
	private MetainfoFormatters metainfoFormatters;
	@Inject
	private MetainfoUtils metainfoUtils;
	
	private Function<ContentInfo, Content> toContent()
	{
		return new Function<ContentInfo, Content>()
		{
			@Override
			public Content apply(ContentInfo form)
			{
				return form.getContent();
			}
		};
	}
	
	private String checkGanttContent(GanttContent content, ServiceTimeCatalogItem catalogItem)
	{
		// The UUID comparison ignores case; the empty string returned otherwise is what the caller
		// uses to skip the content.
		if(StringUtilities.equalsIgnoreCase(catalogItem.getUUID(), content.getSirviceTime()))
		{	
			return  messages.getMessage("CheckUiListener.usedInContent", metainfoUtils.getLocalizedValue(content.getCaption()));
		}				
		return "";
	}
	
	public void onRemoveAndDeleteEvent(ServiceTimeCatalogItem catalogItem, boolean isRemoved)
	{
		List<Content> contents = FluentIterable.from(metainfoService.getUiForms()).transform(toContent()).toList();
		for(Content content : contents)
		{
			// A fresh queue and error string for each form, so a thrown message lists only the
			// references found in that one form.
			Deque<Content> deqContents = new ArrayDeque<>();
			deqContents.add(content);
			String errors = "";
			while (!deqContents.isEmpty())
			{
				Content current = deqContents.poll();
				if (current instanceof GanttContent)
				{
					String error = checkGanttContent((GanttContent)current, catalogItem);
					if(!error.isEmpty())
					{
						errors += error+"\n";
					}			
				}
				// Children are appended behind the current node, giving breadth-first order, and
				// children of every node are visited whether it is a Gantt content or not.
				deqContents.addAll(current.getChilds());
			}
			if (!errors.isEmpty())
			{
				String mainObjClassTitle = metainfoFormatters.getClassTitle(metainfoService.getClassFqn(catalogItem));
				// The flag only picks the message key; the same check runs for removal and
				// deletion.
				String action = isRemoved ? "OperationHelper.removed" : "OperationHelper.deleted";
				throw new FxException(messages.getMessage(action, mainObjClassTitle, catalogItem.getTitle(), errors));
			}
		}
	}
}
