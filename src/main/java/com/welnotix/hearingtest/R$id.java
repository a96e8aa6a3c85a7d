/*
 * Maps each view-related name to a fixed int resource ID, so other code can find views, tag views
 * or tell which view fired an event by comparing against these constants. Every value shares the
 * high bytes 0x7f08 and differs only in the low 16 bits, which count up from 0x0000 to 0x0245 with
 * no gaps and no repeats. Names run in character-code order, so a constant's value equals
 * 0x7f080000 plus its zero-based position in the listing. There is no state and no call order: the
 * class holds only constants and no methods.
 */
package com.welnotix.hearingtest;

/**
 * Holds only public static final int fields set from literals, so each is a compile-time constant
 * under Java rules. That means code in other classes copies the number in when it is compiled
 * rather than reading it here at run time, so a changed value only reaches that code after it is
 * recompiled. It also means these names can serve as case labels in a switch on a view's ID.
 * Because the class is final with no instance fields, an instance would carry nothing, and code
 * uses the fields statically.
 */
public final class R$id {
    /**
     * First entry, with low half 0x0000. Each value splits as value >>> 24 = 0x7f, (value >>> 16)
     * & 0xFF = 0x08, and value & 0xFFFF = the entry index. For ALT that gives 0x7f, 0x08 and 0.
     * The top byte 0x7f is below 0x80, so every value here is a positive int and signed
     * comparisons and sorting behave as expected. Upper-case names such as ALT through SYM come
     * before every lower-case name because 'A' to 'Z' have lower character codes than 'a' to 'z'.
     */
    public static final int ALT = 0x7f080000;
    public static final int CTRL = 0x7f080001;
    public static final int FILL = 0x7f080002;
    public static final int FUNCTION = 0x7f080003;
    public static final int META = 0x7f080004;
    public static final int SHIFT = 0x7f080005;
    public static final int STROKE = 0x7f080006;
    public static final int SYM = 0x7f080007;
    /**
     * Index 8 (0x7f080008), right after SYM at index 7. It comes before the custom action names
     * because "accessibility_action" sorts ahead of "accessibility_custom" ('a' < 'c').
     */
    public static final int accessibility_action_clickable_span = 0x7f080008;
    /**
     * Thirty-two names, suffixed 0 to 31, sorted as text rather than as numbers. So _1 is followed
     * by _10 through _19, and _2 appears only after _19. Worked: _2 is at index 0x15 = 21, not
     * index 11. Code that builds one of these IDs by adding an offset to the _0 value would land
     * on the wrong name; picking the field by name avoids that.
     */
    public static final int accessibility_custom_action_0 = 0x7f080009;
    public static final int accessibility_custom_action_1 = 0x7f08000a;
    public static final int accessibility_custom_action_10 = 0x7f08000b;
    public static final int accessibility_custom_action_11 = 0x7f08000c;
    public static final int accessibility_custom_action_12 = 0x7f08000d;
    public static final int accessibility_custom_action_13 = 0x7f08000e;
    public static final int accessibility_custom_action_14 = 0x7f08000f;
    public static final int accessibility_custom_action_15 = 0x7f080010;
    public static final int accessibility_custom_action_16 = 0x7f080011;
    public static final int accessibility_custom_action_17 = 0x7f080012;
    public static final int accessibility_custom_action_18 = 0x7f080013;
    public static final int accessibility_custom_action_19 = 0x7f080014;
    public static final int accessibility_custom_action_2 = 0x7f080015;
    public static final int accessibility_custom_action_20 = 0x7f080016;
    public static final int accessibility_custom_action_21 = 0x7f080017;
    public static final int accessibility_custom_action_22 = 0x7f080018;
    public static final int accessibility_custom_action_23 = 0x7f080019;
    public static final int accessibility_custom_action_24 = 0x7f08001a;
    public static final int accessibility_custom_action_25 = 0x7f08001b;
    public static final int accessibility_custom_action_26 = 0x7f08001c;
    public static final int accessibility_custom_action_27 = 0x7f08001d;
    public static final int accessibility_custom_action_28 = 0x7f08001e;
    public static final int accessibility_custom_action_29 = 0x7f08001f;
    public static final int accessibility_custom_action_3 = 0x7f080020;
    public static final int accessibility_custom_action_30 = 0x7f080021;
    public static final int accessibility_custom_action_31 = 0x7f080022;
    public static final int accessibility_custom_action_4 = 0x7f080023;
    public static final int accessibility_custom_action_5 = 0x7f080024;
    public static final int accessibility_custom_action_6 = 0x7f080025;
    public static final int accessibility_custom_action_7 = 0x7f080026;
    public static final int accessibility_custom_action_8 = 0x7f080027;
    public static final int accessibility_custom_action_9 = 0x7f080028;
    /**
     * Start of the action-bar group at index 0x29 = 41. Shorter names sort before longer ones that
     * extend them, so action_bar precedes action_bar_activity_content, and the group stays
     * contiguous up to action_bar_title at 0x2f.
     */
    public static final int action_bar = 0x7f080029;
    public static final int action_bar_activity_content = 0x7f08002a;
    public static final int action_bar_container = 0x7f08002b;
    public static final int action_bar_root = 0x7f08002c;
    public static final int action_bar_spinner = 0x7f08002d;
    public static final int action_bar_subtitle = 0x7f08002e;
    public static final int action_bar_title = 0x7f08002f;
    public static final int action_container = 0x7f080030;
    public static final int action_context_bar = 0x7f080031;
    public static final int action_divider = 0x7f080032;
    public static final int action_image = 0x7f080033;
    public static final int action_menu_divider = 0x7f080034;
    public static final int action_menu_presenter = 0x7f080035;
    public static final int action_mode_bar = 0x7f080036;
    public static final int action_mode_bar_stub = 0x7f080037;
    public static final int action_mode_close_button = 0x7f080038;
    public static final int action_text = 0x7f080039;
    public static final int actions = 0x7f08003a;
    public static final int activity_chooser_view_content = 0x7f08003b;
    /**
     * Index 0x3c = 60. Single-word names such as add, always and async sit among the multi-word
     * names purely by spelling order, not grouped by meaning.
     */
    public static final int add = 0x7f08003c;
    public static final int aid_mode_panel = 0x7f08003d;
    public static final int alertTitle = 0x7f08003e;
    public static final int always = 0x7f08003f;
    public static final int async = 0x7f080040;
    public static final int audio_orientation_picker = 0x7f080041;
    public static final int back = 0x7f080042;
    public static final int barrier = 0x7f080043;
    public static final int beginning = 0x7f080044;
    public static final int bgaqrcode_camera_preview = 0x7f080045;
    public static final int blocking = 0x7f080046;
    public static final int bottom = 0x7f080047;
    public static final int bottom_view1 = 0x7f080048;
    public static final int bottom_view2 = 0x7f080049;
    public static final int brand = 0x7f08004a;
    /**
     * The bt_ names form a block separate from btn_: "bt_" sorts before "btn" because '_' (0x5f)
     * is lower than 'n' (0x6e). bt_item_1 to bt_item_8 take the consecutive indices 0x4c to 0x53.
     */
    public static final int bt_edit = 0x7f08004b;
    public static final int bt_item_1 = 0x7f08004c;
    public static final int bt_item_2 = 0x7f08004d;
    public static final int bt_item_3 = 0x7f08004e;
    public static final int bt_item_4 = 0x7f08004f;
    public static final int bt_item_5 = 0x7f080050;
    public static final int bt_item_6 = 0x7f080051;
    public static final int bt_item_7 = 0x7f080052;
    public static final int bt_item_8 = 0x7f080053;
    public static final int bt_request_vcode = 0x7f080054;
    public static final int bt_weichat_login = 0x7f080055;
    /**
     * btnCancel (0x56) and btnSubmit (0x57) come before btn_add (0x58) because upper-case 'C' and
     * 'S' have lower codes than '_'. Names differing only in that spelling style, such as
     * btnCancel and btn_cancel, are separate constants with separate values.
     */
    public static final int btnCancel = 0x7f080056;
    public static final int btnSubmit = 0x7f080057;
    public static final int btn_add = 0x7f080058;
    public static final int btn_agree = 0x7f080059;
    public static final int btn_area = 0x7f08005a;
    public static final int btn_bind = 0x7f08005b;
    public static final int btn_bind_device = 0x7f08005c;
    public static final int btn_bind_user = 0x7f08005d;
    public static final int btn_bottom = 0x7f08005e;
    /**
     * btn_bottom_4 through btn_bottom_8 run from 0x5f to 0x63 right after btn_bottom.
     * btn_bt_connect_howto follows at 0x64 because "bo" sorts before "bt".
     */
    public static final int btn_bottom_4 = 0x7f08005f;
    public static final int btn_bottom_5 = 0x7f080060;
    public static final int btn_bottom_6 = 0x7f080061;
    public static final int btn_bottom_7 = 0x7f080062;
    public static final int btn_bottom_8 = 0x7f080063;
    public static final int btn_bt_connect_howto = 0x7f080064;
    public static final int btn_button = 0x7f080065;
    public static final int btn_cancel = 0x7f080066;
    public static final int btn_check = 0x7f080067;
    public static final int btn_check_app = 0x7f080068;
    public static final int btn_check_firmware = 0x7f080069;
    public static final int btn_confirm = 0x7f08006a;
    public static final int btn_delete = 0x7f08006b;
    public static final int btn_delete_record = 0x7f08006c;
    public static final int btn_device_howto = 0x7f08006d;
    public static final int btn_down = 0x7f08006e;
    public static final int btn_edit = 0x7f08006f;
    public static final int btn_enter_test = 0x7f080070;
    public static final int btn_fetch_device = 0x7f080071;
    public static final int btn_fetch_profile = 0x7f080072;
    public static final int btn_fetch_records = 0x7f080073;
    public static final int btn_get_bind = 0x7f080074;
    public static final int btn_header_right = 0x7f080075;
    public static final int btn_hearing_howto = 0x7f080076;
    public static final int btn_import = 0x7f080077;
    public static final int btn_invite_code = 0x7f080078;
    public static final int btn_layout = 0x7f080079;
    public static final int btn_left = 0x7f08007a;
    /**
     * Left and right volume buttons come in down/up pairs: left at 0x7b/0x7c and right at
     * 0x86/0x87. "down" sorts before "up", so in each pair the down ID is one less than the up ID.
     */
    public static final int btn_left_separated_vol_down = 0x7f08007b;
    public static final int btn_left_separated_vol_up = 0x7f08007c;
    public static final int btn_login = 0x7f08007d;
    public static final int btn_logout = 0x7f08007e;
    public static final int btn_menu_left = 0x7f08007f;
    public static final int btn_menu_right = 0x7f080080;
    public static final int btn_next = 0x7f080081;
    public static final int btn_previous = 0x7f080082;
    /**
     * Distinct from bt_request_vcode (0x54): the two names differ by the "n", so they hold
     * different values and refer to different views.
     */
    public static final int btn_request_vcode = 0x7f080083;
    public static final int btn_reset = 0x7f080084;
    public static final int btn_right = 0x7f080085;
    public static final int btn_right_separated_vol_down = 0x7f080086;
    public static final int btn_right_separated_vol_up = 0x7f080087;
    public static final int btn_search = 0x7f080088;
    public static final int btn_sent_to = 0x7f080089;
    public static final int btn_set = 0x7f08008a;
    public static final int btn_setting = 0x7f08008b;
    public static final int btn_single = 0x7f08008c;
    public static final int btn_skip = 0x7f08008d;
    public static final int btn_sms = 0x7f08008e;
    public static final int btn_str1 = 0x7f08008f;
    public static final int btn_str2 = 0x7f080090;
    public static final int btn_str3 = 0x7f080091;
    public static final int btn_str4 = 0x7f080092;
    public static final int btn_trouble_on_login = 0x7f080093;
    public static final int btn_unbind_device = 0x7f080094;
    public static final int btn_untether = 0x7f080095;
    public static final int btn_up = 0x7f080096;
    public static final int btn_updateprofile = 0x7f080097;
    public static final int btn_upgrade_ap = 0x7f080098;
    public static final int btn_upload_record = 0x7f080099;
    public static final int btn_usertrial = 0x7f08009a;
    public static final int btn_weichat = 0x7f08009b;
    public static final int buttonPanel = 0x7f08009c;
    public static final int button_layout = 0x7f08009d;
    /**
     * cbAidMode (0x9e) precedes cb_headset_mode (0x9f) by the same upper-case-before-underscore
     * rule seen with btnCancel.
     */
    public static final int cbAidMode = 0x7f08009e;
    public static final int cb_headset_mode = 0x7f08009f;
    public static final int center = 0x7f0800a0;
    public static final int center_title = 0x7f0800a1;
    public static final int center_vertical = 0x7f0800a2;
    public static final int chains = 0x7f0800a3;
    public static final int chart1 = 0x7f0800a4;
    public static final int checkbox = 0x7f0800a5;
    public static final int checked = 0x7f0800a6;
    public static final int chronometer = 0x7f0800a7;
    public static final int collapseActionView = 0x7f0800a8;
    public static final int content = 0x7f0800a9;
    public static final int contentPanel = 0x7f0800aa;
    public static final int content_container = 0x7f0800ab;
    /**
     * country_001 (0xac), country_002 (0xad) and country_86 (0xae) are ordered as text. The
     * zero-padded suffixes therefore come first, because '0' sorts below '8'.
     */
    public static final int country_001 = 0x7f0800ac;
    public static final int country_002 = 0x7f0800ad;
    public static final int country_86 = 0x7f0800ae;
    public static final int custom = 0x7f0800af;
    public static final int customPanel = 0x7f0800b0;
    public static final int date_picker = 0x7f0800b1;
    public static final int day = 0x7f0800b2;
    public static final int decor_content_parent = 0x7f0800b3;
    public static final int default_activity_button = 0x7f0800b4;
    public static final int delete = 0x7f0800b5;
    public static final int dialog_button = 0x7f0800b6;
    public static final int dialog_view = 0x7f0800b7;
    public static final int dimensions = 0x7f0800b8;
    public static final int direct = 0x7f0800b9;
    public static final int disableHome = 0x7f0800ba;
    public static final int divider = 0x7f0800bb;
    public static final int dlShow = 0x7f0800bc;
    public static final int doctor_info_panel = 0x7f0800bd;
    public static final int ear_layout = 0x7f0800be;
    public static final int ed_text = 0x7f0800bf;
    public static final int edit_layout = 0x7f0800c0;
    public static final int edit_query = 0x7f0800c1;
    public static final int end = 0x7f0800c2;
    /**
     * Six et_ names with numeric suffixes, ordered as text: 1000, 2000, 3000, 4000, then 500, then
     * 6000. Worked: et_500 is at index 0xc7 = 199, between et_4000 (0xc6) and et_6000 (0xc8). Code
     * that expects them in numeric order by value would put 500 in the wrong place; map by name.
     */
    public static final int et_1000 = 0x7f0800c3;
    public static final int et_2000 = 0x7f0800c4;
    public static final int et_3000 = 0x7f0800c5;
    public static final int et_4000 = 0x7f0800c6;
    public static final int et_500 = 0x7f0800c7;
    public static final int et_6000 = 0x7f0800c8;
    public static final int et_city = 0x7f0800c9;
    public static final int et_detail = 0x7f0800ca;
    public static final int et_inpput_phone_no = 0x7f0800cb;
    public static final int et_input_verification_code = 0x7f0800cc;
    public static final int et_province = 0x7f0800cd;
    public static final int et_user_name = 0x7f0800ce;
    public static final int expand_activities_button = 0x7f0800cf;
    public static final int expanded_menu = 0x7f0800d0;
    public static final int focus_mode_panel = 0x7f0800d1;
    public static final int forever = 0x7f0800d2;
    public static final int gone = 0x7f0800d3;
    public static final int group_divider = 0x7f0800d4;
    public static final int groups = 0x7f0800d5;
    public static final int head_content = 0x7f0800d6;
    /**
     * Four header IDs in the order header1_connected (0xd7), header1_disconnected (0xd8),
     * header2_connected (0xd9), header2_disconnected (0xda). "connected" sorts before
     * "disconnected", and 1 before 2.
     */
    public static final int header1_connected = 0x7f0800d7;
    public static final int header1_disconnected = 0x7f0800d8;
    public static final int header2_connected = 0x7f0800d9;
    public static final int header2_disconnected = 0x7f0800da;
    public static final int header_layout = 0x7f0800db;
    public static final int header_title = 0x7f0800dc;
    public static final int headset_mode_panel = 0x7f0800dd;
    /**
     * hearing_abnormal1 and hearing_abnormal2 (0xde, 0xdf) are the first of seven consecutive
     * hearing_ names, ending with hearing_type_select_panel at 0xe4.
     */
    public static final int hearing_abnormal1 = 0x7f0800de;
    public static final int hearing_abnormal2 = 0x7f0800df;
    public static final int hearing_cancel = 0x7f0800e0;
    public static final int hearing_chart = 0x7f0800e1;
    public static final int hearing_na = 0x7f0800e2;
    public static final int hearing_normal = 0x7f0800e3;
    public static final int hearing_type_select_panel = 0x7f0800e4;
    public static final int help_text = 0x7f0800e5;
    public static final int hint = 0x7f0800e6;
    public static final int home = 0x7f0800e7;
    public static final int homeAsUp = 0x7f0800e8;
    public static final int hour = 0x7f0800e9;
    public static final int icon = 0x7f0800ea;
    public static final int icon_group = 0x7f0800eb;
    public static final int icon_right_arrow = 0x7f0800ec;
    public static final int ifRoom = 0x7f0800ed;
    public static final int image = 0x7f0800ee;
    public static final int image_connect_status = 0x7f0800ef;
    public static final int image_focused = 0x7f0800f0;
    public static final int image_round = 0x7f0800f1;
    public static final int img = 0x7f0800f2;
    public static final int img_audio_orientation = 0x7f0800f3;
    public static final int img_barcode = 0x7f0800f4;
    public static final int img_bt_country_code = 0x7f0800f5;
    public static final int img_check = 0x7f0800f6;
    public static final int img_filter = 0x7f0800f7;
    public static final int img_gender = 0x7f0800f8;
    /**
     * Each img_item_N is directly followed by img_item_N_1, because the bare name is a prefix of
     * the longer one. Worked: img_item_1 is 0xf9, img_item_1_1 is 0xfa, img_item_2 is 0xfb. The
     * IDs for one N are adjacent, and the sequence alternates across all eight.
     */
    public static final int img_item_1 = 0x7f0800f9;
    public static final int img_item_1_1 = 0x7f0800fa;
    public static final int img_item_2 = 0x7f0800fb;
    public static final int img_item_2_1 = 0x7f0800fc;
    public static final int img_item_3 = 0x7f0800fd;
    public static final int img_item_3_1 = 0x7f0800fe;
    public static final int img_item_4 = 0x7f0800ff;
    public static final int img_item_4_1 = 0x7f080100;
    public static final int img_item_5 = 0x7f080101;
    public static final int img_item_5_1 = 0x7f080102;
    public static final int img_item_6 = 0x7f080103;
    public static final int img_item_6_1 = 0x7f080104;
    public static final int img_item_7 = 0x7f080105;
    public static final int img_item_7_1 = 0x7f080106;
    public static final int img_item_8 = 0x7f080107;
    public static final int img_item_8_1 = 0x7f080108;
    public static final int img_kite = 0x7f080109;
    public static final int img_trademark = 0x7f08010a;
    public static final int img_tutorial = 0x7f08010b;
    public static final int info = 0x7f08010c;
    public static final int info_panel = 0x7f08010d;
    public static final int inside = 0x7f08010e;
    public static final int invisible = 0x7f08010f;
    public static final int italic = 0x7f080110;
    public static final int item_content_img = 0x7f080111;
    public static final int item_content_text = 0x7f080112;
    public static final int item_title = 0x7f080113;
    public static final int keyword_history_list = 0x7f080114;
    public static final int keyword_input = 0x7f080115;
    public static final int kind_reminder = 0x7f080116;
    public static final int lay_down = 0x7f080117;
    /**
     * Start of the layout_ block at index 0x118 = 280, which runs without a break to
     * layout_user_name at 0x12e.
     */
    public static final int layout_btn_verify = 0x7f080118;
    public static final int layout_central = 0x7f080119;
    public static final int layout_chart = 0x7f08011a;
    public static final int layout_country_code = 0x7f08011b;
    public static final int layout_header1 = 0x7f08011c;
    public static final int layout_help_text = 0x7f08011d;
    public static final int layout_item_7 = 0x7f08011e;
    public static final int layout_item_8 = 0x7f08011f;
    public static final int layout_item_data_sharing = 0x7f080120;
    public static final int layout_item_emergency = 0x7f080121;
    public static final int layout_item_hearing_aid = 0x7f080122;
    public static final int layout_item_music = 0x7f080123;
    public static final int layout_item_orientation = 0x7f080124;
    public static final int layout_item_ovd = 0x7f080125;
    /**
     * The left-ear and right-ear volume layouts are not adjacent: layout_leftear_vol is 0x126 and
     * layout_rightear_vol is 0x12b, with three other layout_ names sorting between them.
     */
    public static final int layout_leftear_vol = 0x7f080126;
    public static final int layout_no_connection = 0x7f080127;
    public static final int layout_no_data = 0x7f080128;
    public static final int layout_questionaire = 0x7f080129;
    public static final int layout_reset = 0x7f08012a;
    public static final int layout_rightear_vol = 0x7f08012b;
    public static final int layout_searchbar = 0x7f08012c;
    public static final int layout_separated_vol_title = 0x7f08012d;
    public static final int layout_user_name = 0x7f08012e;
    public static final int left = 0x7f08012f;
    /**
     * left_ear (0x130) is followed by left_ear_panel and left_ear_separated_vol_label, again by
     * the shorter-prefix-first rule. left_signal comes last at 0x133.
     */
    public static final int left_ear = 0x7f080130;
    public static final int left_ear_panel = 0x7f080131;
    public static final int left_ear_separated_vol_label = 0x7f080132;
    public static final int left_signal = 0x7f080133;
    public static final int line1 = 0x7f080134;
    public static final int line3 = 0x7f080135;
    public static final int line_up = 0x7f080136;
    public static final int listMode = 0x7f080137;
    public static final int list_item = 0x7f080138;
    public static final int list_panel = 0x7f080139;
    public static final int listview = 0x7f08013a;
    public static final int ll_wheel = 0x7f08013b;
    public static final int message = 0x7f08013c;
    /**
     * metician_info (0x13d) and metrician_info (0x13e) are two distinct constants with different
     * values. A reference to one never finds a view registered under the other, so spell each
     * exactly as it is used.
     */
    public static final int metician_info = 0x7f08013d;
    public static final int metrician_info = 0x7f08013e;
    public static final int middle = 0x7f08013f;
    public static final int min = 0x7f080140;
    public static final int month = 0x7f080141;
    public static final int multiply = 0x7f080142;
    public static final int myText = 0x7f080143;
    public static final int my_device_info = 0x7f080144;
    public static final int my_device_list = 0x7f080145;
    public static final int never = 0x7f080146;
    public static final int none = 0x7f080147;
    public static final int normal = 0x7f080148;
    public static final int notes = 0x7f080149;
    public static final int notification_background = 0x7f08014a;
    public static final int notification_main_column = 0x7f08014b;
    public static final int notification_main_column_container = 0x7f08014c;
    public static final int off = 0x7f08014d;
    public static final int on = 0x7f08014e;
    /**
     * options1 to options3 (0x14f to 0x151) and orientation1 to orientation3 (0x153 to 0x155) are
     * each consecutive. optionspicker (0x152) falls between the two sets because "optionsp" sorts
     * after "options3" ('p' > '3') and before "orientation".
     */
    public static final int options1 = 0x7f08014f;
    public static final int options2 = 0x7f080150;
    public static final int options3 = 0x7f080151;
    public static final int optionspicker = 0x7f080152;
    public static final int orientation1 = 0x7f080153;
    public static final int orientation2 = 0x7f080154;
    public static final int orientation3 = 0x7f080155;
    public static final int outmost_container = 0x7f080156;
    public static final int ovd_separator = 0x7f080157;
    public static final int packed = 0x7f080158;
    public static final int parent = 0x7f080159;
    public static final int parentPanel = 0x7f08015a;
    public static final int patient_list = 0x7f08015b;
    public static final int patient_search_result = 0x7f08015c;
    public static final int percent = 0x7f08015d;
    public static final int personalized_hearing = 0x7f08015e;
    public static final int phone_image = 0x7f08015f;
    public static final int phone_input = 0x7f080160;
    public static final int phone_number_layout = 0x7f080161;
    public static final int pick_device_language = 0x7f080162;
    public static final int pick_hearing_type = 0x7f080163;
    public static final int pick_language = 0x7f080164;
    public static final int pick_user_gender_panel = 0x7f080165;
    public static final int placeholder = 0x7f080166;
    public static final int placeholder2 = 0x7f080167;
    public static final int pop = 0x7f080168;
    public static final int popup_country_code = 0x7f080169;
    public static final int popup_toast = 0x7f08016a;
    public static final int portrait = 0x7f08016b;
    public static final int price = 0x7f08016c;
    public static final int progress_bar = 0x7f08016d;
    public static final int progress_circular = 0x7f08016e;
    public static final int progress_horizontal = 0x7f08016f;
    public static final int pull_out = 0x7f080170;
    /**
     * question1 to question5 occupy 0x171 to 0x175 consecutively. The value for questionN equals
     * 0x7f080170 + N, but only while no other name sorts into that range.
     */
    public static final int question1 = 0x7f080171;
    public static final int question2 = 0x7f080172;
    public static final int question3 = 0x7f080173;
    public static final int question4 = 0x7f080174;
    public static final int question5 = 0x7f080175;
    public static final int radio = 0x7f080176;
    /**
     * Five record_ names in alphabetical order from record_date (0x177) to record_user (0x17b).
     */
    public static final int record_date = 0x7f080177;
    public static final int record_id = 0x7f080178;
    public static final int record_info = 0x7f080179;
    public static final int record_status = 0x7f08017a;
    public static final int record_user = 0x7f08017b;
    public static final int rect_linearlayout = 0x7f08017c;
    public static final int right = 0x7f08017d;
    /**
     * right_ear (0x17e) and right_ear_panel (0x17f) mirror the left_ear pair. Other right_ names
     * sort between and after them, so left and right IDs do not differ by a fixed offset.
     */
    public static final int right_ear = 0x7f08017e;
    public static final int right_ear_panel = 0x7f08017f;
    public static final int right_ear_separated_vol_label = 0x7f080180;
    public static final int right_icon = 0x7f080181;
    public static final int right_layout = 0x7f080182;
    public static final int right_side = 0x7f080183;
    public static final int right_signal = 0x7f080184;
    public static final int round_mode_panel = 0x7f080185;
    public static final int round_mode_txt = 0x7f080186;
    public static final int round_progress_bar = 0x7f080187;
    public static final int rv_topbar = 0x7f080188;
    public static final int screen = 0x7f080189;
    public static final int scrollIndicatorDown = 0x7f08018a;
    public static final int scrollIndicatorUp = 0x7f08018b;
    public static final int scrollView = 0x7f08018c;
    public static final int search_badge = 0x7f08018d;
    public static final int search_bar = 0x7f08018e;
    public static final int search_button = 0x7f08018f;
    public static final int search_close_btn = 0x7f080190;
    public static final int search_edit_frame = 0x7f080191;
    public static final int search_go_btn = 0x7f080192;
    public static final int search_keyword = 0x7f080193;
    public static final int search_mag_icon = 0x7f080194;
    public static final int search_plate = 0x7f080195;
    public static final int search_src_text = 0x7f080196;
    public static final int search_voice_btn = 0x7f080197;
    public static final int second = 0x7f080198;
    /**
     * seekBar_leftear_vol (0x199) and seekBar_rightear_vol (0x19a) are adjacent. They sort just
     * after "second" because "sec" < "see".
     */
    public static final int seekBar_leftear_vol = 0x7f080199;
    public static final int seekBar_rightear_vol = 0x7f08019a;
    public static final int select_dialog_listview = 0x7f08019b;
    /**
     * Eight seperator_item_ IDs, spelled as shown, running 0x19c to 0x1a3. A reference spelled any
     * other way does not match these fields.
     */
    public static final int seperator_item_1 = 0x7f08019c;
    public static final int seperator_item_2 = 0x7f08019d;
    public static final int seperator_item_3 = 0x7f08019e;
    public static final int seperator_item_4 = 0x7f08019f;
    public static final int seperator_item_5 = 0x7f0801a0;
    public static final int seperator_item_6 = 0x7f0801a1;
    public static final int seperator_item_7 = 0x7f0801a2;
    public static final int seperator_item_8 = 0x7f0801a3;
    public static final int set_done = 0x7f0801a4;
    public static final int shortcut = 0x7f0801a5;
    public static final int showCustom = 0x7f0801a6;
    public static final int showHome = 0x7f0801a7;
    public static final int showTitle = 0x7f0801a8;
    public static final int spacer = 0x7f0801a9;
    public static final int split_action_bar = 0x7f0801aa;
    public static final int spread = 0x7f0801ab;
    public static final int spread_inside = 0x7f0801ac;
    public static final int src_atop = 0x7f0801ad;
    public static final int src_in = 0x7f0801ae;
    public static final int src_over = 0x7f0801af;
    public static final int standard = 0x7f0801b0;
    public static final int start = 0x7f0801b1;
    public static final int submenuarrow = 0x7f0801b2;
    public static final int submit_area = 0x7f0801b3;
    public static final int swipe = 0x7f0801b4;
    /**
     * switchButton_data_sharing (0x1b5) comes before the three switchbutton_ names because
     * upper-case 'B' sorts below lower-case 'b'. That puts it first even though "data_sharing"
     * would sort after "hearing_aid" on its own.
     */
    public static final int switchButton_data_sharing = 0x7f0801b5;
    public static final int switchbutton_hearing_aid = 0x7f0801b6;
    public static final int switchbutton_music = 0x7f0801b7;
    public static final int switchbutton_ovd = 0x7f0801b8;
    public static final int tabMode = 0x7f0801b9;
    /**
     * Eight tag_ IDs from 0x1ba to 0x1c1. Their values sit in the same 0x7f08 range as the view
     * IDs, so a lookup keyed by any one of them never collides with the others.
     */
    public static final int tag_accessibility_actions = 0x7f0801ba;
    public static final int tag_accessibility_clickable_spans = 0x7f0801bb;
    public static final int tag_accessibility_heading = 0x7f0801bc;
    public static final int tag_accessibility_pane_title = 0x7f0801bd;
    public static final int tag_screen_reader_focusable = 0x7f0801be;
    public static final int tag_transition_group = 0x7f0801bf;
    public static final int tag_unhandled_key_event_manager = 0x7f0801c0;
    public static final int tag_unhandled_key_listeners = 0x7f0801c1;
    public static final int text = 0x7f0801c2;
    public static final int text2 = 0x7f0801c3;
    public static final int textSpacerNoButtons = 0x7f0801c4;
    public static final int textSpacerNoTitle = 0x7f0801c5;
    public static final int textview = 0x7f0801c6;
    public static final int time = 0x7f0801c7;
    public static final int timepicker = 0x7f0801c8;
    public static final int tipTextView = 0x7f0801c9;
    public static final int title = 0x7f0801ca;
    public static final int titleDividerNoCustom = 0x7f0801cb;
    public static final int title_bar = 0x7f0801cc;
    public static final int title_template = 0x7f0801cd;
    public static final int top = 0x7f0801ce;
    public static final int topPanel = 0x7f0801cf;
    /**
     * tvSure (0x1d0) and tvTitle (0x1d1) come ahead of every tv_ name by the
     * upper-case-before-underscore rule. The tv_ run starts at tv_age, 0x1d2.
     */
    public static final int tvSure = 0x7f0801d0;
    public static final int tvTitle = 0x7f0801d1;
    public static final int tv_age = 0x7f0801d2;
    public static final int tv_alert = 0x7f0801d3;
    public static final int tv_app_size = 0x7f0801d4;
    public static final int tv_bind_error = 0x7f0801d5;
    public static final int tv_cancel = 0x7f0801d6;
    public static final int tv_case_1 = 0x7f0801d7;
    public static final int tv_case_2 = 0x7f0801d8;
    public static final int tv_cert_value = 0x7f0801d9;
    public static final int tv_confirm = 0x7f0801da;
    public static final int tv_connect_info = 0x7f0801db;
    public static final int tv_connect_status = 0x7f0801dc;
    public static final int tv_connecting = 0x7f0801dd;
    public static final int tv_device_name = 0x7f0801de;
    public static final int tv_firmware_release_note = 0x7f0801df;
    public static final int tv_header = 0x7f0801e0;
    public static final int tv_howto = 0x7f0801e1;
    public static final int tv_info = 0x7f0801e2;
    public static final int tv_item_7 = 0x7f0801e3;
    public static final int tv_item_8 = 0x7f0801e4;
    public static final int tv_item_data_sharing = 0x7f0801e5;
    public static final int tv_item_emergency = 0x7f0801e6;
    public static final int tv_item_hearing_aid = 0x7f0801e7;
    public static final int tv_item_music = 0x7f0801e8;
    public static final int tv_item_orientation = 0x7f0801e9;
    public static final int tv_item_ovd = 0x7f0801ea;
    public static final int tv_keyword = 0x7f0801eb;
    /**
     * The tv_ volume labels follow the same pattern as the seek bars and layouts: tv_leftear_vol
     * is 0x1ec and tv_rightear_vol is 0x1f4.
     */
    public static final int tv_leftear_vol = 0x7f0801ec;
    public static final int tv_loss_type_left = 0x7f0801ed;
    public static final int tv_loss_type_right = 0x7f0801ee;
    public static final int tv_no_connection_1 = 0x7f0801ef;
    public static final int tv_no_connection_2 = 0x7f0801f0;
    public static final int tv_nodata_1 = 0x7f0801f1;
    public static final int tv_nodata_2 = 0x7f0801f2;
    public static final int tv_qualification_prompt = 0x7f0801f3;
    public static final int tv_rightear_vol = 0x7f0801f4;
    public static final int tv_status = 0x7f0801f5;
    public static final int tv_test_by = 0x7f0801f6;
    public static final int tv_test_date = 0x7f0801f7;
    public static final int tv_test_hint = 0x7f0801f8;
    public static final int tv_test_hint2 = 0x7f0801f9;
    public static final int tv_test_result = 0x7f0801fa;
    public static final int tv_test_subject = 0x7f0801fb;
    public static final int tv_testing_report = 0x7f0801fc;
    public static final int tv_title = 0x7f0801fd;
    public static final int tv_title_1 = 0x7f0801fe;
    public static final int tv_upgrade_notice = 0x7f0801ff;
    public static final int tv_user_account = 0x7f080200;
    public static final int tv_user_age = 0x7f080201;
    public static final int tv_user_name = 0x7f080202;
    public static final int tv_vs = 0x7f080203;
    public static final int tv_wait_dialog_text = 0x7f080204;
    /**
     * tx_country_code (0x205) and tx_placeholder (0x206) come before the txt_ block because '_'
     * (0x5f) sorts below 't' (0x74). Names starting tx_ and txt_ are therefore separate,
     * non-interleaved runs.
     */
    public static final int tx_country_code = 0x7f080205;
    public static final int tx_placeholder = 0x7f080206;
    public static final int txt_aid_mode = 0x7f080207;
    public static final int txt_aid_mode_hint = 0x7f080208;
    public static final int txt_battery = 0x7f080209;
    public static final int txt_battery_meter = 0x7f08020a;
    public static final int txt_brand = 0x7f08020b;
    public static final int txt_claim = 0x7f08020c;
    public static final int txt_emergencey = 0x7f08020d;
    public static final int txt_headset = 0x7f08020e;
    public static final int txt_headset_mode_hint = 0x7f08020f;
    public static final int txt_hearingaid = 0x7f080210;
    public static final int txt_hint = 0x7f080211;
    public static final int txt_label = 0x7f080212;
    public static final int txt_left_ear = 0x7f080213;
    public static final int txt_long_press = 0x7f080214;
    public static final int txt_more_help = 0x7f080215;
    public static final int txt_price = 0x7f080216;
    public static final int txt_reminder = 0x7f080217;
    public static final int txt_right_ear = 0x7f080218;
    public static final int txt_search = 0x7f080219;
    public static final int txt_toast = 0x7f08021a;
    public static final int txt_user_agreement = 0x7f08021b;
    /**
     * type_1 to type_11 sort as text: 1, 10, 11, 2, 3 and so on up to 9. Worked: type_2 is at
     * index 0x21f = 543, three past type_1 at 0x21c. Numeric arithmetic on these values does not
     * follow the suffix number.
     */
    public static final int type_1 = 0x7f08021c;
    public static final int type_10 = 0x7f08021d;
    public static final int type_11 = 0x7f08021e;
    public static final int type_2 = 0x7f08021f;
    public static final int type_3 = 0x7f080220;
    public static final int type_4 = 0x7f080221;
    public static final int type_5 = 0x7f080222;
    public static final int type_6 = 0x7f080223;
    public static final int type_7 = 0x7f080224;
    public static final int type_8 = 0x7f080225;
    public static final int type_9 = 0x7f080226;
    public static final int unchecked = 0x7f080227;
    /**
     * under_line_left (0x228) and under_line_right (0x229) are adjacent, after unchecked (0x227),
     * because "unc" < "und".
     */
    public static final int under_line_left = 0x7f080228;
    public static final int under_line_right = 0x7f080229;
    public static final int uniform = 0x7f08022a;
    public static final int up = 0x7f08022b;
    /**
     * useLogo (0x22c) comes before the user_ names because upper-case 'L' sorts below 'r'.
     */
    public static final int useLogo = 0x7f08022c;
    public static final int user_address_tv = 0x7f08022d;
    public static final int user_header_info = 0x7f08022e;
    public static final int user_id = 0x7f08022f;
    public static final int user_name = 0x7f080230;
    public static final int user_name_panel = 0x7f080231;
    public static final int user_personal_info_panel = 0x7f080232;
    public static final int vcode_image = 0x7f080233;
    public static final int verify_panel = 0x7f080234;
    public static final int view1 = 0x7f080235;
    public static final int webview_page = 0x7f080236;
    public static final int weichat_barcode = 0x7f080237;
    public static final int weichat_imagview = 0x7f080238;
    public static final int withText = 0x7f080239;
    public static final int wrap = 0x7f08023a;
    public static final int wrap_content = 0x7f08023b;
    /**
     * Six wv_ names in alphabetical order, not time order: day, hour, minute, month, second, year,
     * from 0x23c to 0x241.
     */
    public static final int wv_day = 0x7f08023c;
    public static final int wv_hour = 0x7f08023d;
    public static final int wv_minute = 0x7f08023e;
    public static final int wv_month = 0x7f08023f;
    public static final int wv_second = 0x7f080240;
    public static final int wv_year = 0x7f080241;
    /**
     * x_unit (0x242) and y_unit (0x243) come before year (0x244) because '_' sorts below 'e'.
     */
    public static final int x_unit = 0x7f080242;
    public static final int y_unit = 0x7f080243;
    public static final int year = 0x7f080244;
    /**
     * Last and highest value, with index 0x245 = 581. Counting from zero, the listing holds 582
     * constants, each with a distinct value from 0x7f080000 to 0x7f080245.
     */
    public static final int zxingview = 0x7f080245;
}
