/*
 * Straightens a transition's polyline in place, through its mutable points list and the
 * ConnectionPoint setters. alignPointsToStates is the entry point. A two-point edge, or a
 * three-point edge whose ends nearly line up, is settled at once. Longer edges have their inner
 * points snapped to each end up to the first bend, then a short jog near either end is collapsed
 * and a too-short last segment is stretched. removeUnnecessaryPointsKeepBendsOnly runs separately
 * and drops points lying on a straight run.
 */
package ru.weldalix.core.server.wf.graph.pathfinding;

import com.google.inject.Singleton;

import java.util.ArrayList;

import ru.weldalix.metainfo.shared.elements.wf.ConnectionPoint;
import ru.weldalix.metainfo.shared.elements.wf.EdgeModel;

@Singleton
public class TransitionPathFixerImpl implements TransitionPathFixer
{
    /**
     * Segments shorter than this, in coordinate units, count as too short, and a too-short final
     * segment is stretched to exactly this length.
     */
    private static final int MIN_EDGE_LENGTH_FOR_ARROW = 10;

    /**
     * Выравнивает точки перехода относительно точек присоединения к состояниям
     */
    @Override
    public void alignPointsToStates(EdgeModel transition)
    {
        // With zero or one point there is no segment to align, and this check also keeps the
        // get(0) and get(1) calls below in range.
        if (transition.getPoints().size() < 2)
            return;

        // Порядок выравнивания определяется сравнением исходного и конечного состояний
        boolean alignFromStart = transition.getFrom().compareTo(transition.getTo()) < 0;

        // A three-point edge that fails the near-alignment test falls through and is treated like
        // a longer polyline.
        if (transition.getPoints().size() == 3 && fixBendedTwoSegmentEdge(transition, alignFromStart))
            return;

        if (transition.getPoints().size() == 2)
        {
            // Прямолинейное соединение
            alignPoint(transition.getPoints().get(1), transition.getPoints().get(0),
                    transition.getPoints().get(0).getSide());
            return;
        }

        // Выравнивание точек от краев до первого излома
        fixPointsFromEnds(transition, alignFromStart);

        // Matches segments by exact coordinate equality, which the end passes have just set up; it
        // only acts on five or more points and leaves at least three.
        fixSmallSegmentNearStartOrEnd(transition);

        // At least three points are guaranteed here: a three-point edge reaching this line kept
        // its middle point, and the previous step only removes points from lists of five or more.
        fixSmallSegmentRightNearArrow(transition);
    }

    @Override
    public void removeUnnecessaryPointsKeepBendsOnly(EdgeModel transition)
    {
        // Удаляем промежуточные точки, лежащие на одной прямой с соседними
        ArrayList<ConnectionPoint> pointsToRemove = new ArrayList<>();
        // Removal is deferred, so neighbours are always read from the unchanged list and every
        // point of a long straight run is collected. For example, (0,0),(0,5),(0,10),(5,10) loses
        // only (0,5). The first and last points are never candidates.
        for (int i = 1; i < transition.getPoints().size() - 1; ++i)
        {
            ConnectionPoint pt = transition.getPoints().get(i);
            ConnectionPoint pt1 = transition.getPoints().get(i - 1);
            ConnectionPoint pt2 = transition.getPoints().get(i + 1);
            if ((pt1.getX() == pt.getX() && pt2.getX() == pt.getX()) || (pt1.getY() == pt.getY())
                    && pt2.getY() == pt.getY())
            {
                pointsToRemove.add(pt);
            }
        }

        transition.getPoints().removeAll(pointsToRemove);
    }

    /**
     * Выравнивает точку по опорной в зависимости от стороны присоединения.
     */
    private void alignPoint(ConnectionPoint pt, ConnectionPoint alignTo, String side)
    {
        if (ConnectionPoint.VERTICAL.contains(side))
        {
            pt.setY(alignTo.getY());
        }
        else if (ConnectionPoint.HORIZONTAL.contains(side))
        {
            pt.setX(alignTo.getX());
        }
    }

    /**
     * True when the segment from currentPoint to nextPoint changes the coordinate that alignPoint
     * would copy for the pivot's side, that is, the path bends at currentPoint.
     */
    private boolean doesMakeATurn(ConnectionPoint pivot, ConnectionPoint currentPoint, ConnectionPoint nextPoint)
    {
        return (ConnectionPoint.VERTICAL.contains(pivot.getSide()) && currentPoint.getY() != nextPoint.getY())
                || (ConnectionPoint.HORIZONTAL.contains(pivot.getSide()) && currentPoint.getX() != nextPoint.getX());
    }

    /**
     * When both end sides fall in the same group and the ends differ by less than
     * MIN_EDGE_LENGTH_FOR_ARROW in X (or, failing that, in Y), snaps one end, removes the middle
     * point and returns true. Example: start (100,50), end (105,200) gives 5 < 10, so with
     * alignFromStart the start's X becomes 105.
     */
    private boolean fixBendedTwoSegmentEdge(EdgeModel transition, boolean alignFromStart)
    {
        // проверка для трехточечных линий (два сегмента с одним изломом), когда на краях противоположные стороны
        ConnectionPoint startPoint = transition.getPoints().get(0);
        ConnectionPoint endPoint = transition.getPoints().get(2);

        boolean differentSide = ConnectionPoint.HORIZONTAL.contains(startPoint.getSide())
                ^ ConnectionPoint.HORIZONTAL.contains(endPoint.getSide());
        if (Math.abs(startPoint.getX() - endPoint.getX()) < MIN_EDGE_LENGTH_FOR_ARROW && !differentSide)
        {
            if (alignFromStart)
            {
                startPoint.setX(endPoint.getX());
            }
            else
            {
                endPoint.setX(startPoint.getX());
            }
            transition.getPoints().remove(1);
            return true;
        }
        if (Math.abs(startPoint.getY() - endPoint.getY()) < MIN_EDGE_LENGTH_FOR_ARROW && !differentSide)
        {
            if (alignFromStart)
            {
                startPoint.setY(endPoint.getY());
            }
            else
            {
                endPoint.setY(startPoint.getY());
            }
            transition.getPoints().remove(1);
            return true;
        }
        return false;
    }

    /**
     * Выравнивает точки по конечной, двигаясь от конца к началу до первого излома.
     */
    private void fixFromEnd(EdgeModel transition)
    {
        // Only indices size-2 down to 1 are moved, so both endpoints stay fixed.
        ConnectionPoint end = transition.getPoints().get(transition.getPoints().size() - 1);
        // исключая саму точку привязки, рассматриваем все предшествующие
        for (int i = transition.getPoints().size() - 2; i >= 1; --i)
        {
            // The turn must be tested before alignPoint overwrites the very coordinate the test
            // compares.
            boolean makesATurn =
                    doesMakeATurn(end, transition.getPoints().get(i), transition.getPoints().get(i - 1));
            alignPoint(transition.getPoints().get(i), end, end.getSide());
            // The bending point is aligned before stopping, so its segment to the end stays
            // straight while the bend itself is kept.
            if (makesATurn)
                break;
        }
    }

    /**
     * Выравнивает точки по начальной, двигаясь по порядку индексов до первого излома.
     */
    private void fixFromStart(EdgeModel transition)
    {
        // Mirror of fixFromEnd, walking forward from index 1; the last point is never moved.
        ConnectionPoint start = transition.getPoints().get(0);
        // исключая сам объект привязки рассматриваем все что больше
        for (int i = 1; i <= transition.getPoints().size() - 2; ++i)
        {
            boolean makesATurn =
                    doesMakeATurn(start, transition.getPoints().get(i), transition.getPoints().get(i + 1));
            alignPoint(transition.getPoints().get(i), start, start.getSide());
            if (makesATurn)
                break;
        }
    }

    private void fixPointsFromEnds(EdgeModel transition, boolean alignFromStart)
    {
        // The second pass sees points already moved by the first, so alignFromStart decides which
        // end wins where their ranges meet.
        if (alignFromStart)
        {
            fixFromStart(transition);
            fixFromEnd(transition);
        }
        else
        {
            fixFromEnd(transition);
            fixFromStart(transition);
        }
    }

    /**
     * Example at the start: p1 (50,100), p2 (55,100), p3 (55,120), p4 (200,120). p1-p2 is
     * horizontal and 5 long, and p3-p4 is horizontal, so p2 and p3 are removed and p1 moves to
     * (50,120), in line with p4.
     */
    private void fixSmallSegmentNearStartOrEnd(EdgeModel transition)
    {
        //пытаемся поправить сегмент, формируемый на краях неровных линий
        if (transition.getPoints().size() > 4)
        {
            ConnectionPoint p1 = transition.getPoints().get(1);
            ConnectionPoint p2 = transition.getPoints().get(2);
            ConnectionPoint p3 = transition.getPoints().get(3);
            ConnectionPoint p4 = transition.getPoints().get(4);
            if (p1.getY() == p2.getY() && Math.abs(p1.getX() - p2.getX()) < MIN_EDGE_LENGTH_FOR_ARROW
                    && p3.getY() == p4.getY())
            {
                // Calling remove(2) twice drops the original p2 and then p3, which has shifted
                // into index 2.
                transition.getPoints().remove(2);
                transition.getPoints().remove(2);
                p1.setY(p4.getY());
            }
            else if (p1.getX() == p2.getX() && Math.abs(p1.getY() - p2.getY()) < MIN_EDGE_LENGTH_FOR_ARROW
                    && p3.getX() == p4.getX())
            {
                transition.getPoints().remove(2);
                transition.getPoints().remove(2);
                p1.setX(p4.getX());
            }
        }
        if (transition.getPoints().size() > 4)
        {
            int size = transition.getPoints().size();
            ConnectionPoint p1 = transition.getPoints().get(size - 2);
            ConnectionPoint p2 = transition.getPoints().get(size - 3);
            ConnectionPoint p3 = transition.getPoints().get(size - 4);
            ConnectionPoint p4 = transition.getPoints().get(size - 5);
            if (p1.getY() == p2.getY() && Math.abs(p1.getX() - p2.getX()) < MIN_EDGE_LENGTH_FOR_ARROW
                    && p3.getY() == p4.getY())
            {
                // Removing index size-4 twice drops p3 and then p2, which has shifted down into
                // that index.
                transition.getPoints().remove(size - 4);
                transition.getPoints().remove(size - 4);
                p1.setY(p4.getY());
            }
            else if (p1.getX() == p2.getX() && Math.abs(p1.getY() - p2.getY()) < MIN_EDGE_LENGTH_FOR_ARROW
                    && p3.getX() == p4.getX())
            {
                transition.getPoints().remove(size - 4);
                transition.getPoints().remove(size - 4);
                p1.setX(p4.getX());
            }
        }
    }

    /**
     * If the last segment lies on one axis and is shorter than MIN_EDGE_LENGTH_FOR_ARROW, moves
     * the two points before the end so that segment becomes exactly that long. Example: end Y 200,
     * previous Y 195, same X, gives pos 190, and p2 and p3 both get Y 190.
     */
    private void fixSmallSegmentRightNearArrow(EdgeModel transition)
    {
        //пытаемся поправить перехлест ломанной возле стрелки
        ConnectionPoint p1 = transition.getPoints().get(transition.getPoints().size() - 1);
        ConnectionPoint p2 = transition.getPoints().get(transition.getPoints().size() - 2);
        ConnectionPoint p3 = transition.getPoints().get(transition.getPoints().size() - 3);
        if (p1.getX() == p2.getX() && Math.abs(p1.getY() - p2.getY()) < MIN_EDGE_LENGTH_FOR_ARROW)
        {
            // Moves away from p1 on the side where p2 already lies; a zero-length segment goes to
            // p1's Y plus 10.
            int pos = p1.getY() > p2.getY() ? p1.getY() - MIN_EDGE_LENGTH_FOR_ARROW
                    : p1.getY() + MIN_EDGE_LENGTH_FOR_ARROW;
            p2.setY(pos);
            p3.setY(pos);
        }
        else if (p1.getY() == p2.getY() && Math.abs(p1.getX() - p2.getX()) < MIN_EDGE_LENGTH_FOR_ARROW)
        {
            int pos = p1.getX() > p2.getX() ? p1.getX() - MIN_EDGE_LENGTH_FOR_ARROW
                    : p1.getX() + MIN_EDGE_LENGTH_FOR_ARROW;
            p2.setX(pos);
            p3.setX(pos);
        }
    }

}
