/*
 * Holds named int constants, one per boolean resource, so other code can refer to a flag by name
 * instead of by its raw number. Each field is a static final int with a constant initializer, so
 * under Java's rules javac copies the number into every class that reads it. A changed value
 * therefore takes effect only after those classes are recompiled. The class has no methods and no
 * other state.
 */
package com.google.android.material;

/**
 * Contains the bool resource ids from the material library.
 *
 */
public final class R$bool {

  public static final int abc_action_bar_embed_tabs = 2130968576;

  /**
   * Values go from 2130968577 straight to 2130968579, so these ids do not form a dense run, and no
   * id should be found by adding one to a neighbour.
   */
  public static final int abc_config_actionMenuItemAllCaps = 2130968577;

  public static final int m3_sys_typescale_body_large_text_all_caps = 2130968579;

  public static final int m3_sys_typescale_body_medium_text_all_caps = 2130968580;

  public static final int m3_sys_typescale_body_small_text_all_caps = 2130968581;

  public static final int m3_sys_typescale_display_large_text_all_caps = 2130968582;

  public static final int m3_sys_typescale_display_medium_text_all_caps = 2130968583;

  public static final int m3_sys_typescale_display_small_text_all_caps = 2130968584;

  public static final int m3_sys_typescale_headline_large_text_all_caps = 2130968585;

  public static final int m3_sys_typescale_headline_medium_text_all_caps = 2130968586;

  public static final int m3_sys_typescale_headline_small_text_all_caps = 2130968587;

  public static final int m3_sys_typescale_label_large_text_all_caps = 2130968588;

  public static final int m3_sys_typescale_label_medium_text_all_caps = 2130968589;

  public static final int m3_sys_typescale_label_small_text_all_caps = 2130968590;

  public static final int m3_sys_typescale_title_large_text_all_caps = 2130968591;

  public static final int m3_sys_typescale_title_medium_text_all_caps = 2130968592;

  public static final int m3_sys_typescale_title_small_text_all_caps = 2130968593;

  /**
   * This is the last entry, and its name sorts after every m3_ name. Across this class, names run
   * in alphabetical order and values rise with them.
   */
  public static final int mtrl_btn_textappearance_all_caps = 2130968594;
}
