/*
 * Draws a background grid of light-gray dotted lines, ten pixels apart, onto a Raphael paper. draw
 * keeps the lines it creates in one Set, so a later call can remove them before redrawing at the
 * paper's current size.
 */
package ru.weldalix.core.client.wf.graph;

import org.sgx.raphael4gwt.raphael.Paper;
import org.sgx.raphael4gwt.raphael.Path;
import org.sgx.raphael4gwt.raphael.Set;

/**
 * Отрисовка сетки
 */
public class GridDrawable
{

    public void draw(Paper paper)
    {
        // A grid that is already larger than the paper in both directions is left as it is.
        if (grid != null && grid.getBBox().getWidth() > paper.getWidth() && grid.getBBox().getHeight() > paper.getHeight())
            return;

        // Popping and removing each line clears the old grid from the paper, so new lines do not
        // stack on old ones.
        if (grid != null)
            while (grid.size() > 0)
                grid.pop().remove();
        if (grid == null)
            grid = paper.set();

        int paperWidth = paper.getWidth();
        int paperHeight = paper.getHeight();

        StringBuilder pathString = new StringBuilder();
        // Vertical lines go at x = 0, 10, 20 and so on below the width; a width of 25 gives x = 0,
        // 10 and 20.
        for (int x = 0; x < paperWidth; x += 10)
        {
            pathString.append('M').append(x).append(",0").append(" L").append(x).append(',').append(paperHeight);
            Path path = paper.path(pathString.toString());
            path.setAttribute("stroke-width", 1);
            path.setAttribute("stroke", "LightGray");
            path.setAttribute("stroke-dasharray", ". ");
            // toBack keeps each grid line beneath shapes that are already on the paper.
            path.toBack();
            grid.push(path);
            pathString.setLength(0);
        }
        for (int y = 0; y < paperHeight; y += 10)
        {
            pathString.append('M').append(0).append(',').append(y).append(" L").append(paperWidth).append(',').append(y);
            Path path = paper.path(pathString.toString());
            path.setAttribute("stroke-width", 1);
            path.setAttribute("stroke", "LightGray");
            path.setAttribute("stroke-dasharray", ". ");
            path.toBack();
            grid.push(path);
            pathString.setLength(0);
        }
    }

    private Set grid;

}
