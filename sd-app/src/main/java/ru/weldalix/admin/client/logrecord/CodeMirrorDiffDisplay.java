package ru.weldalix.admin.client.logrecord;

import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.mvp.Display;

/**
 * Пердставление для отображения различий
 */
@ImplementedBy(CodeMirrorDiffDisplayImpl.class)
public interface CodeMirrorDiffDisplay extends Display
{
    /**
     * Установить новую версию XML
     * 
     * @param newXml новая версия
     */
    void setNewXmlVersion(String newXml);

    /**
     * Установить старую версию XML
     * 
     * @param oldXml старая версия
     */
    void setOldXmlVersion(String oldXml);
}
