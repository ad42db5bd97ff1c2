package com.prilatec.adapter.fnc;

public final class R {
    private R() {} // Prevent instantiation

    public static final class color {
        private color() {}

        public static final int purple_200 = 0x7f060151;
        public static final int purple_500 = 0x7f060152;
        public static final int purple_700 = 0x7f060153;
        public static final int teal_200 = 0x7f060162;
        public static final int teal_700 = 0x7f060163;
        public static final int black = 0x7f060045;
        public static final int white = 0x7f06019f;
        public static final int colorPrimary = 0x7f06005f;
        public static final int colorPrimaryDark = 0x7f060060;
        public static final int colorAccent = 0x7f06005e;
    }

    public static final class style {
        private style() {} // Prevent instantiation

        public static final int coupang_ad_view = 0x7f130367;
    }

    public static final class drawable {
        private drawable() {} // Prevent instantiation

        public static final int checkbox_selector = 0x7f080158;
        public static final int icon_information = 0x7f0801fc;
        public static final int button_transparent_radius_100 = 0x7f08014e;
        public static final int icon_arrow_down = 0x7f0801f7;
        public static final int shape_round30_white_fill_color = 0x7f080261;
        public static final int adop_border = 0x7f080088;
        public static final int indi_close = 0x7f080201;
        public static final int icon_drag_list = 0x7f0801fb;
        public static final int ic_sound_on = 0x7f0801f4;
        public static final int ic_sound_off = 0x7f0801f3;
        public static final int adop_logo_65 = 0x7f080089;
        public static final int ic_close = 0x7f0801e9;
        public static final int shape_round_white_fill_color = 0x7f080262;
        public static final int button_white_radius_100 = 0x7f08014f;
        public static final int cancel = 0x7f080150;
        public static final int house_300x250 = 0x7f0801ce;
        public static final int cancel_white = 0x7f080151;
        public static final int icon_close = 0x7f0801f9;
        public static final int xml_circle = 0x7f080307;
        public static final int check_box_fill0_wght400_grad0_opsz48 = 0x7f080156;
        public static final int coupang_icon = 0x7f08016f;
        public static final int layout_white_radius_15 = 0x7f08020b;
        public static final int house_320x50 = 0x7f0801cf;
        public static final int dialog_white_gradation = 0x7f080175;
        public static final int icon_copy = 0x7f0801fa;
        public static final int button_green_radius_5 = 0x7f08014d;
        public static final int check_box_outline_blank_fill0_wght400_grad0_opsz48 = 0x7f080157;
        public static final int button_green_radius_10 = 0x7f08014c;
        public static final int dialog_white_radius_10 = 0x7f080176;
        public static final int adop_symbol = 0x7f08008a;
        public static final int icon_arrow_up = 0x7f0801f8;
        public static final int ic_launcher = 0x7f0801ec;
        public static final int ic_redeem = 0x7f0801f2;
        public static final int button_blue_radius_10 = 0x7f08014a;
        public static final int button_blue_radius_5 = 0x7f08014b;
        public static final int ic_close_gray = 0x7f0801ea;
    }

    public static final class dimen {
        private dimen() {} // Prevent instantiation

        public static final int port_closebtn_height = 0x7f0704fe;
        public static final int popup_icon_width = 0x7f0704f1;
        public static final int land_linkbtn_height = 0x7f0703d0;
        public static final int popup_icon_height = 0x7f0704f0;
        public static final int land_closebtn_margin_end = 0x7f0703cb;
        public static final int popup_mainarea_padding_top = 0x7f0704f5;
        public static final int port_bottomarea_height = 0x7f0704fa;
        public static final int port_icon_width = 0x7f070504;
        public static final int popup_mainarea_padding_start = 0x7f0704f4;
        public static final int port_linkbtn_height = 0x7f070505;
        public static final int port_appname_height = 0x7f0704f7;
        public static final int land_soundbtn_margin_top = 0x7f0703d7;
        public static final int port_closearea_margin_top = 0x7f0704fd;
        public static final int land_remeintime_margin_start = 0x7f0703d4;
        public static final int land_appname_margin_start = 0x7f0703c1;
        public static final int popup_btnarea_margin_top = 0x7f0704ed;
        public static final int land_soundbtn_height = 0x7f0703d5;
        public static final int port_remeintime_margin_end = 0x7f070509;
        public static final int popup_mainarea_padding_end = 0x7f0704f3;
        public static final int land_bottomarea_margin_bottom = 0x7f0703c5;
        public static final int popup_common_text_size = 0x7f0704ee;
        public static final int port_remeintime_margin_start = 0x7f07050a;
        public static final int land_linkbtn_width = 0x7f0703d2;
        public static final int port_closebtn_margin_end = 0x7f0704ff;
        public static final int popup_description_margin_top = 0x7f0704ef;
        public static final int land_icon_width = 0x7f0703cf;
        public static final int popup_mainarea_width = 0x7f0704f6;
        public static final int popup_btn_height = 0x7f0704ea;
        public static final int land_soundbtn_width = 0x7f0703d8;
        public static final int port_content_text_size = 0x7f070501;
        public static final int land_remeintime_margin_end = 0x7f0703d3;
        public static final int port_linkbtn_text_size = 0x7f070507;
        public static final int port_appname_margin_top = 0x7f0704f8;
        public static final int land_closearea_height = 0x7f0703c7;
        public static final int port_closearea_margin_end = 0x7f0704fc;
        public static final int land_closebtn_width = 0x7f0703cc;
        public static final int land_icon_height = 0x7f0703cd;
        public static final int land_icon_margin_start = 0x7f0703ce;
        public static final int port_appname_text_size = 0x7f0704f9;
        public static final int popup_mainarea_padding_bottom = 0x7f0704f2;
        public static final int land_bottomarea_width = 0x7f0703c6;
        public static final int land_bottomarea_height = 0x7f0703c4;
        public static final int port_linkbtn_width = 0x7f070508;
        public static final int land_closebtn_height = 0x7f0703ca;
        public static final int land_closearea_margin_end = 0x7f0703c8;
        public static final int port_icon_height = 0x7f070502;
        public static final int land_appname_text_size = 0x7f0703c2;
        public static final int popup_btn_padding_end = 0x7f0704eb;
        public static final int land_closearea_margin_top = 0x7f0703c9;
        public static final int port_icon_margin_bottom = 0x7f070503;
        public static final int port_soundbtn_width = 0x7f07050f;
        public static final int land_appname_width = 0x7f0703c3;
        public static final int popup_btn_padding_start = 0x7f0704ec;
        public static final int port_soundbtn_height = 0x7f07050c;
        public static final int port_soundbtn_margin_start = 0x7f07050d;
        public static final int port_soundbtn_margin_top = 0x7f07050e;
        public static final int land_soundbtn_margin_start = 0x7f0703d6;
        public static final int port_remeintime_text_size = 0x7f07050b;
        public static final int port_closebtn_width = 0x7f070500;
        public static final int land_appname_height = 0x7f0703c0;
        public static final int land_linkbtn_margin_end = 0x7f0703d1;
        public static final int port_closearea_height = 0x7f0704fb;
        public static final int port_linkbtn_margin_bottom = 0x7f070506;
    }

    public static final class layout {
        private layout() {} // Prevent instantiation

        public static final int layout_arpm_label_mask = 0x7f0d00b6;
        public static final int atom_reward_portrait = 0x7f0d0045;
        public static final int activity_interstitial_teads = 0x7f0d0021;
        public static final int layout_coupang_adop_banner_320_50 = 0x7f0d00b9;
        public static final int atom_dialog_close = 0x7f0d0042;
        public static final int loading_alert = 0x7f0d00ba;
        public static final int mediation_item = 0x7f0d00e5;
        public static final int activity_interstitial_adop_coupang = 0x7f0d0020;
        public static final int adop_widget = 0x7f0d002e;
        public static final int flutter_banner_widget = 0x7f0d008f;
        public static final int atom_dialog_endingcard = 0x7f0d0043;
        public static final int layout_coupang_adop_banner_320_100 = 0x7f0d00b8;
        public static final int coupang_reward_ad_layout = 0x7f0d006a;
        public static final int activity_reward_adop_coupang = 0x7f0d0022;
        public static final int coupang_interstitial_ad_layout = 0x7f0d0069;
        public static final int atom_reward_landscape = 0x7f0d0044;
        public static final int coupang_dialog_report = 0x7f0d0068;
        public static final int layout_coupang_adop_banner_300_250 = 0x7f0d00b7;
        public static final int activity_arpm = 0x7f0d001d;
    }

    public static final class string {
        private string() {} // Prevent instantiation

        public static final int skip_dialog_title2 = 0x7f12019e;
        public static final int action_settings = 0x7f120020;
        public static final int ad_report_dialog_landing_txt = 0x7f120024;
        public static final int btn_save = 0x7f120095;
        public static final int install = 0x7f120106;
        public static final int skip_dialog_contents = 0x7f120199;
        public static final int reward_loading = 0x7f120189;
        public static final int skip_dialog_contents2 = 0x7f12019a;
        public static final int inventory_type = 0x7f120108;
        public static final int btn_edit = 0x7f120094;
        public static final int skip_dialog_title = 0x7f12019d;
        public static final int skip_dialog_cancle_btn = 0x7f120197;
        public static final int title_arpm_sub = 0x7f1201ab;
        public static final int skip_dialog_ok_btn = 0x7f12019b;
        public static final int title_arpm_alert_title = 0x7f1201a8;
        public static final int skip_dialog_cancle_btn2 = 0x7f120198;
        public static final int ok = 0x7f120174;
        public static final int title_arpm_desc1 = 0x7f1201a9;
        public static final int ad_report_dialog_guide = 0x7f120023;
        public static final int title_arpm_desc2 = 0x7f1201aa;
        public static final int mediation_type = 0x7f12013b;
        public static final int inventory_name = 0x7f120107;
        public static final int btn_cancel = 0x7f120093;
        public static final int skip_dialog_ok_btn2 = 0x7f12019c;
        public static final int publisher_type = 0x7f120181;
        public static final int inventory_zone_id = 0x7f120109;
        public static final int ad_report_dialog_title = 0x7f120025;
        public static final int time_remaining = 0x7f1201a6;
        public static final int title_activity_arpm = 0x7f1201a7;
    }

    public static final class id {
        private id() {} // Prevent instantiation

        public static final int imageView = 0x7f0a01f5;
        public static final int bottomArea = 0x7f0a00d5;
        public static final int fl_adContainer = 0x7f0a01a8;
        public static final int tv_desc_1_1 = 0x7f0a04eb;
        public static final int adopIconView = 0x7f0a0061;
        public static final int layout_date = 0x7f0a0234;
        public static final int iv_adop_handler = 0x7f0a021f;
        public static final int mainArea = 0x7f0a027d;
        public static final int contentTxt = 0x7f0a0113;
        public static final int tv_appname = 0x7f0a04e4;
        public static final int tv_desc_1_2 = 0x7f0a04ec;
        public static final int adopcoupang_ad_image_layout_1 = 0x7f0a0069;
        public static final int adopcoupang_ad_close = 0x7f0a0064;
        public static final int hamburgerImage = 0x7f0a01c5;
        public static final int coupang_ad_text_1 = 0x7f0a0128;
        public static final int adopcoupang_ad_image_layout_2 = 0x7f0a006a;
        public static final int coupang_ad_image_layout = 0x7f0a0124;
        public static final int adopcoupang_ad_image_2 = 0x7f0a0068;
        public static final int impLayout = 0x7f0a01fe;
        public static final int msgText = 0x7f0a02b4;
        public static final int tv_report_dialog_move_to_url = 0x7f0a04f3;
        public static final int title = 0x7f0a03b9;
        public static final int revPercent = 0x7f0a0321;
        public static final int tv_interval = 0x7f0a04f0;
        public static final int weightText = 0x7f0a0522;
        public static final int adopcoupang_ad_container = 0x7f0a0065;
        public static final int itemConstraint = 0x7f0a021c;
        public static final int btn_click = 0x7f0a00e0;
        public static final int dialogNegativeBtn = 0x7f0a0140;
        public static final int tv_desc_1_2_date = 0x7f0a04ed;
        public static final int closeBtn = 0x7f0a0107;
        public static final int netIdxText = 0x7f0a02d7;
        public static final int btn_close = 0x7f0a00e1;
        public static final int remeinTimeTxt = 0x7f0a031e;
        public static final int cb_report_dialog_two = 0x7f0a00f2;
        public static final int zoneIdDesc = 0x7f0a052e;
        public static final int areaNoText = 0x7f0a00ba;
        public static final int tv_report_dialog_guide = 0x7f0a04f2;
        public static final int progressBar1 = 0x7f0a0311;
        public static final int adopcoupang_ad_content_layout = 0x7f0a0066;
        public static final int impPercent = 0x7f0a01ff;
        public static final int ecpmValue = 0x7f0a015d;
        public static final int cb_report_dialog_one = 0x7f0a00f1;
        public static final int revLayout = 0x7f0a0320;
        public static final int impEcpmRevLayout = 0x7f0a01fd;
        public static final int coupang_ad_text_2 = 0x7f0a0129;
        public static final int flutterBannerWidgetLayout = 0x7f0a01af;
        public static final int netNmText = 0x7f0a02d8;
        public static final int iv_icon = 0x7f0a0226;
        public static final int mediationTypeText = 0x7f0a029e;
        public static final int advIdxText = 0x7f0a006b;
        public static final int adminVertical = 0x7f0a005b;
        public static final int adopcoupang_ad_image_1 = 0x7f0a0067;
        public static final int iv_arrow_1 = 0x7f0a0221;
        public static final int ecpmLayout = 0x7f0a015a;
        public static final int inventoryTypeDesc = 0x7f0a0216;
        public static final int itemLayout = 0x7f0a021d;
        public static final int iv_arrow_2 = 0x7f0a0222;
        public static final int tv_price = 0x7f0a04f1;
        public static final int appNameTxt = 0x7f0a00a2;
        public static final int revValue = 0x7f0a0322;
        public static final int coupang_ad_content_layout = 0x7f0a0121;
        public static final int adStateText = 0x7f0a004f;
        public static final int publisherTypeDesc = 0x7f0a0315;
        public static final int dialogArea = 0x7f0a013d;
        public static final int layout_ending_background = 0x7f0a0235;
        public static final int iv_adop_icon = 0x7f0a0220;
        public static final int linkBtn = 0x7f0a0240;
        public static final int coupang_ad_container = 0x7f0a0120;
        public static final int zoneIdText = 0x7f0a0530;
        public static final int iv_main_image = 0x7f0a0228;
        public static final int impValue = 0x7f0a0200;
        public static final int tv_date_value = 0x7f0a04ea;
        public static final int dialogContentTxt = 0x7f0a013e;
        public static final int mediationTypeLayout = 0x7f0a029d;
        public static final int ecpmRevInfo = 0x7f0a015c;
        public static final int soundBtn = 0x7f0a0366;
        public static final int adMedia = 0x7f0a004e;
        public static final int closeArea = 0x7f0a0106;
        public static final int iv_arrow_3 = 0x7f0a0223;
        public static final int layout_adop_handler = 0x7f0a0232;
        public static final int appIconImg = 0x7f0a00a1;
        public static final int inventoryNameLayout = 0x7f0a0214;
        public static final int dialogPositiveBtn = 0x7f0a0141;
        public static final int rl_dialog_coupang_report = 0x7f0a032f;
        public static final int tv_report_dialog_title = 0x7f0a04f4;
        public static final int inventoryNameDesc = 0x7f0a0213;
        public static final int inventoryNameText = 0x7f0a0215;
        public static final int dialogTitleTxt = 0x7f0a0143;
        public static final int btn_teads_dialog_close = 0x7f0a00ea;
        public static final int iv_report_dialog_two = 0x7f0a022b;
        public static final int publisherTypeText = 0x7f0a0317;
        public static final int iv_report_dialog_one = 0x7f0a022a;
        public static final int mediationTypeDesc = 0x7f0a029c;
        public static final int inventoryTypeLayout = 0x7f0a0217;
        public static final int inventoryTypeText = 0x7f0a0218;
        public static final int coupang_ad_close = 0x7f0a011f;
        public static final int adopARPMCloseBtn = 0x7f0a005c;
        public static final int btn_report_dialog_close = 0x7f0a00e7;
        public static final int coupang_ad_image_1 = 0x7f0a0122;
        public static final int coupang_ad_image_2 = 0x7f0a0123;
        public static final int coupang_ad_image_layout_1 = 0x7f0a0125;
        public static final int coupang_ad_image_layout_2 = 0x7f0a0126;
        public static final int coupang_ad_text = 0x7f0a0127;
        public static final int ecpmPercent = 0x7f0a015b;
        public static final int layout_coupang_adop_banner = 0x7f0a0233;
        public static final int publisherTypeLayout = 0x7f0a0316;
        public static final int textView = 0x7f0a03ac;
        public static final int tv_title = 0x7f0a04f5;
        public static final int zoneIdLayout = 0x7f0a052f;
    }
}
