/*
 * Holds a flat table of named int identifiers as public static final fields, with no methods and
 * no instances. SuggestionAdapter passes tv_search_list_item to findViewById to find the text view
 * in each suggestion row, so at least that field names a view. Most fields are compile-time
 * constants whose numbers are copied into the classes that read them; five search-related fields
 * are blank finals assigned by the static block when this class is initialised. The values rise
 * strictly in declaration order, so each one is distinct, and none of them equals any value in
 * DrawableIds.
 */
package app.search;

/**
 * A change to a constant-initialised field reaches other classes only after they are recompiled,
 * while a change to one of the five statically assigned fields takes effect as soon as this class
 * is rebuilt, since readers look those fields up at run time.
 */
public final class ViewIds {
  /**
   * The values here do not climb by one throughout; there are gaps, for example from add to
   * alertTitle, so an identifier cannot be worked out from its neighbour.
   */
  public static final int action_bar = 2131296305;

  public static final int action_bar_activity_content = 2131296306;

  public static final int action_bar_container = 2131296307;

  public static final int action_bar_root = 2131296308;

  public static final int action_bar_spinner = 2131296309;

  public static final int action_bar_subtitle = 2131296310;

  public static final int action_bar_title = 2131296311;

  public static final int action_container = 2131296312;

  public static final int action_context_bar = 2131296313;

  public static final int action_divider = 2131296314;

  public static final int action_image = 2131296315;

  public static final int action_menu_divider = 2131296316;

  public static final int action_menu_presenter = 2131296317;

  public static final int action_mode_bar = 2131296318;

  public static final int action_mode_bar_stub = 2131296319;

  public static final int action_mode_close_button = 2131296320;

  public static final int action_text = 2131296321;

  public static final int actions = 2131296322;

  public static final int activity_chooser_view_content = 2131296323;

  public static final int add = 2131296324;

  /**
   * Declaration order follows the values rather than strict alphabetical order of the names, so a
   * new field kept in value order may not sit where an alphabetical search would expect it.
   */
  public static final int alertTitle = 2131296335;

  public static final int align_center = 2131296336;

  public static final int align_left = 2131296337;

  public static final int align_right = 2131296338;

  public static final int async = 2131296363;

  public static final int blocking = 2131296376;

  public static final int bottom = 2131296377;

  public static final int buttonPanel = 2131296392;

  public static final int checkbox = 2131296438;

  public static final int chronometer = 2131296445;

  public static final int content = 2131296459;

  public static final int contentPanel = 2131296460;

  public static final int custom = 2131296464;

  public static final int customPanel = 2131296465;

  public static final int decor_content_parent = 2131296479;

  public static final int default_activity_button = 2131296480;

  public static final int edit_query = 2131296538;

  public static final int end = 2131296539;

  public static final int expand_activities_button = 2131296563;

  public static final int expanded_menu = 2131296564;

  public static final int forever = 2131296597;

  public static final int group_divider = 2131296621;

  public static final int home = 2131296631;

  public static final int icon = 2131296641;

  public static final int icon_group = 2131296643;

  public static final int image = 2131296649;

  public static final int info = 2131296659;

  public static final int italic = 2131296663;

  public static final int left = 2131296692;

  public static final int line1 = 2131296694;

  public static final int line3 = 2131296695;

  public static final int listMode = 2131296697;

  public static final int list_item = 2131296698;

  public static final int message = 2131296744;

  public static final int multiply = 2131296776;

  public static final int none = 2131296795;

  public static final int normal = 2131296796;

  public static final int notification_background = 2131296798;

  public static final int notification_main_column = 2131296799;

  public static final int notification_main_column_container = 2131296800;

  public static final int parentPanel = 2131296825;

  public static final int progress_circular = 2131296849;

  public static final int progress_horizontal = 2131296850;

  public static final int radio = 2131296860;

  public static final int right = 2131296882;

  public static final int right_icon = 2131296883;

  public static final int right_side = 2131296884;

  public static final int screen = 2131296923;

  public static final int scrollIndicatorDown = 2131296925;

  public static final int scrollIndicatorUp = 2131296926;

  public static final int scrollView = 2131296927;

  public static final int search_badge = 2131296931;

  public static final int search_bar = 2131296932;

  public static final int search_button = 2131296933;

  public static final int search_close_btn = 2131296934;

  public static final int search_edit_frame = 2131296935;

  public static final int search_go_btn = 2131296936;

  /**
   * Blank final like search_list_item, search_view, tv_search_header and tv_search_list_item: not
   * a compile-time constant, so reading it loads and initialises this class and it cannot be used
   * as a switch case label.
   */
  public static final int search_header_layout;

  public static final int search_list_item;

  public static final int search_mag_icon = 2131296939;

  public static final int search_plate = 2131296940;

  public static final int search_src_text = 2131296941;

  public static final int search_view;

  public static final int search_voice_btn = 2131296943;

  public static final int select_dialog_listview = 2131296947;

  public static final int shortcut = 2131296959;

  public static final int spacer = 2131296975;

  public static final int split_action_bar = 2131296978;

  public static final int src_atop = 2131296982;

  public static final int src_in = 2131296983;

  public static final int src_over = 2131296984;

  public static final int start = 2131296986;

  public static final int submenuarrow = 2131297002;

  public static final int submit_area = 2131297003;

  public static final int tabMode = 2131297010;

  public static final int tag_transition_group = 2131297016;

  public static final int tag_unhandled_key_event_manager = 2131297017;

  public static final int tag_unhandled_key_listeners = 2131297018;

  public static final int text = 2131297031;

  public static final int text2 = 2131297032;

  public static final int textSpacerNoButtons = 2131297048;

  public static final int textSpacerNoTitle = 2131297049;

  public static final int time = 2131297099;

  public static final int title = 2131297100;

  public static final int titleDividerNoCustom = 2131297101;

  public static final int title_template = 2131297103;

  public static final int top = 2131297106;

  public static final int topPanel = 2131297107;

  public static final int tv_search_header;

  /**
   * Read by SuggestionAdapter for each row it builds; because this is a blank final, that read
   * goes through this class at run time rather than using a copied number.
   */
  public static final int tv_search_list_item;

  /**
   * Constant-initialised again, continuing the rising order straight after the two statically
   * assigned fields before it.
   */
  public static final int tv_spinner_dropdown = 2131297126;

  public static final int tv_spinner_item = 2131297127;

  public static final int uniform = 2131297129;

  public static final int up = 2131297132;

  /**
   * Last and largest value in the table.
   */
  public static final int wrap_content = 2131297158;

  static {
    // Each of the five blank finals must be assigned exactly once before initialisation ends;
    // dropping or repeating any of these lines makes the class fail to compile.
    search_header_layout = 2131296937;
    search_list_item = 2131296938;
    search_view = 2131296942;
    // These two assignments keep the rising order with their neighbours tv_spinner_dropdown and
    // search_voice_btn, so the table stays free of duplicate values.
    tv_search_header = 2131297124;
    tv_search_list_item = 2131297125;
  }
}
