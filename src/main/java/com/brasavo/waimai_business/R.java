package com.brasavo.waimai_business;

/**
 * Generated resource ID constants.
 */
public final class R {
	public static final class anim {
		public static final int alpha_action = 0x7f050000;

		public static final int cartscale = 0x7f050001;

		public static final int dialog_enter = 0x7f050002;

		public static final int dialog_exit = 0x7f050003;

		public static final int dialog_up = 0x7f050004;

		public static final int pophidden_anim = 0x7f050005;

		public static final int popshow_anim = 0x7f050006;

		public static final int popup_enter = 0x7f050007;

		public static final int popup_out = 0x7f050008;

		public static final int slide_down = 0x7f050009;

		public static final int slide_in_from_bottom = 0x7f05000a;

		public static final int slide_in_from_top = 0x7f05000b;

		public static final int slide_out_to_bottom = 0x7f05000c;

		public static final int slide_out_to_top = 0x7f05000d;

		public static final int slide_up = 0x7f05000e;

		public static final int umeng_socialize_fade_in = 0x7f05000f;

		public static final int umeng_socialize_fade_out = 0x7f050010;

		public static final int umeng_socialize_shareboard_animation_in = 0x7f050011;

		public static final int umeng_socialize_shareboard_animation_out = 0x7f050012;

		public static final int umeng_socialize_slide_in_from_bottom = 0x7f050013;

		public static final int umeng_socialize_slide_out_from_bottom = 0x7f050014;
	}

	public static final class attr {
		public static final int border_color = 0x7f010035;

		public static final int border_width = 0x7f010034;

		public static final int com_facebook_auxiliary_view_position = 0x7f01000a;

		public static final int com_facebook_confirm_logout = 0x7f010000;

		public static final int com_facebook_foreground_color = 0x7f010006;

		public static final int com_facebook_horizontal_alignment = 0x7f01000b;

		public static final int com_facebook_is_cropped = 0x7f010005;

		public static final int com_facebook_login_text = 0x7f010001;

		public static final int com_facebook_logout_text = 0x7f010002;

		public static final int com_facebook_object_id = 0x7f010007;

		public static final int com_facebook_object_type = 0x7f010008;

		public static final int com_facebook_preset_size = 0x7f010004;

		public static final int com_facebook_style = 0x7f010009;

		public static final int com_facebook_tooltip_mode = 0x7f010003;

		public static final int corner_radius = 0x7f010033;

		public static final int dividerColor = 0x7f01003a;

		public static final int dividerWidth = 0x7f010032;

		public static final int gridPasswordColor = 0x7f010038;

		public static final int gridPasswordSize = 0x7f010039;

		public static final int gridPasswordWidth = 0x7f01003b;

		public static final int isEnable = 0x7f01004f;

		public static final int itemNumber = 0x7f01004b;

		public static final int lineColor = 0x7f01004c;

		public static final int maskHight = 0x7f01004d;

		public static final int mutate_background = 0x7f010036;

		public static final int noEmpty = 0x7f01004e;

		public static final int normalTextColor = 0x7f010046;

		public static final int normalTextSize = 0x7f010047;

		public static final int oval = 0x7f010037;

		public static final int passwordLength = 0x7f01003c;

		public static final int passwordTransformation = 0x7f01003d;

		public static final int passwordType = 0x7f01003e;

		public static final int pivBorderColor = 0x7f01003f;

		public static final int pivBorderRadius = 0x7f010041;

		public static final int pivBorderWidth = 0x7f010040;

		public static final int pivPasswordColor = 0x7f010042;

		public static final int pivPasswordLength = 0x7f010045;

		public static final int pivPasswordRadius = 0x7f010044;

		public static final int pivPasswordWidth = 0x7f010043;

		public static final int ptrAdapterViewBackground = 0x7f01001c;

		public static final int ptrAnimationStyle = 0x7f010018;

		public static final int ptrDrawable = 0x7f010012;

		public static final int ptrDrawableBottom = 0x7f01001e;

		public static final int ptrDrawableEnd = 0x7f010014;

		public static final int ptrDrawableStart = 0x7f010013;

		public static final int ptrDrawableTop = 0x7f01001d;

		public static final int ptrHeaderBackground = 0x7f01000d;

		public static final int ptrHeaderSubTextColor = 0x7f01000f;

		public static final int ptrHeaderTextAppearance = 0x7f010016;

		public static final int ptrHeaderTextColor = 0x7f01000e;

		public static final int ptrListViewExtrasEnabled = 0x7f01001a;

		public static final int ptrMode = 0x7f010010;

		public static final int ptrOverScroll = 0x7f010015;

		public static final int ptrRefreshableViewBackground = 0x7f01000c;

		public static final int ptrRotateDrawableWhilePulling = 0x7f01001b;

		public static final int ptrScrollingWhileRefreshingEnabled = 0x7f010019;

		public static final int ptrShowIndicator = 0x7f010011;

		public static final int ptrSubHeaderTextAppearance = 0x7f010017;

		public static final int roundHeight = 0x7f010051;

		public static final int roundWidth = 0x7f010050;

		public static final int selecredTextColor = 0x7f010048;

		public static final int selecredTextSize = 0x7f010049;

		public static final int switchMinHeight = 0x7f010022;

		public static final int switchMinWidth = 0x7f010029;

		public static final int switchPadding = 0x7f01002a;

		public static final int switchStyle = 0x7f01001f;

		public static final int switchTextAppearance = 0x7f010028;

		public static final int textColor = 0x7f01002b;

		public static final int textColorHighlight = 0x7f01002f;

		public static final int textColorHint = 0x7f010030;

		public static final int textColorLink = 0x7f010031;

		public static final int textOff = 0x7f010026;

		public static final int textOn = 0x7f010025;

		public static final int textSize = 0x7f01002c;

		public static final int textStyle = 0x7f01002d;

		public static final int thumb = 0x7f010023;

		public static final int thumbTextPadding = 0x7f010027;

		public static final int track = 0x7f010024;

		public static final int trackOff = 0x7f010021;

		public static final int trackOn = 0x7f010020;

		public static final int typeface = 0x7f01002e;

		public static final int unitHight = 0x7f01004a;
	}

	public static final class color {
		public static final int ad_red = 0x7f080030;

		public static final int background_tab_pressed = 0x7f08002d;

		public static final int bg_color = 0x7f080068;

		public static final int black = 0x7f08006a;

		public static final int black100 = 0x7f080060;

		public static final int black25PercentColor = 0x7f08005d;

		public static final int black50PercentColor = 0x7f08005e;

		public static final int black75PercentColor = 0x7f08005f;

		public static final int black_color = 0x7f080065;

		public static final int black_deep = 0x7f080045;

		public static final int black_gray_color = 0x7f080063;

		public static final int blue = 0x7f080025;

		public static final int blue1 = 0x7f080026;

		public static final int blue2 = 0x7f080027;

		public static final int blue_color = 0x7f080061;

		public static final int blue_colors = 0x7f080062;

		public static final int btn_press_color = 0x7f08005b;

		public static final int btn_unpress_color = 0x7f08005c;

		public static final int button_onclick = 0x7f08004c;

		public static final int com_facebook_blue = 0x7f080000;

		public static final int com_facebook_button_background_color = 0x7f080005;

		public static final int com_facebook_button_background_color_disabled = 0x7f080006;

		public static final int com_facebook_button_background_color_pressed = 0x7f080007;

		public static final int com_facebook_button_like_background_color_selected = 0x7f080008;

		public static final int com_facebook_button_login_silver_background_color = 0x7f080009;

		public static final int com_facebook_button_login_silver_background_color_pressed = 0x7f08000a;

		public static final int com_facebook_button_send_background_color = 0x7f08000b;

		public static final int com_facebook_button_send_background_color_pressed = 0x7f08000c;

		public static final int com_facebook_likeboxcountview_border_color = 0x7f080002;

		public static final int com_facebook_likeboxcountview_text_color = 0x7f080003;

		public static final int com_facebook_likeview_text_color = 0x7f080001;

		public static final int com_facebook_share_button_text_color = 0x7f080004;

		public static final int cool_bg = 0x7f080022;

		public static final int dark_gray = 0x7f080046;

		public static final int deep_black = 0x7f080023;

		public static final int dialog_bg = 0x7f08005a;

		public static final int divider = 0x7f080042;

		public static final int divider_color = 0x7f080058;

		public static final int font_black_0 = 0x7f080071;

		public static final int font_black_1 = 0x7f080072;

		public static final int font_black_2 = 0x7f080073;

		public static final int font_black_3 = 0x7f080074;

		public static final int font_black_4 = 0x7f080075;

		public static final int font_black_5 = 0x7f080076;

		public static final int font_black_6 = 0x7f080077;

		public static final int font_color_33 = 0x7f08001e;

		public static final int font_color_66 = 0x7f08001f;

		public static final int font_color_99 = 0x7f080020;

		public static final int font_color_aa = 0x7f080021;

		public static final int gray = 0x7f08001d;

		public static final int gray2 = 0x7f080054;

		public static final int gray_itemselector = 0x7f080047;

		public static final int green = 0x7f080052;

		public static final int grey1 = 0x7f08004e;

		public static final int grey2 = 0x7f08004f;

		public static final int grey3 = 0x7f080050;

		public static final int grey4 = 0x7f080051;

		public static final int grey_normal = 0x7f08006c;

		public static final int grey_normal_text_color = 0x7f08006d;

		public static final int grey_possible = 0x7f08006b;

		public static final int half_transparent = 0x7f080070;

		public static final int holo_blue = 0x7f08003b;

		public static final int holo_deep_gray = 0x7f080043;

		public static final int holo_gray = 0x7f08003f;

		public static final int holo_green = 0x7f08003e;

		public static final int holo_red = 0x7f08003c;

		public static final int holo_yellow = 0x7f08003d;

		public static final int light_gray = 0x7f08001c;

		public static final int light_gray2 = 0x7f080056;

		public static final int light_white = 0x7f08002a;

		public static final int line = 0x7f080041;

		public static final int line_bg_99 = 0x7f080039;

		public static final int line_bg_b2 = 0x7f08003a;

		public static final int line_blue = 0x7f080037;

		public static final int line_border = 0x7f080033;

		public static final int line_color = 0x7f080066;

		public static final int line_color_f6 = 0x7f080067;

		public static final int line_color_gray = 0x7f080031;

		public static final int line_gray3 = 0x7f080038;

		public static final int line_green = 0x7f080036;

		public static final int line_orange = 0x7f080035;

		public static final int line_red = 0x7f080034;

		public static final int listview_back_ground = 0x7f080053;

		public static final int msg_color = 0x7f080059;

		public static final int none_color = 0x7f08006f;

		public static final int ora = 0x7f08002e;

		public static final int orange = 0x7f08001a;

		public static final int possible_result_points = 0x7f08004a;

		public static final int pre_orange = 0x7f08001b;

		public static final int pre_red = 0x7f080029;

		public static final int pre_white = 0x7f080024;

		public static final int product_bg_color_e43d54 = 0x7f08004d;

		public static final int province_line_border = 0x7f08006e;

		public static final int red = 0x7f080028;

		public static final int result_view = 0x7f080048;

		public static final int scan_padd = 0x7f08004b;

		public static final int te_bg = 0x7f08002f;

		public static final int text_black = 0x7f080055;

		public static final int text_color = 0x7f080057;

		public static final int text_gray_color = 0x7f080064;

		public static final int title_color = 0x7f080040;

		public static final int translucent = 0x7f08002b;

		public static final int transparent = 0x7f08002c;

		public static final int umeng_socialize_color_group = 0x7f08000e;

		public static final int umeng_socialize_comments_bg = 0x7f08000d;

		public static final int umeng_socialize_divider = 0x7f080011;

		public static final int umeng_socialize_edit_bg = 0x7f080018;

		public static final int umeng_socialize_grid_divider_line = 0x7f080019;

		public static final int umeng_socialize_list_item_bgcolor = 0x7f080010;

		public static final int umeng_socialize_list_item_textcolor = 0x7f08000f;

		public static final int umeng_socialize_text_friends_list = 0x7f080014;

		public static final int umeng_socialize_text_share_content = 0x7f080015;

		public static final int umeng_socialize_text_time = 0x7f080012;

		public static final int umeng_socialize_text_title = 0x7f080013;

		public static final int umeng_socialize_text_ucenter = 0x7f080017;

		public static final int umeng_socialize_ucenter_bg = 0x7f080016;

		public static final int viewfinder_mask = 0x7f080049;

		public static final int white = 0x7f080069;

		public static final int widget_onclick = 0x7f080044;

		public static final int window_bg = 0x7f080032;
	}

	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f09004d;

		public static final int activity_vertical_margin = 0x7f09004e;

		public static final int alphabet_size = 0x7f090013;

		public static final int big = 0x7f090028;

		public static final int com_facebook_likeboxcountview_border_radius = 0x7f090005;

		public static final int com_facebook_likeboxcountview_border_width = 0x7f090006;

		public static final int com_facebook_likeboxcountview_caret_height = 0x7f090004;

		public static final int com_facebook_likeboxcountview_caret_width = 0x7f090003;

		public static final int com_facebook_likeboxcountview_text_padding = 0x7f090008;

		public static final int com_facebook_likeboxcountview_text_size = 0x7f090007;

		public static final int com_facebook_likeview_edge_padding = 0x7f090001;

		public static final int com_facebook_likeview_internal_padding = 0x7f090002;

		public static final int com_facebook_likeview_text_size = 0x7f090000;

		public static final int com_facebook_profilepictureview_preset_size_large = 0x7f09000b;

		public static final int com_facebook_profilepictureview_preset_size_normal = 0x7f09000a;

		public static final int com_facebook_profilepictureview_preset_size_small = 0x7f090009;

		public static final int com_facebook_share_button_compound_drawable_padding = 0x7f09000c;

		public static final int com_facebook_share_button_padding_bottom = 0x7f09000d;

		public static final int com_facebook_share_button_padding_left = 0x7f09000e;

		public static final int com_facebook_share_button_padding_right = 0x7f09000f;

		public static final int com_facebook_share_button_padding_top = 0x7f090010;

		public static final int com_facebook_share_button_text_size = 0x7f090011;

		public static final int com_facebook_tooltip_horizontal_padding = 0x7f090012;

		public static final int dialog_padding = 0x7f09002c;

		public static final int font_11 = 0x7f09003f;

		public static final int font_12 = 0x7f090040;

		public static final int font_13 = 0x7f090041;

		public static final int font_14 = 0x7f090042;

		public static final int font_15 = 0x7f090043;

		public static final int font_16 = 0x7f090044;

		public static final int font_18 = 0x7f090045;

		public static final int font_20 = 0x7f090046;

		public static final int font_size_10 = 0x7f090047;

		public static final int font_size_14 = 0x7f090048;

		public static final int font_size_15 = 0x7f090049;

		public static final int header_footer_left_right_padding = 0x7f090019;

		public static final int header_footer_top_bottom_padding = 0x7f09001a;

		public static final int height_1 = 0x7f09002e;

		public static final int height_10 = 0x7f090031;

		public static final int height_12 = 0x7f09004a;

		public static final int height_120 = 0x7f09003c;

		public static final int height_15 = 0x7f090032;

		public static final int height_2 = 0x7f09002f;

		public static final int height_20 = 0x7f090033;

		public static final int height_25 = 0x7f090034;

		public static final int height_30 = 0x7f090035;

		public static final int height_35 = 0x7f090036;

		public static final int height_40 = 0x7f090037;

		public static final int height_45 = 0x7f090038;

		public static final int height_5 = 0x7f090030;

		public static final int height_50 = 0x7f090039;

		public static final int height_60 = 0x7f09003a;

		public static final int height_65 = 0x7f09003b;

		public static final int height_line = 0x7f09003e;

		public static final int height_padding_4 = 0x7f09004b;

		public static final int height_title = 0x7f09003d;

		public static final int indicator_corner_radius = 0x7f090017;

		public static final int indicator_internal_padding = 0x7f090018;

		public static final int indicator_right_padding = 0x7f090016;

		public static final int little_big = 0x7f090027;

		public static final int normal = 0x7f090026;

		public static final int product_marginLeft = 0x7f09004c;

		public static final int radius = 0x7f09002a;

		public static final int radius_8 = 0x7f09002b;

		public static final int size_12 = 0x7f09002d;

		public static final int size_13 = 0x7f09001f;

		public static final int size_14 = 0x7f090020;

		public static final int size_15 = 0x7f090021;

		public static final int size_16 = 0x7f090022;

		public static final int size_17 = 0x7f090023;

		public static final int size_18 = 0x7f090024;

		public static final int size_20 = 0x7f090025;

		public static final int small = 0x7f090029;

		public static final int title_height = 0x7f09001b;

		public static final int title_textSize = 0x7f09001c;

		public static final int top_tab_height = 0x7f09001e;

		public static final int top_tab_textSize = 0x7f09001d;

		public static final int ui_10_dip = 0x7f09004f;

		public static final int umeng_socialize_pad_window_height = 0x7f090014;

		public static final int umeng_socialize_pad_window_width = 0x7f090015;
	}

	public static final class drawable {
		public static final int a_add = 0x7f020000;

		public static final int a_del = 0x7f020001;

		public static final int a_num = 0x7f020002;

		public static final int add = 0x7f020003;

		public static final int add_group = 0x7f020004;

		public static final int add_image = 0x7f020005;

		public static final int add_nor = 0x7f020006;

		public static final int add_pre = 0x7f020007;

		public static final int add_select = 0x7f020008;

		public static final int add_select_pre = 0x7f020009;

		public static final int add_select_style = 0x7f02000a;

		public static final int add_style = 0x7f02000b;

		public static final int adv_cancer = 0x7f02000c;

		public static final int adv_loading_and_error = 0x7f02000d;

		public static final int alert_num_border = 0x7f02000e;

		public static final int alipay_pay = 0x7f02000f;

		public static final int all_buy = 0x7f020010;

		public static final int app_logo = 0x7f020011;

		public static final int arrow_right = 0x7f020012;

		public static final int arrow_right2 = 0x7f020013;

		public static final int arrow_right_gray = 0x7f020014;

		public static final int back = 0x7f020015;

		public static final int back_nor = 0x7f020016;

		public static final int back_pre = 0x7f020017;

		public static final int background_tab = 0x7f020018;

		public static final int background_white = 0x7f020019;

		public static final int balance = 0x7f02001a;

		public static final int balance_pay = 0x7f02001b;

		public static final int bank_card = 0x7f02001c;

		public static final int bankcard = 0x7f02001d;

		public static final int bg_grey_back_with_corner = 0x7f02001e;

		public static final int bg_transparent = 0x7f02001f;

		public static final int bg_white_back_and_corner = 0x7f020020;

		public static final int bicon = 0x7f020021;

		public static final int bidding_btn_nor = 0x7f020022;

		public static final int bill = 0x7f020023;

		public static final int blue_back_with_corner1 = 0x7f020024;

		public static final int blue_back_with_corner2 = 0x7f020025;

		public static final int blue_back_with_corner_selector = 0x7f020026;

		public static final int blue_bg_button = 0x7f020027;

		public static final int blue_bg_button_select = 0x7f020028;

		public static final int blue_phone = 0x7f020029;

		public static final int border = 0x7f02002a;

		public static final int border_line = 0x7f02002b;

		public static final int border_top_bottom = 0x7f02002c;

		public static final int bt_nobgd = 0x7f02002d;

		public static final int bt_queding = 0x7f02002e;

		public static final int bt_quxiao = 0x7f02002f;

		public static final int bt_shanchu = 0x7f020030;

		public static final int bth__unwind_blue = 0x7f020031;

		public static final int bth__unwind_gray = 0x7f020032;

		public static final int btn__retract = 0x7f020033;

		public static final int btn__retract_white = 0x7f020034;

		public static final int btn__spread = 0x7f020035;

		public static final int btn_address_default = 0x7f020036;

		public static final int btn_address_label_blue = 0x7f020037;

		public static final int btn_address_label_orange = 0x7f020038;

		public static final int btn_address_label_red = 0x7f020039;

		public static final int btn_address_label_white = 0x7f02003a;

		public static final int btn_blue_back_with_corlor_border = 0x7f02003b;

		public static final int btn_commit = 0x7f02003c;

		public static final int btn_gray = 0x7f02003d;

		public static final int btn_gray_cor = 0x7f02003e;

		public static final int btn_grey_back_with_corlor_border = 0x7f02003f;

		public static final int btn_left_switch = 0x7f020040;

		public static final int btn_left_switch_pre = 0x7f020041;

		public static final int btn_menu_broder = 0x7f020042;

		public static final int btn_menu_broders = 0x7f020043;

		public static final int btn_more = 0x7f020044;

		public static final int btn_orange_cor = 0x7f020045;

		public static final int btn_order = 0x7f020046;

		public static final int btn_press = 0x7f020047;

		public static final int btn_qr = 0x7f020048;

		public static final int btn_retry = 0x7f020049;

		public static final int btn_right_switch = 0x7f02004a;

		public static final int btn_right_switch_pre = 0x7f02004b;

		public static final int btn_searchred_border = 0x7f02004c;

		public static final int btn_selector = 0x7f02004d;

		public static final int btn_sss_n = 0x7f02004e;

		public static final int btn_sss_s = 0x7f02004f;

		public static final int btn_style = 0x7f020050;

		public static final int btn_top_blue = 0x7f020051;

		public static final int btn_top_blue_high = 0x7f020052;

		public static final int btn_unpress = 0x7f020053;

		public static final int btn_x = 0x7f020054;

		public static final int business_img = 0x7f020055;

		public static final int business_vip_pay = 0x7f020056;

		public static final int bussiness_company_image = 0x7f020057;

		public static final int button_add = 0x7f020058;

		public static final int button_cancel_bg = 0x7f020059;

		public static final int button_cancelorder = 0x7f02005a;

		public static final int button_comment_selector = 0x7f02005b;

		public static final int button_dialog_orange = 0x7f02005c;

		public static final int button_dialog_white = 0x7f02005d;

		public static final int button_dialog_white2 = 0x7f02005e;

		public static final int button_forward_selector = 0x7f02005f;

		public static final int button_gray = 0x7f020060;

		public static final int button_item_selector = 0x7f020061;

		public static final int button_left_switch = 0x7f020062;

		public static final int button_login_selector = 0x7f020063;

		public static final int button_nice_selector = 0x7f020064;

		public static final int button_orange = 0x7f020065;

		public static final int button_red = 0x7f020066;

		public static final int button_refuse_selector = 0x7f020067;

		public static final int button_register_selector = 0x7f020068;

		public static final int button_right_switch = 0x7f020069;

		public static final int button_sub = 0x7f02006a;

		public static final int button_topay_selector = 0x7f02006b;

		public static final int button_white = 0x7f02006c;

		public static final int button_widget_bottomnone_selector = 0x7f02006d;

		public static final int button_widget_selector = 0x7f02006e;

		public static final int button_widget_topnone_selector = 0x7f02006f;

		public static final int buy_pos_select = 0x7f020070;

		public static final int buy_pos_un_select = 0x7f020071;

		public static final int call_nor = 0x7f020072;

		public static final int call_pre = 0x7f020073;

		public static final int cancer_image = 0x7f020074;

		public static final int cart_gray = 0x7f020075;

		public static final int cart_not = 0x7f020076;

		public static final int cart_ok = 0x7f020077;

		public static final int cart_white = 0x7f020078;

		public static final int cb_address = 0x7f020079;

		public static final int cb_address_nor = 0x7f02007a;

		public static final int cb_address_pre = 0x7f02007b;

		public static final int change = 0x7f02007c;

		public static final int check_box_back_selector = 0x7f02007d;

		public static final int check_num_image = 0x7f02007e;

		public static final int checkbox_click = 0x7f02007f;

		public static final int checked_image = 0x7f020080;

		public static final int close = 0x7f020081;

		public static final int code2 = 0x7f020082;
	}
}
