package ru.weldalix.advimport.shared.config.customizers;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.core.shared.Script;

/**
 * Конфигурационный класс "доработчика" с использованием скрипта
 */
@XmlType(propOrder =
{"beforeProcessItem", "beforeProcess", "afterProcess", "afterImport"})
public class ScriptCustomizer
		implements CustomizerConfig
{

	/** Выполняемый после импорта скрипт */
	private Script afterImport;

	/** Выполняемый после обработки скрипт */
	private Script afterProcess;

	/** Выполняемый перед обработкой скрипт */
	private Script beforeProcess;

	/** Выполняемый перед запуском скрипта обработки скрипт */
	private Script beforeProcessItem;

	/**
	 * Выполняемый после импорта скрипт
	 */
	@XmlElement(name = "after-import", required = false)
	public Script getAfterImport()
	{
		// All four scripts are optional, so any of them may be null and callers must check before
		// running one.
		return afterImport;
	}

	/**
	 * Выполняемый после обработки скрипт
	 */
	@XmlElement(name = "after-process", required = false)
	public Script getAfterProcess()
	{
		// Element order in the XML follows propOrder on the class, not the order of the fields.
		return afterProcess;
	}

	/**
	 * Выполняемый перед обработкой скрипт
	 */
	@XmlElement(name = "before-process", required = false)
	public Script getBeforeProcess()
	{
		return beforeProcess;
	}

	/**
	 * Выполняемый перед запуском скрипта обработки скрипт
	 */
	@XmlElement(name = "before-process-item", required = false)
	public Script getBeforeProcessItem()
	{
		// Written first in the XML because propOrder lists it first.
		return beforeProcessItem;
	}

	/**
	 * Установить выполняемый после импорта скрипт
	 */
	public void setAfterImport(Script afterImport)
	{
		this.afterImport = afterImport;
	}

	/**
	 * Установить выполняемый после обработки скрипт
	 */
	public void setAfterProcess(Script afterProcess)
	{
		this.afterProcess = afterProcess;
	}

	/**
	 * Установить выполняемый перед обработкой скрипт
	 */
	public void setBeforeProcess(Script beforeProcess)
	{
		this.beforeProcess = beforeProcess;
	}

	/**
	 * Установить выполняемый перед запуском скрипта обработки скрипт
	 */
	public void setBeforeProcessItem(Script beforeProcessItem)
	{
		this.beforeProcessItem = beforeProcessItem;
	}
}
