/*
 * Draws one workflow transition on a Raphael paper as a polyline with an arrow cap, and lets the
 * user toggle its selection. The public draw routes a two-point edge model through splitSegment.
 * The private draw first clears earlier shapes via remove. It then rebuilds the line and the arrow
 * and, when editable, a wide ghost path under them. Colour and selection live in fields, so
 * refresh and redraws restore the stroke. Toggles with fireEvent true post a
 * TransitionDrawableSelectedEvent on the injected bus.
 */
package ru.weldalix.core.client.wf.graph.transition;

import com.google.common.base.Function;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.sgx.raphael4gwt.raphael.Paper;
import org.sgx.raphael4gwt.raphael.Path;
import org.sgx.raphael4gwt.raphael.Set;
import org.sgx.raphael4gwt.raphael.event.MouseEventListener;
import org.sgx.raphael4gwt.raphael.pathobj.PathObject;

import ru.weldalix.common.shared.utils.Color;
import ru.weldalix.core.client.wf.graph.PaperEx;
import ru.weldalix.core.client.wf.graph.graph.EdgeDrawable;
import ru.weldalix.metainfo.shared.elements.wf.ConnectionPoint;
import ru.weldalix.metainfo.shared.elements.wf.EdgeModel;

/**
 * Отображаемый переход между состояниями.
 */
public class TransitionDrawable implements EdgeDrawable
{

	/**
	 * Guava function that maps a drawable to its edge model, for transforming collections of
	 * drawables.
	 */
	public static final Function<TransitionDrawable, EdgeModel> MODEL_EXTRACTOR = new Function<TransitionDrawable, EdgeModel>()
	{
		@Override
		public EdgeModel apply(final TransitionDrawable input)
		{
			return input.getModel();
		}

	};

	/**
	 * Длина наконечника стрелки перехода
	 */
	private static final double ARROW_LENGTH = 10;

	private EdgeModel model;
	/**
	 * Stroke colour when not selected; setColor replaces it, but only the next draw or setSelected
	 * applies it.
	 */
	Color color = Color.black;
	boolean selected = false;

	/**
	 * Raphael set holding the line and the arrow cap; null before the first draw and after remove.
	 */
	Set drawableTransition;

	private boolean editable;
	/**
	 * Wide white path present only when drawn while editable; it is not in the set and is removed
	 * separately.
	 */
	private Path ghostPath;
	/**
	 * Field-injected; it must be in place before setSelected is called with fireEvent true, or
	 * fireEvent throws NullPointerException.
	 */
	@Inject
	private EventBus eventBus;

	/**
	 * Shared by the ghost path and the set; a click flips selection and fires the event only while
	 * editable.
	 */
	private final MouseEventListener onMouseClick = new MouseEventListener()
	{
		@Override
		public void notifyMouseEvent(final NativeEvent e)
		{
			if(isEditable())
			{
				setSelected(!isSelected(), true);
			}
		}
	};

	/**
	 * Models with fewer than two points draw nothing; exactly two points are routed by
	 * splitSegment, and longer lists are drawn as given.
	 */
	public void draw(final Paper paper)
	{
		if(model.getPoints().size() == 2)
		{
			final List<ConnectionPoint> tempPoints = splitSegment(model.getPoints().get(0), model.getPoints().get(1));
			draw(paper, tempPoints);
		}
		else if(model.getPoints().size() > 2)
		{
			draw(paper, model.getPoints());
		}
	}

	@Override
	public EdgeModel getModel()
	{
		return model;
	}

	public TransitionDrawable init(final EdgeModel model)
	{
		this.model = model;
		return this;
	}

	public boolean isEditable()
	{
		return editable;
	}

	public boolean isSelected()
	{
		return selected;
	}

	@Override
	public void refresh(final Paper paper)
	{
		// Reapplies the selection stroke without an event; with a null paper this is all that
		// happens.
		setSelected(selected, false);
		if(paper != null)
		{
			draw(paper);
		}
	}

	@Override
	public void remove(final Paper paper)
	{
		if(this.ghostPath != null)
		{
			this.ghostPath.remove();
			this.ghostPath = null;
		}

		if(this.drawableTransition != null)
		{
			while(drawableTransition.size() > 0)
			{
				drawableTransition.pop().remove();
			}
			drawableTransition.remove();
			drawableTransition = null;
		}
	}

	public void setColor(final String htmlColor)
	{
		color = new Color(htmlColor);
	}

	@Override
	public void setEditable(final boolean editable)
	{
		this.editable = editable;
	}

	public void setEnabled(final boolean value)
	{
		if(drawableTransition != null)
		{
			if(ghostPath != null)
			{
				ghostPath.setAttribute("opacity", value ? 1 : 0);
			}
			drawableTransition.setAttribute("opacity", value ? 1 : 0);
		}
	}

	/**
	 * Strokes existing shapes green when selected or in the colour otherwise.
	 */
	public void setSelected(final boolean value, final boolean fireEvent)
	{
		selected = value;
		if(drawableTransition != null)
		{
			drawableTransition.setAttribute("stroke", selected ? "#0f0" : color.html());
		}
		if(fireEvent)
		{
			eventBus.fireEvent(new TransitionDrawableSelectedEvent(this));
		}
	}

	@Override
	public String toString()
	{
		return model.toString();
	}

	/**
	 * Needs at least two points; each call first clears the shapes of the previous draw.
	 */
	private void draw(final Paper paper, final List<ConnectionPoint> tempPoints)
	{
		remove(paper);

		ConnectionPoint pt = tempPoints.get(0);
		final PathObject pathObj = PathObject.create(pt.getX(), pt.getY());
		for(int i = 1; i < tempPoints.size(); i++)
		{
			pt = tempPoints.get(i);
			pathObj.L(pt.getX(), pt.getY());
		}
		drawableTransition = paper.set();
		if(isEditable())
		{
			this.ghostPath = paper.path(pathObj);
			this.ghostPath.setAttribute("stroke-width", "6");
			this.ghostPath.setAttribute("stroke", "white");
			// Sent to the back so the 6-pixel white stroke lies under the visible line and widens
			// its click area.
			ghostPath.toBack();
			ghostPath.click(onMouseClick);
		}
		else
		{
			this.ghostPath = null;
		}
		Path path = paper.path(pathObj);
		PaperEx.setShapeId(path, model.getFrom() + "-" + model.getTo());
		path.setAttribute("stroke", color.html());
		path.setAttribute("stroke-width", "2");
		drawableTransition.push(path);
		// The arrow angle comes from the last segment: from (200,100) to (200,150), atan2(50,0)
		// gives 90 degrees.
		final ConnectionPoint prev = tempPoints.get(tempPoints.size() - 2);
		pt = tempPoints.get(tempPoints.size() - 1);
		path = PaperEx.arrowCap(paper, pt.getX(), pt.getY(),
				Math.toDegrees(Math.atan2(pt.getY() - prev.getY(), pt.getX() - prev.getX())), ARROW_LENGTH);
		path.setAttribute("fill", "#000");
		drawableTransition.push(path);
		drawableTransition.click(onMouseClick);
		// Colours the line and the arrow together, so a redraw keeps the current selection look.
		drawableTransition.setAttribute("stroke", selected ? "#0f0" : color.html());
		updateMousePointer();
	}

	/**
	 * Adds two bend points chosen by the side codes of both ends; any other pair of sides keeps a
	 * straight two-point segment.
	 */
	private List<ConnectionPoint> splitSegment(final ConnectionPoint ptA, final ConnectionPoint ptB)
	{
		final ArrayList<ConnectionPoint> tempPoints = new ArrayList<ConnectionPoint>(4);
		tempPoints.add(ptA);

		if(ptA.getSide().equals("b") && ptB.getSide().equals("t"))
		{
			// Bottom to top: bend at mid height, e.g. (100,50) to (200,150) gives (100,100) and
			// (200,100).
			ConnectionPoint pt = ConnectionPoint.create(ptA.getX(), (ptA.getY() + ptB.getY()) / 2);
			tempPoints.add(pt);
			pt = ConnectionPoint.create(ptB.getX(), (ptA.getY() + ptB.getY()) / 2);
			tempPoints.add(pt);
		}
		else if(ptA.getSide().equals("l") && ptB.getSide().equals("l"))
		{
			// Both ends on the left: the route steps 10 pixels left of each end.
			ConnectionPoint pt = ConnectionPoint.create(ptA.getX() - 10, ptA.getY());
			tempPoints.add(pt);
			pt = ConnectionPoint.create(ptB.getX() - 10, ptB.getY());
			tempPoints.add(pt);
		}
		else if(ptA.getSide().equals("l") && ptB.getSide().equals("r") ||
				ptA.getSide().equals("r") && ptB.getSide().equals("l"))
		{
			// Left to right or right to left: bend at mid width, keeping each end's own height.
			ConnectionPoint pt = ConnectionPoint.create((ptA.getX() + ptB.getX()) / 2, ptA.getY());
			tempPoints.add(pt);
			pt = ConnectionPoint.create((ptA.getX() + ptB.getX()) / 2, ptB.getY());
			tempPoints.add(pt);
		}
		tempPoints.add(ptB);
		return tempPoints;
	}

	private void updateMousePointer()
	{
		// Pointer cursor only while editable, set on both the ghost path and the set.
		final String cursor = isEditable() ? "pointer" : "default";
		if(ghostPath != null)
		{
			ghostPath.setAttribute("cursor", cursor);
		}
		drawableTransition.setAttribute("cursor", cursor);
	}

}
