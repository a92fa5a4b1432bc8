package ru.weldalix.metainfoadmin.client.wf.statesetting.commands;

import com.google.gwt.resources.client.ImageResource;

import ru.weldalix.core.client.common.command.BaseCommandImpl;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.metainfo.shared.elements.wf.FakeStateSetting;

/**
 * Команда предварительного/последующего заполнения свойства на состоянии
 *
 */
public abstract class FillStateSettingCommand extends BaseCommandImpl<FakeStateSetting, FakeStateSetting>
{
	/**
	 * Holds the image code currently shown for the setting; getValue turns it into a number, so it
	 * must be set before execute runs.
	 */
	private String multiImageCode;

	public FillStateSettingCommand(CommandParam<FakeStateSetting, FakeStateSetting> param)
    {
        super(param);
    }

    @Override
    public void execute(CommandParam<FakeStateSetting, FakeStateSetting> param)
    {
        param = prepareParam(param);

        // The setting is changed in place, and the same object is then passed to the callback.
        processSetting(param.getValue());
        param.getCallback().onSuccess(param.getValue());
    }

    @Override
    public ImageResource getIcon()
    {
        return null;
    }
    
    public void setMultiImageCode(String multiImageCode)
    {
    	this.multiImageCode = multiImageCode;
    }

    @Override
    protected String getMultiImageCode()
    {
        return multiImageCode;
    }

    /**
     * Обрабатывает и по мере необходимости изменяет информацию о настройке команды в соотвествии с логикой команды
     *
     * @param stateSetting настройка переданная на обработку
     */
     protected void processSetting(FakeStateSetting stateSetting)
     {
     	stateSetting.setInherited(false);
     }
     
     /**
      * Возвращает коды изображений; индекс текущего кода в этом массиве является значением настройки
      */
     protected abstract String[] getMultiImageCodes();

	protected int getValue()
	{
		return getValueByConstants(getMultiImageCode(), getMultiImageCodes());
	}

	/**
	 * Returns the position of multiImageCode in the array, for example 2 for "preFillStar" among
	 * {"dot", "preFill", "preFillStar"}. A code that is not in the array gives 0, and a null code
	 * throws NullPointerException.
	 */
	protected int getValueByConstants(String multiImageCode, String[] multiImageCodes)
	{
		for(int index = 0; index < multiImageCodes.length; index++)
		{
			if(multiImageCode.equals(multiImageCodes[index]))
				return index;
		}
		
		return 0;
	}
}
