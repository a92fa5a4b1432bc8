/*
 * Supplies the ordered image codes for the pre-fill and post-fill columns. A code's index in its
 * array is the fill value stored on the setting.
 */
package ru.weldalix.metainfoadmin.client.wf.statesetting.columns;

public class StateSettingsConstants
{
    private final static String[] POST_FILL_IMAGES_CODES = new String[] {"dot", "postFill", "postFillStar"};
    private final static String[] PRE_FILL_IMAGES_CODES = new String[] {"dot", "preFill", "preFillStar"};

	/**
	 * Returns the shared static array itself, not a copy, so callers must not modify it.
	 */
	public String[] postFillImagesCodes()
	{
		return POST_FILL_IMAGES_CODES;
	}

	public String[] preFillImagesCodes()
	{
		return PRE_FILL_IMAGES_CODES;
	}
}
