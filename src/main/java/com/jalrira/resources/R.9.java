package com.jalrira.resources;

public final class R {

	public static final class anim {
		public static final int activity_slide_left_in=0x7f05000a;
		public static final int activity_slide_left_out=0x7f05000b;
		public static final int activity_slide_right_in=0x7f05000c;
		public static final int activity_slide_right_out=0x7f05000d;
		public static final int activity_translate_in=0x7f05000e;
		public static final int activity_translate_out=0x7f05000f;
		public static final int anim_pop_from_left=0x7f050010;
		public static final int anim_pop_from_right=0x7f050011;
		public static final int anim_push_from_left=0x7f050012;
		public static final int anim_push_from_right=0x7f050013;
		public static final int ccp_faded_in=0x7f050014;
		public static final int ccp_faded_out=0x7f050015;
		public static final int ccp_push_up_in=0x7f050016;
		public static final int ccp_switch_down_out=0x7f050017;
		public static final int custom_item_anim=0x7f050018;
		public static final int fade_in=0x7f050019;
		public static final int layout_animation=0x7f05001a;
		public static final int next_check=0x7f05001b;
		public static final int popup_enter=0x7f05001c;
		public static final int popup_exit=0x7f05001d;
		public static final int push_bottom_in=0x7f05001e;
		public static final int push_down_in=0x7f05001f;
		public static final int push_down_out=0x7f050020;
		public static final int push_empty_out=0x7f050021;
		public static final int push_up_in=0x7f050022;
		public static final int slide_in_from_bottom=0x7f050023;
		public static final int slide_out_to_bottom=0x7f050024;
		public static final int spinner=0x7f050025;
		public static final int switch_down_out=0x7f050026;
		public static final int umeng_socialize_fade_in=0x7f050033;
		public static final int umeng_socialize_fade_out=0x7f050034;
		public static final int umeng_socialize_shareboard_animation_in=0x7f050035;
		public static final int umeng_socialize_shareboard_animation_out=0x7f050036;
		public static final int umeng_socialize_slide_in_from_bottom=0x7f050037;
		public static final int umeng_socialize_slide_out_from_bottom=0x7f050038;
		public static final int video_push_down_out=0x7f050039;
		public static final int video_push_up_in=0x7f05003a;
		public static final int voice_play_from=0x7f05003b;
		public static final int voice_play_to=0x7f05003c;
		public static final int ytx_anim_not_change=0x7f05003d;
		public static final int ytx_buttomtip_in=0x7f05003e;
		public static final int ytx_buttomtip_out=0x7f05003f;
		public static final int ytx_loading=0x7f050040;
	}

	public static final class array {
	
		public static final int babaiban_name=0x7f0d0000;
		public static final int babaiban_room=0x7f0d0001;
		public static final int babaiban_roomnub=0x7f0d0002;
		public static final int chat_select_item=0x7f0d0004;
		public static final int chatroom_pull=0x7f0d0005;
		public static final int chatvideo_select_item=0x7f0d0006;
		public static final int config_newImMessageVibePattern=0x7f0d0007;
		public static final int emoji_code=0x7f0d0008;
		public static final int emoji_code_file=0x7f0d0009;
		public static final int group_info=0x7f0d000a;
		public static final int group_join_model=0x7f0d000b;
		public static final int jingan_name=0x7f0d000c;
		public static final int jingan_room=0x7f0d000d;
		public static final int jingan_roomnub=0x7f0d000e;
		public static final int jingan_roomnum=0x7f0d000f;
		public static final int member_memu_forbidden=0x7f0d0010;
		public static final int member_memu_forbidden_cancle=0x7f0d0011;
		public static final int setting_automanage=0x7f0d0012;
		public static final int setting_echocancelled=0x7f0d0013;
		public static final int setting_silencerestrain=0x7f0d0014;
		public static final int xuhui_name=0x7f0d001d;
		public static final int xuhui_room=0x7f0d001e;
		public static final int xuhui_roomnub=0x7f0d001f;
	}

	public static final class attr {

		public static final int debugDraw=0x7f0100b3;
		/** 每行中item间的间距
		 */
		public static final int horizontalSpacing=0x7f0100b0;
		public static final int orientation=0x7f0100b2;
		/** 每列中item间的间距
		 */
		public static final int verticalSpacing=0x7f0100b1;
		/** 是否开启换行
		 */
		public static final int layout_newLine=0x7f0100b4;
		public static final int layout_horizontalSpacing=0x7f0100b5;

		public static final int layout_verticalSpacing=0x7f0100b6;
		public static final int progress_unreached_color=0x7f0100b7;
		public static final int progress_reached_color=0x7f0100b8;
		/** 第一进度条的高度
		 */
		public static final int progress_reached_bar_height=0x7f0100b9;
		/** 未到达进度条的高度
		 */
		public static final int progress_unreached_bar_height=0x7f0100ba;
		/** 进度显示文字的大小
		 */
		public static final int progress_text_size=0x7f0100bb;
		/** 进度显示文字的颜色
		 */
		public static final int progress_text_color=0x7f0100bc;
		/** 进度显示文字与进度条的偏移
		 */
		public static final int progress_text_offset=0x7f0100bd;
		public static final int progress_text_visibility=0x7f0100be;
		public static final int radius=0x7f0100d4;
		public static final int corner_radius=0x7f0100d5;
		public static final int border_width=0x7f0100d6;
		public static final int border_color=0x7f0100d7;
		public static final int is_oval=0x7f0100d9;
		public static final int round_background=0x7f0100d8;

		public static final int border_thickness=0x7f010113;
		/** 内圈圆的颜色
		 */
		public static final int border_inside_color=0x7f010114;
		/** 外圈圆的颜色
		 */
		public static final int border_outside_color=0x7f010115;
	}

	public static final class color {
		public static final int abc_search_url_text_normal=0x7f0c0002;
		public static final int abc_search_url_text_pressed=0x7f0c0003;
		public static final int abc_search_url_text_selected=0x7f0c0004;
		public static final int action_bar_tittle_color=0x7f0c0007;
		public static final int actionbar_bg_color=0x7f0c0008;
		public static final int actionbar_devider_color=0x7f0c0009;
		public static final int actionbar_selector_color=0x7f0c000a;
		public static final int album_ui_bg=0x7f0c000b;
		public static final int albumback=0x7f0c000c;
		public static final int back_line=0x7f0c000d;
		public static final int backgroud=0x7f0c000e;
		public static final int background_dark=0x7f0c000f;
		public static final int bg_bottom_tip=0x7f0c0014;
		public static final int bg_warning=0x7f0c0015;
		public static final int bggray=0x7f0c0016;
		public static final int bgwhite=0x7f0c0017;
		public static final int big_line_color=0x7f0c0018;
		public static final int black=0x7f0c0019;
		public static final int blue=0x7f0c001a;
		public static final int blue01=0x7f0c001b;
		public static final int blue02=0x7f0c001c;
		public static final int blue03=0x7f0c001d;
		public static final int blue04=0x7f0c001e;
		public static final int blue05=0x7f0c001f;
		public static final int blue06=0x7f0c0020;
		public static final int blue07=0x7f0c0021;
		public static final int blue08=0x7f0c0022;
		public static final int blue09=0x7f0c0023;
		public static final int blue10=0x7f0c0024;
		public static final int blue11=0x7f0c0025;
		public static final int blue12=0x7f0c0026;
		public static final int blue13=0x7f0c0027;
		public static final int bottom_notepad_panel_bg=0x7f0c0028;
		public static final int bright_foreground_light=0x7f0c002d;
		public static final int bright_foreground_light_disabled=0x7f0c002e;
		public static final int bule14=0x7f0c0031;
		public static final int bule15=0x7f0c0032;
		public static final int ccp_alert_bg=0x7f0c0035;
		public static final int ccp_attentoin_color=0x7f0c0036;
		public static final int ccp_button_text=0x7f0c0161;
		public static final int ccp_developer_normal=0x7f0c0037;
		public static final int ccp_developer_pressed=0x7f0c0038;
		public static final int ccp_experience_normal=0x7f0c0039;
		public static final int ccp_experience_pressed=0x7f0c003a;
		public static final int ccp_green=0x7f0c003b;
		public static final int ccp_green_alpha=0x7f0c003c;
		public static final int ccp_style_one_btn_text=0x7f0c0162;
		public static final int ccp_style_two_btn_text=0x7f0c0163;
		public static final int ccp_title_btn_text=0x7f0c0164;
		public static final int ccp_translucent_half=0x7f0c003d;
		public static final int ccp_video_transparent=0x7f0c003e;
		public static final int chatroom_user_displayname_color=0x7f0c003f;
		public static final int checked_other_room=0x7f0c0040;
		public static final int checked_text_name=0x7f0c0041;
		public static final int common_popup_menu_list_divider=0x7f0c0042;
		public static final int darkGray=0x7f0c0043;
		public static final int darkGrey=0x7f0c0044;
		public static final int darkRed=0x7f0c0045;
		public static final int default_text=0x7f0c0165;
		public static final int devideline_listview=0x7f0c0046;
		public static final int dialog_back=0x7f0c0047;
		public static final int dialog_backgroud_full=0x7f0c0048;
		public static final int dialog_background=0x7f0c0049;
		public static final int dialog_btn_normal=0x7f0c004a;
		public static final int dialog_btn_press=0x7f0c004b;
		public static final int dialog_divider=0x7f0c004c;
		/** 全局dialog背景，listView元素背景
		 */
		public static final int dialog_item_normal=0x7f0c004d;
		public static final int dialog_item_press=0x7f0c004e;
		public static final int dialog_title_color=0x7f0c004f;
		public static final int dialog_transparent=0x7f0c0050;
		public static final int divider=0x7f0c0055;
		public static final int do_not_check=0x7f0c0056;
		public static final int edit_bg=0x7f0c0166;
		public static final int edit_save_btn_color_click=0x7f0c0057;
		public static final int edit_save_btn_color_disable=0x7f0c0058;
		public static final int fav_click_color=0x7f0c0059;
		public static final int flash=0x7f0c005a;
		public static final int footer_text_color=0x7f0c005b;
		public static final int forgetpwd=0x7f0c005e;
		public static final int form_hint_text_color=0x7f0c005f;
		public static final int gray=0x7f0c0060;
		public static final int gray01=0x7f0c0061;
		public static final int gray02=0x7f0c0062;
		public static final int gray03=0x7f0c0063;
		public static final int gray04=0x7f0c0064;
		public static final int gray05=0x7f0c0065;
		public static final int gray06=0x7f0c0066;
		public static final int gray07=0x7f0c0067;
		public static final int green=0x7f0c0068;
		public static final int green01=0x7f0c0069;
		public static final int green02=0x7f0c006a;
		public static final int green03=0x7f0c006b;
		public static final int green04=0x7f0c006c;
		public static final int green05=0x7f0c006d;
		public static final int green_btn_color_disable=0x7f0c006e;
		public static final int green_btn_color_normal=0x7f0c006f;
		public static final int green_btn_color_pressed=0x7f0c0070;
		public static final int group_name_color=0x7f0c0167;
		public static final int group_notice_color=0x7f0c0168;
		public static final int guide_bottom=0x7f0c0071;
		public static final int guide_declare=0x7f0c0072;
		public static final int guide_show_back=0x7f0c0073;
		public static final int half_transparent=0x7f0c0074;
		public static final int has_been_checked=0x7f0c0075;
		public static final int has_not_checked=0x7f0c0076;
		public static final int header_btn_backgroud_press_color=0x7f0c0077;
		public static final int hint_color_white_bg=0x7f0c007a;
		public static final int hint_text_color=0x7f0c007b;
		public static final int hint_text_color_dark_bg=0x7f0c007c;
		public static final int im_chat_expend_textcolor=0x7f0c0169;
		public static final int last_msg_tv_color=0x7f0c007d;
		public static final int launcher_tab_text_color=0x7f0c007e;
		public static final int launcher_tab_text_color_press=0x7f0c007f;
		public static final int lightBlue=0x7f0c0080;
		public static final int lightGreen=0x7f0c0081;
		public static final int lightGrey=0x7f0c0082;
		public static final int lightOrange=0x7f0c0083;
		public static final int lightPurple=0x7f0c0084;
		public static final int lightRed=0x7f0c0085;
		public static final int lightYellow=0x7f0c0086;
		public static final int light_blue=0x7f0c0087;
		public static final int light_green=0x7f0c0088;
		public static final int light_red=0x7f0c0089;
		public static final int light_text_color=0x7f0c008a;
		public static final int lightgrey=0x7f0c008b;
		public static final int list_devider_color=0x7f0c008c;
		public static final int list_divider=0x7f0c008d;
		public static final int list_view_background_default=0x7f0c008e;
		public static final int lucen=0x7f0c008f;
		/**主题色*/
		public static final int main_blue_2=0x7f0c0090;
		public static final int main_green=0x7f0c0091;
		public static final int main_h_green=0x7f0c0092;
		public static final int main_white=0x7f0c0093;
		public static final int menu_pressed_color=0x7f0c00a0;
		public static final int navpage=0x7f0c00a1;
		public static final int next_check=0x7f0c00a2;
		public static final int none_color=0x7f0c00a3;
		/** 常规文本
		 */
		public static final int normal_text_color=0x7f0c00a4;
		public static final int pa_item_bg=0x7f0c00a7;
		public static final int plugin_camera_black=0x7f0c00a8;
		public static final int pop_window_pressed_back=0x7f0c00a9;
		public static final int possible_result_points=0x7f0c00aa;
		/** 进度条颜色*/
		public static final int progress_colors=0x7f0c00b3;
		public static final int progress_horizontal_green=0x7f0c00b4;
		public static final int query_free=0x7f0c00b5;
		public static final int query_free_sms_title=0x7f0c00b6;
		public static final int red01=0x7f0c00b9;
		public static final int red02=0x7f0c00ba;
		public static final int redViolet01=0x7f0c00bb;
		public static final int redViolet02=0x7f0c00bc;
		public static final int red_btn_color_disable=0x7f0c00bd;
		public static final int red_btn_color_normal=0x7f0c00be;
		public static final int red_btn_color_pressed=0x7f0c00bf;
		public static final int result_text=0x7f0c00c0;
		public static final int sign_mood_nomal=0x7f0c00c7;
		public static final int sign_mood_nomal_0=0x7f0c00c8;
		public static final int sign_mood_selected=0x7f0c00c9;
		public static final int small_line_color=0x7f0c00ca;
		public static final int sub_text_dial=0x7f0c016a;
		public static final int system_msg_gray=0x7f0c016d;
		public static final int system_msg_nikename_color=0x7f0c016e;
		public static final int system_msg_result_color=0x7f0c016f;
		public static final int tb_munion_item_force=0x7f0c00cf;
		public static final int text_content=0x7f0c00d0;
		public static final int text_desc=0x7f0c00d1;
		public static final int text_disabled=0x7f0c00d2;
		public static final int text_title=0x7f0c00d3;
		public static final int text_warning=0x7f0c00d4;
		public static final int title_bg=0x7f0c00d5;
		public static final int title_tv_color=0x7f0c00d6;
		public static final int translucent01=0x7f0c00d7;
		public static final int translucent02=0x7f0c00d8;
		public static final int transparent=0x7f0c00d9;
		public static final int transparent2=0x7f0c00da;
		public static final int transparent_background=0x7f0c00db;
		public static final int umeng_socialize_color_group=0x7f0c0121;
		public static final int umeng_socialize_comments_bg=0x7f0c0122;
		public static final int umeng_socialize_divider=0x7f0c0123;
		public static final int umeng_socialize_edit_bg=0x7f0c0124;
		public static final int umeng_socialize_grid_divider_line=0x7f0c0125;
		public static final int umeng_socialize_list_item_bgcolor=0x7f0c0126;
		public static final int umeng_socialize_list_item_textcolor=0x7f0c0127;
		public static final int umeng_socialize_text_friends_list=0x7f0c0128;
		public static final int umeng_socialize_text_share_content=0x7f0c0129;
		public static final int umeng_socialize_text_time=0x7f0c012a;
		public static final int umeng_socialize_text_title=0x7f0c012b;
		public static final int umeng_socialize_text_ucenter=0x7f0c012c;
		public static final int umeng_socialize_ucenter_bg=0x7f0c012d;
		public static final int v21_titles=0x7f0c0133;
		public static final int viewfinder_frame=0x7f0c0134;
		public static final int viewfinder_laser=0x7f0c0135;
		public static final int viewfinder_mask=0x7f0c0136;
		public static final int violet01=0x7f0c0137;
		public static final int violet02=0x7f0c0138;
		public static final int violet03=0x7f0c0139;
		public static final int violet04=0x7f0c013a;
		public static final int voice_conv_textcolor=0x7f0c0174;
		public static final int voice_conv_textcolor_time=0x7f0c0175;
		public static final int voice_conv_time_textcolor=0x7f0c0176;
		public static final int voice_pref_title=0x7f0c0177;
		public static final int voice_pref_value=0x7f0c0178;
		public static final int voip_interface_text_color=0x7f0c013b;
		public static final int w_RadioButton=0x7f0c013c;
		public static final int w_gray=0x7f0c013d;
		public static final int w_green=0x7f0c013e;
		public static final int w_l_gray=0x7f0c013f;
		public static final int w_l_green=0x7f0c0140;
		public static final int w_l_white=0x7f0c0141;
		public static final int w_white=0x7f0c0142;
		public static final int white=0x7f0c0144;
		public static final int white_color_disable=0x7f0c0145;
		public static final int white_half_transparent=0x7f0c0146;
		public static final int x_default_text_color=0x7f0c0147;
		public static final int yellow01=0x7f0c0148;
		public static final int yellow02=0x7f0c0149;
		public static final int yellowGreen01=0x7f0c014a;
		public static final int yellowGreen02=0x7f0c014b;
		public static final int ytx_abc_search_url_text_holo=0x7f0c0179;
		public static final int ytx_actionbar_text_white_selector=0x7f0c017a;
		public static final int ytx_btn_dialog=0x7f0c017b;
		public static final int ytx_ccp_list_textcolor_time=0x7f0c017c;
		public static final int ytx_ccp_pref_summary=0x7f0c017d;
		public static final int ytx_ccp_pref_title=0x7f0c017e;
		public static final int ytx_ccp_smiley_tab_color=0x7f0c017f;
		public static final int ytx_common_top_bar_right_string_color=0x7f0c0180;
		public static final int ytx_edit_save_btn_text_color=0x7f0c0181;
		public static final int ytx_launcher_tab_text_selector=0x7f0c0182;
		public static final int ytx_login_btn_text=0x7f0c0183;
		public static final int ytx_operation_btn_color_selector=0x7f0c0184;
		public static final int ytx_primary_text_light=0x7f0c0185;
		public static final int ytx_sub_text_dial=0x7f0c0186;
		public static final int ytx_system_msg_nikename_color=0x7f0c0187;
		public static final int ytx_white_color_selector=0x7f0c0188;
	}
}
