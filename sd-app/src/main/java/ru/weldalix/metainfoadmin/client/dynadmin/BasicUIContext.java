package ru.weldalix.metainfoadmin.client.dynadmin;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.event.shared.SimpleEventBus;

import ru.weldalix.core.client.content.AbstractContext;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.content.ContextChangedEvent;
import ru.weldalix.core.client.content.ContextChangedHandler;
import ru.weldalix.metainfo.shared.ContentInfo;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.ui.Content;

/**
 * Базовый контекст динамического админа.
 */
public class BasicUIContext extends AbstractContext implements UIContext
{
	/**
	 * Meta-информация о контенте
	 */
	private final ContentInfo contentInfo;
	
	/**
	 * Является ли контекст редактируемым или нет
	 */
	private boolean editable;
	
	/**
	 * Конструктор.<br>
	 * Данный конструктор <b>не рекомендуется</b> к использованию для контекста первого уровня. Вместо него желательно
	 * использовать {@link #BasicUIContext(MetaClass)}.
	 */
	public BasicUIContext(Context parent, ContentInfo contentInfo, boolean editable)
	{
		// The parent must not be null here, since its metainfo and message handler are read
		// directly; each context built this way gets its own private event bus.
		super(parent, parent.getMetainfo(), new SimpleEventBus(),
			parent.getErrorAndAttentionMsgHandler());
		this.contentInfo = contentInfo;
		this.editable = editable;
	}
	
	/**
	 * Конструктор.
	 * 
	 * @param parent
	 *            - родительский контекст.
	 * @param contentInfo
	 *            - декларатор контента.
	 */
	public BasicUIContext(Context parent, ContentInfo contentInfo, EventBus eventBus, boolean editable)
	{
		// Unlike the first constructor, a null parent is tolerated and leaves the metainfo and
		// message handler null.
		super(parent, parent == null ? null : parent.getMetainfo(), eventBus, parent == null ? null : parent
			.getErrorAndAttentionMsgHandler());
		this.contentInfo = contentInfo;
		this.editable = editable;
	}
	
	/**
	 * Конструктор.
	 * 
	 * @param metainfo
	 *            - метаинформация на основании которой можно создать данный контекст
	 */
	public BasicUIContext(MetaClass metainfo)
	{
		// Top-level context: no parent, no message handler, and the inherited event bus argument
		// is null; contentInfo is null, so getCode and getRootContent throw for a context built
		// this way.
		super(metainfo, null, null);
		contentInfo = null;
	}
	
	@Override
	public String getCode()
	{
		return contentInfo.getFormId();
	}
	
	@Override
	public Content getRootContent()
	{
		return contentInfo.getContent();
	}
	
	@Override
	public ContentInfo getRootContentInfo()
	{
		return contentInfo;
	}
	
	@Override
	public boolean isEditable()
	{
		return editable;
	}
	
	/**
	 * Устанавливает значение для {@code editable}.
	 * <p/>
	 * В случае, если новое значение отличается от текущего, порождает {@link ChangeContextEditableEvent}.
	 */
	public void setEditable(boolean newValue)
	{
		// Firing only on a real change keeps child contexts, which re-read this value on the
		// event, from looping or re-firing needlessly.
		if(editable != newValue)
		{
			editable = newValue;
			getEventBus().fireEvent(new ChangeContextEditableEvent(this));
		}
	}
	
	@Override
	protected void setParentContext(final Context parent)
	{
		// The base class must record the parent first, because getParentContext below reads it
		// back.
		super.setParentContext(parent);
		
		// метаинформация этого контекста зависит от метаинформации родительского контекста.
		registerHandler(parent.getEventBus().addHandler(ContextChangedEvent.getType(),
			new ContextChangedHandler<Context>()
			{
				@Override
				public void onContextChanged(ContextChangedEvent<Context> event)
				{
					// The new metainfo is taken from the event's context, not from the stored
					// parent, so it follows whichever context fired on the parent's bus.
					setMetainfo(event.getContext().getMetainfo());
				}
			}));
		
		// редактируемость этого контекста зависит от редактируемости родительского контекста
		final Context parentContext = getParentContext();
		// Only a UIContext parent has an editable flag to mirror; other parents leave editability
		// as set in the constructor.
		if(parentContext instanceof UIContext)
		{
			registerHandler(parent.getEventBus().addHandler(ChangeContextEditableEvent.getType(),
				new ChangeContextEditableHandler()
				{
					@Override
					public void onChangeEditable(ChangeContextEditableEvent event)
					{
						// The child copies the parent's current value rather than the event's, and
						// setEditable then re-fires on this context's own bus, so the change
						// cascades down the tree.
						setEditable(((UIContext)parentContext).isEditable());
					}
				}));
		}
	}
}
