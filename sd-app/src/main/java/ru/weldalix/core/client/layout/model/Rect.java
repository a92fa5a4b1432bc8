/*
 * Axis-aligned rectangle stored as four edges rather than as an origin and a size. Width and
 * height are derived only as right-left and bottom-top. After construction only top and bottom can
 * be changed, so the vertical extent can be adjusted while the horizontal edges stay fixed.
 */
package ru.weldalix.core.client.layout.model;

/**
 * Прямоугольник в координатах страницы
 */
public class Rect
{
    private int left;
    private int top;
    private int right;
    private int bottom;

    /**
     * @param left левая граница
     * @param top верхняя граница
     * @param width ширина
     * @param height высота
     */
    public Rect(int left, int top, int width, int height)
    {
        this.left = left;
        this.top = top;
        // Edges are stored, not the size: Rect(10, 20, 30, 40) gives right 40 and bottom 60.
        this.right = left + width;
        this.bottom = top + height;
    }

    /**
     * Copies the four edges, so a later setTop or setBottom on the copy leaves the original
     * unchanged.
     */
    public Rect(Rect other)
    {
        this.left = other.left;
        this.top = other.top;
        this.right = other.right;
        this.bottom = other.bottom;
    }

    /**
     * @return площадь прямоугольника
     */
    public int area()
    {
        // If setTop or setBottom makes top greater than bottom, the height and so the area become
        // negative.
        return (right - left) * (bottom - top);
    }

    public int centerX()
    {
        // Integer division truncates: edges 3 and 6 give a center of 4.
        return (left + right) / 2;
    }

    public int centerY()
    {
        return (top + bottom) / 2;
    }

    public int getBottom()
    {
        return bottom;
    }

    public int getLeft()
    {
        return left;
    }

    public int getRight()
    {
        return right;
    }

    public int getTop()
    {
        return top;
    }

    /**
     * @return пересечение с другим прямоугольником; пустой прямоугольник, если они не пересекаются
     */
    public Rect intersection(Rect other)
    {
        int l = Math.max(left, other.left);
        int t = Math.max(top, other.top);
        int r = Math.min(right, other.right);
        int b = Math.min(bottom, other.bottom);
        // Touching or disjoint rectangles end here instead of returning null. For (0,0,10,10) and
        // (10,0,5,5), l and r are both 10, so a zero-size rectangle at (10,0) is returned.
        if (r <= l || b <= t)
        {
            return new Rect(l, t, 0, 0);
        }
        return new Rect(l, t, r - l, b - t);
    }

    public void setBottom(int bottom)
    {
        this.bottom = bottom;
    }

    public void setTop(int top)
    {
        this.top = top;
    }
}
