/*
 * Lays out a layout's flow contents in bands of one or two columns and keeps them in step with
 * visibility. A content is visible when any module it needs is installed and the context grants it
 * the content-visible permission. On bind and on each permission update the visible list is
 * recomputed, presenters of contents that dropped out are unbound, missing presenters are built
 * asynchronously, and once the builds report ready the bands are rebuilt and drawn. Hidden
 * SelectScCase contents still get presenters, kept invisible in hiddenContentMap, and a ReadyState
 * gates both the redraw and onReveal.
 */
package ru.weldalix.dynaform.client.content;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.gwt.event.shared.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import ru.weldalix.common.client.settings.SharedSettingsClientService;
import ru.weldalix.core.client.content.AbstractLayoutContentPresenter;
import ru.weldalix.core.client.content.ContentPresenter;
import ru.weldalix.core.client.events.UpdatePermissionsEvent;
import ru.weldalix.core.client.events.UpdatePermissionsHandler;
import ru.weldalix.core.client.layout.Band;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.core.shared.HasModule;
import ru.weldalix.core.shared.HasReadyState;
import ru.weldalix.core.shared.utils.ReadyState;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.DynaformContentFactory;
import ru.weldalix.dynaform.client.DynaformGinjector;
import ru.weldalix.metainfo.shared.ui.FlowContent;
import ru.weldalix.metainfo.shared.ui.Layout;
import ru.weldalix.metainfo.shared.ui.Position;
import ru.weldalix.metainfo.shared.ui.SelectScCase;

/**
 * Layout presenter.
 * present contents in columns
 **/
public class LayoutContentPresenter extends AbstractLayoutContentPresenter<LayoutContentDisplay, DynaContext>
	implements UpdatePermissionsHandler
{

	@Inject
	protected DynaformContentFactory factory;

	@Inject
	protected DynaformGinjector injector;

	/**
	 * Rebuilt from scratch on every redraw and handed to the display; cleared on unbind.
	 */
	ArrayList<Band<Presenter>> bands = Lists.newArrayList();

	/**
	 * Holds only presenters of visible contents; presenters built for hidden SelectScCase contents
	 * are stored in hiddenContentMap.
	 */
	Map<FlowContent, Presenter> contentMap = Maps.newHashMap();

	/**
	 * Презентеры скрытых контентов SelectScCase, отвязываются при перестроении и при отвязке
	 */
	Map<FlowContent, Presenter> hiddenContentMap = Maps.newHashMap();

	@Inject
	public LayoutContentPresenter(LayoutContentDisplay display, EventBus eventBus)
	{
		super(display, eventBus, "LayoutContent");
	}

	@Override
	public void onHide()
	{
		for (Presenter p : contentMap.values())
			p.hideDisplay();
	}

	@Override
	public void onReveal()
	{
		// Before any rebuild has started, presenters are revealed at once; otherwise revealing
		// waits until the latest round of builds is ready.
		if (bindingReadyState == null)
			for (Presenter p : contentMap.values())
				p.revealDisplay();
		else
			bindingReadyState.ready(new HasReadyState.ReadyCallback(this)
			{
				@Override
				public void onReady()
				{
					for (Presenter p : contentMap.values())
						p.revealDisplay();
				}
			});
	}

	@Override
	public void onUpdatePermissions(UpdatePermissionsEvent event)
	{
		// Visibility is recomputed first, so the event is forwarded only to presenters still in
		// contentMap; ones whose builds are still pending do not receive it.
		updateVisibleContents();
		for (Presenter presenter : contentMap.values())
		{
			if (presenter instanceof UpdatePermissionsHandler)
				((UpdatePermissionsHandler)presenter).onUpdatePermissions(event);
		}
	}

	@Override
	public void refreshDisplay()
	{
		for (Presenter p : contentMap.values())
			p.refreshDisplay();
	}

	@Override
	protected void onBind()
	{
		updateVisibleContents();
	}

	@Override
	protected void onUnbind()
	{
		super.onUnbind();
		// Both visible and hidden presenters are unbound and forgotten, so late build callbacks
		// find this presenter unbound and discard their results.
		for (Presenter p : contentMap.values())
			p.unbind();
		contentMap.clear();
		for (Presenter p : hiddenContentMap.values())
			p.unbind();
		hiddenContentMap.clear();
		bands.clear();
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private void buildContents(final ReadyState readyState)
	{
		for (final FlowContent content : getContent().getContent())
		{
			// Skips contents that already have a visible presenter and contents that are neither
			// visible nor SelectScCase, so only SelectScCase contents are built while hidden.
			if (contentMap.containsKey(content) || !(visibleContents.contains(content) || content instanceof SelectScCase))
				continue;
			// Презентер, построенный ранее для скрытого контента, заменяется новым
			Presenter hiddenPresenter = hiddenContentMap.remove(content);
			if (hiddenPresenter != null)
				hiddenPresenter.unbind();
			// Each build is paired with a notReady here and a ready in its callback, including
			// when the result is discarded, so the readiness wait in updateVisibleContents covers
			// every build.
			readyState.notReady();
			factory.build(content, context,
				new BasicCallback<ContentPresenter<FlowContent, DynaContext>>()
			{
					@Override
					protected void handleSuccess(ContentPresenter<FlowContent, DynaContext> presenter)
					{
						// The callback can arrive after unbind; then the fresh presenter is
						// unbound at once instead of being stored. Visibility is read on arrival,
						// not when the build was requested.
						if (isBindingOrBound())
						{
							if (visibleContents.contains(content))
								contentMap.put(content, presenter);
							else
							{
								// Hidden presenters stay out of contentMap, so they are never laid
								// out, revealed, hidden or refreshed.
								presenter.getDisplay().asWidget().setVisible(false);
								hiddenContentMap.put(content, presenter);
							}
						}
						else
							presenter.unbind();
						readyState.ready();
					};
				});
		}
	}

	/**
	 * Reuses the last band only when its column count matches. For positions LEFT, RIGHT, FULL,
	 * LEFT this gives a two-column band holding the first two, a one-column band, then a new
	 * two-column band; two LEFTs in a row stack in column 0 of the same band.
	 */
	private Band<Presenter> getLastProperBand(int size)
	{
		Band<Presenter> band = getLatestBand(bands);
		if (band != null && band.getColCount() == size)
			return band;
		band = new Band<Presenter>(size);
		bands.add(band);
		return band;
	}

	private Band<Presenter> getLatestBand(ArrayList<Band<Presenter>> bands)
	{
		if (bands.isEmpty())
			return null;
		return bands.get(bands.size() - 1);
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private void initVisibleContents()
	{
		visibleContents = Lists.newArrayList();
		for (FlowContent content : getContent().getContent())
		{
			// Contents tied to a module that is not installed are left out before permissions are
			// checked.
			if (content instanceof HasModule && !settings.isModuleInstalled(((HasModule)content).getModule()))
				continue;
			if (!context.hasPermission(content, "___content_visible__"))
				continue;
			visibleContents.add(content);
		}
	}

	/**
	 * @param presenter - presenter for which need choose position on the screen
	 * @param content  - data to choose proper
	 */
	private void layoutContent(Presenter presenter, FlowContent content)
	{
		Band<Presenter> band;
		Position position = content.getPosition();
		switch (position)
		{
			case LEFT:
				band = getLastProperBand(2);
				band.getColumn(0).add(presenter);
				break;
			case RIGHT:
				band = getLastProperBand(2);
				band.getColumn(1).add(presenter);
				break;
			case FULL:
				band = getLastProperBand(1);
				band.getColumn(0).add(presenter);
				break;
			default:
				throw new RuntimeException("Handling of enum Position. " + position + " is not yet implemented");
		}
	}

	/** set proper(by position) contents on visual layout */
	private void layoutContents()
	{
		// Bands follow the layout's own content order, and contents without a visible presenter
		// are skipped.
		for (FlowContent content : getContent().getContent())
		{
			Presenter presenter = contentMap.get(content);
			if (null == presenter)
				continue;
			layoutContent(presenter, content);
		}
	}

	/**
	 * Recomputes visible contents, unbinds the ones no longer visible,
	 * builds the newly visible ones and redraws the layout
	 */
	private void updateVisibleContents()
	{
		List<FlowContent> oldContents = visibleContents;
		initVisibleContents();
		// Lists compare element by element in order, so an unchanged visible list returns without
		// rebuilding or redrawing; on a first bind with nothing visible, no hidden SelectScCase
		// presenters are built and nothing is drawn.
		if (oldContents.equals(visibleContents))
		{
			return;
		}

		// Only contents that dropped out lose their visible presenters; ones still visible keep
		// theirs and are skipped by buildContents, while a SelectScCase that dropped out is then
		// rebuilt as a hidden presenter.
		for (FlowContent oldContent : Sets.difference(Sets.newHashSet(oldContents), Sets.newHashSet(visibleContents)))
		{
			Presenter oldPresenter = contentMap.remove(oldContent);
			if (oldPresenter != null)
			{
				oldPresenter.unbind();
			}
		}

		// A new ReadyState, made with the context's ready state, is created per update so the
		// redraw below waits on this round of builds.
		bindingReadyState = new ReadyState(this, getContext().getReadyState());
		buildContents(bindingReadyState);
		bindingReadyState.ready(new HasReadyState.ReadyCallback(this)
		{
			@Override
			public void onReady()
			{
				// Builds may finish after unbind; then nothing is laid out or drawn.
				if (!isBindingOrBound())
					return;
				bands.clear();
				layoutContents();
				refreshDisplay();

				display.drawContent(bands);

				// Only the first band gets applyStyles, and with no visible presenters there is no
				// band to style.
				if (!bands.isEmpty())
					applyStyles(bands.get(0));
			}
		});
	}

	@Inject
	private SharedSettingsClientService settings;

	/**
	 * Starts empty and is replaced rather than changed by initVisibleContents, which lets
	 * updateVisibleContents keep the previous list for comparison.
	 */
	private List<FlowContent> visibleContents = Lists.newArrayList();

	/**
	 * Null until the first rebuild.
	 */
	private ReadyState bindingReadyState;
}
