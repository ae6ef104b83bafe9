/*
 * Gathers Android resource IDs from the generated R class into nested constant holders grouped by
 * resource kind: view IDs, colors, layouts, strings and XML. Each constant only copies one R
 * field, so callers can reach every ID through this one class.
 */
package com.TelmeVio;

public final class ResourceIds
{

  public static final class ButtonIds
  {
	/**
	 * {@value #btn_click_pickcolor}
	 * */
	public static final int	btn_click_pickcolor				= R.id.btn_click_pickcolor;
	
	public static final int btn_apply_color_selector = R.id.btn_apply_color_selector;
  }

  /**
   * Reads from the same R.id table as ButtonIds, so splitting the two classes is only a grouping.
   */
  public static final class ViewIds
  {

    public static final int	btnApply			  = R.id.btnApply;
    public static final int	btnCancel			  = R.id.btnCancel;
	/**
	 * {@value #text_hex_wrapper}
	 * */
	public static final int	text_hex_wrapper		= R.id.text_hex_wrapper;
	/**
	 * {@value #hex_val}
	 * */
	public static final int	hex_val				= R.id.hex_val;
	/**
	 * {@value #color_picker_view}
	 * */
	public static final int	color_picker_view		= R.id.color_picker_view;
	/**
	 * {@value #old_color_panel}
	 * */
	public static final int	old_color_panel		= R.id.old_color_panel;
	/**
	 * {@value #new_color_panel}
	 * */
	public static final int	new_color_panel		= R.id.new_color_panel;
  }

  public static final class ColorIds
  {
    /**
     * These are color resource IDs, not ARGB values, so they must be resolved through the app's
     * Resources before being used as colors.
     */
    public static final int	COLOR_BLACK			= R.color.black;
    public static final int	COLOR_GREEN			= R.color.green;
  }

  public static final class LayoutIds
  {

    /**
     * {@value #dialog_color_picker} - {@value R.layout#dialog_color_picker}
     */
    public static final int	dialog_color_picker	= R.layout.dialog_color_picker;

  }

  public static final class StringIds
  {
    /**
     * Titles and summaries come in pairs numbered 1 to 4, one pair per number.
     */
    public static final int	color1_summary		= R.string.color1_summary;
    public static final int	color1_title		  = R.string.color1_title;
    public static final int	color2_summary		= R.string.color2_summary;
    public static final int	color2_title		  = R.string.color2_title;
    public static final int	color3_summary		= R.string.color3_summary;
    public static final int	color3_title		  = R.string.color3_title;
    public static final int	color4_summary		= R.string.color4_summary;
    public static final int	color4_title		  = R.string.color4_title;
    /**
     * {@value #dialog_color_picker} - {@value R.string#dialog_color_picker}
     */
    public static final int	dialog_color_picker	= R.string.dialog_color_picker;
    public static final int	pref_category		  = R.string.pref_category;
    public static final int	press_color_to_apply	= R.string.press_color_to_apply;
    
    public static final int text_alpha_dialog_pick_color = R.string.text_alpha_dialog_pick_color;
    
	public static final int text_apply_dialog_pick_color = R.string.text_apply_dialog_pick_color;
	
	public static final int text_cancel_dialog_pick_color = R.string.text_cancel_dialog_pick_color;
	
  }

  public static final class XmlIds
  {
    /**
     * <p>
     * {@value #settings} - {@value R.xml#settings}
     * <p>
     */
    public static final int	settings			= R.xml.settings;
  }
}
