/*
 * Report value that stores a BufferedImage under a code. getImage casts the value held by the
 * parent class back to BufferedImage.
 */
package ru.weldalix.reports.server.objects;

import java.awt.image.BufferedImage;

/**
 * Значение реквизита отчета - изображение
 */
public class ReportImageValue extends ReportValue
{
    private static final long serialVersionUID = 1L;

    public ReportImageValue(String code, BufferedImage image)
    {
        super(code, image);
    }

    public BufferedImage getImage()
    {
        return (BufferedImage)getValue();
    }
}
