package ru.weldalix.core.client.wf.graph;

import org.sgx.raphael4gwt.raphael.Paper;
import org.sgx.raphael4gwt.raphael.Path;
import org.sgx.raphael4gwt.raphael.Shape;
import org.sgx.raphael4gwt.raphael.Text;

/**
 * Обёртка для разных мелких фиксиков, которые плохо вяжутся с объектно ориентироваными фичами.
 */
public class PaperEx
{
    /**
     * Must run before arrowCap, dropShadow or setShapeId are called, since those rely on the
     * functions it adds to Raphael.
     */
    public static native void initRaphael()  /*-{
      
	
    $wnd.Raphael.el.valueOf = function(){ return this.toString() };

    $wnd.Raphael.fn.dropShadow = function (element, params) {
        element.dropShadow(params);
        return;
    };


    $wnd.Raphael.fn.arrowCap = function (x, y, roundAngle, length)
    {
        var path = "M" + x + "," + y;
        path += "L" + (x - length) + "," + (y + length/2);
        path += "L" + (x - length) + "," + (y - length/2);
        path += "L" + x + "," + y;
        var pathElem = this.path(path);
        pathElem.rotate(roundAngle, x, y);
        return pathElem;
    };

  $wnd.Raphael.el.setShapeId = function (idVal) {
        this.node.id = idVal;
    };


}-*/;



    /**
     * The parameter names do not match their use: Width is the x offset, offsetHeight the y
     * offset, opacity the blur and opacity2 the opacity.
     */
    public static native void dropShadow(Shape shape, int Width, int offsetHeight, int opacity, double opacity2) /*-{
        shape.dropShadow({x: Width, y: offsetHeight, blur: opacity, opacity: opacity2 });
    }-*/;


    public static native Path arrowCap(Paper paper, double x,double y,double roundAngle,double length)/*-{
         return paper.arrowCap(x,y,roundAngle,length);
    }-*/;

    public static native void setShapeId(Shape shape, String idVal)/*-{
        shape.setShapeId(idVal);
    }-*/;


    public static class TimeoutException extends Exception
    {
        TimeoutException()
        {
            super();
        }

        TimeoutException(String msg)
        {
            super(msg);
        }

        Paper paper;

        void setPaper(Paper value)
        {
            paper = value;
        }

        public Paper getPaper()
        {
            return paper;
        }
    }

    /**
     * Rewrites the text so that no line is longer than widthPx, estimating the width of one
     * character, and returns the number of lines.
     */
    public static int wrapText(Text textShape, int widthPx)
    {
        String content = textShape.getAttribute("text");
        String abc = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        
        // The shape is filled with 52 letters only to measure their mean width; the wrapped text
        // replaces them at the end.
        textShape.setAttribute("text", abc);
        double letterWithPx = textShape.getBBox().getWidth() / abc.length();
        // Example: 52 letters 364 px wide give 7 px per letter, so 100 px holds 14 characters.
        int widthCh = (int) (widthPx / letterWithPx);
        StringBuilder s = new StringBuilder();
        // Words are split on single spaces, so a run of spaces gives empty words that each add one
        // more space.
        String[] words = content.split(" ");
        int currLen = 0;
        int rowsCount = 1;// минимум одна строка всегда будет.
        for (int i = 0; i < words.length; i++) 
        {
            int wordLen = words[i].length();
            // A word longer than a line fills the rest of the current line and is then cut into
            // chunks of widthCh characters; its tail starts the next line.
            if (wordLen > widthCh) //если само слово длинее
            { 
                String word = words[i];
                int charRemains = widthCh - currLen; 
                String pizza = word.substring(0, charRemains) + '\n';
                rowsCount++;
                int pos = charRemains;
                while (pos + widthCh < word.length()) 
                {
                   pizza += word.substring(pos, pos + widthCh) + '\n';
                   rowsCount++;
                   pos += widthCh;
                }
                // Unlike the other branches, a space is added after the tail even when it is the
                // last word.
                String tail = word.substring(pos, word.length());
                pizza+=tail;
                currLen = tail.length();
                if (tail.length()<widthCh)
                    pizza+=" ";
                s.append(pizza);
                
            }
            else if (currLen + wordLen > widthCh)// перейти на следующую строку
            {
                s.append('\n');
                rowsCount ++;
                currLen = 0;
                currLen += wordLen;
                s.append(words[i]);
                // The trailing space counts toward the line length and is left out when the line
                // is already full.
                if (i < words.length - 1 && currLen<widthCh)
                {
                    s.append(' ');
                    currLen++;
                }
            } 
            else 
            { // продолжаем
                currLen += wordLen;
                s.append(words[i]);
                if (i < words.length - 1 && currLen<widthCh)
                {
                    s.append(' ');
                    currLen++;
                }
            }
        }
        textShape.setAttribute("text", s.toString());
        return rowsCount;
    }
}
