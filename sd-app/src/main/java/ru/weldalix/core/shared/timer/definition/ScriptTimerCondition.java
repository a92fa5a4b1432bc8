package ru.weldalix.core.shared.timer.definition;

import javax.annotation.Nullable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.core.shared.Script;
import ru.weldalix.core.shared.ScriptInfo;

/**
 * Условия таймера, описываемые с помощью скрипта, вычисляемого для объекта.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(name = "ScriptTimeCondition")
public class ScriptTimerCondition extends TimerCondition
{
    /**
     * Must stay unique among TimerCondition codes because getConditionCode returns it to tell
     * condition kinds apart.
     */
    public static final String CODE = "ScriptTimerCondition";

    /**
     * Each of the four scripts has a separate ScriptInfo field. Setting a script does not update
     * its info, so the two can disagree unless both are set.
     */
    private Script startCondition;

    private ScriptInfo startConditionInfo;

    private Script stopCondition;

    private ScriptInfo stopConditionInfo;

    private Script pauseCondition;

    private ScriptInfo pauseConditionInfo;

    private Script resumeCondition;

    private ScriptInfo resumeConditionInfo;

    /**
     * {@inheritDoc}
     */
    @Override
    public String getConditionCode()
    {
        return CODE;
    }

    /**
     * Getter for field 'pauseCondition'
     *
     * @return pauseCondition
     */
    @XmlElement(name = "pause-condition")
    public Script getPauseCondition()
    {
        return pauseCondition;
    }

    /**
     * Описание скрипта паузы
     * @return описание скрипта паузы
     */
    @XmlElement(name = "pause-condition-info")
    public ScriptInfo getPauseConditionInfo()
    {
        return pauseConditionInfo;
    }

    /**
     * Getter for field 'resumeCondition'
     *
     * @return resumeCondition
     */
    @XmlElement(name = "resume-condition")
    public Script getResumeCondition()
    {
        return resumeCondition;
    }

    /**
     * Описание скрипта возобновления
     * @return описание скрипта возобновления
     */
    @XmlElement(name = "resume-condition-info")
    public ScriptInfo getResumeConditionInfo()
    {
        return resumeConditionInfo;
    }

    /**
     * Getter for field 'startCondition'
     *
     * @return startCondition
     */
    @XmlElement(name = "start-condition")
    public Script getStartCondition()
    {
        return startCondition;
    }

    /**
     * Описание скрипта старта
     * @return описание скрипта старта
     */
    @XmlElement(name = "start-condition-info")
    public ScriptInfo getStartConditionInfo()
    {
        return startConditionInfo;
    }

    /**
     * Getter for field 'stopCondition'
     *
     * @return stopCondition
     */
    @XmlElement(name = "stop-condition")
    public Script getStopCondition()
    {
        return stopCondition;
    }

    /**
     * Описание скрипта остановки
     * @return описание скрипта остановки
     */
    @XmlElement(name = "stop-condition-info")
    public ScriptInfo getStopConditionInfo()
    {
        return stopConditionInfo;
    }

    /**
     * Setter for field 'pauseCondition'
     *
     * @param pauseCondition new value
     */
    public void setPauseCondition(Script pauseCondition)
    {
        this.pauseCondition = pauseCondition;
    }

    /**
     * Сеттер для информации о скрипте паузы
     */
    public void setPauseConditionInfo(@Nullable ScriptInfo info)
    {
        pauseConditionInfo = info;
    }

    /**
     * Setter for field 'resumeCondition'
     *
     * @param resumeCondition new value
     */
    public void setResumeCondition(Script resumeCondition)
    {
        this.resumeCondition = resumeCondition;
    }

    /**
     * Сеттер для информации о скрипте возобновления
     */
    public void setResumeConditionInfo(@Nullable ScriptInfo info)
    {
        resumeConditionInfo = info;
    }

    /**
     * Setter for field 'startCondition'
     *
     * @param startCondition new value
     */
    public void setStartCondition(Script startCondition)
    {
        this.startCondition = startCondition;
    }

    /**
     * Сеттер для информации о скрипте старта
     */
    public void setStartConditionInfo(@Nullable ScriptInfo info)
    {
        startConditionInfo = info;
    }

    /**
     * Setter for field 'stopCondition'
     *
     * @param stopCondition new value
     */
    public void setStopCondition(Script stopCondition)
    {
        this.stopCondition = stopCondition;
    }

    /**
     * Сеттер для информации о скрипте остановки
     */
    public void setStopConditionInfo(@Nullable ScriptInfo info)
    {
        stopConditionInfo = info;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString()
    {
        // Leaves out the info fields, so two conditions that print the same can still differ in
        // script descriptions.
        return "ScriptTimerCondition [startCondition=" + startCondition + ", stopCondition=" + stopCondition
                + ", pauseCondition=" + pauseCondition + ", resumeCondition=" + resumeCondition + "]";
    }
}
