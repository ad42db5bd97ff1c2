package com.prilatec.sdk;

public final class R {

    public static final class id {
        public static final int adminVertical = 2131361883;
        public static final int adopARPMCloseBtn = 2131361884;
        public static final int adopIconView = 2131361889;
        public static final int areaNoText = 2131361978;
        public static final int dialogContents = 2131362111;
        public static final int dialogTitle = 2131362114;
        public static final int hamburgerImage = 2131362245;
        public static final int iv_adop_handler = 2131362335;
        public static final int iv_arrow_1 = 2131362337;
        public static final int iv_arrow_2 = 2131362338;
        public static final int iv_arrow_3 = 2131362339;
        public static final int layout_adop_handler = 2131362354;
        public static final int layout_date = 2131362356;
        public static final int progressBar1 = 2131362577;
        public static final int skipDialog = 2131362650;
        public static final int title = 2131362745;
        public static final int tv_date_value = 2131363050;
        public static final int tv_desc_1_1 = 2131363051;
        public static final int tv_desc_1_2 = 2131363052;
        public static final int tv_desc_1_2_date = 2131363053;
        public static final int videoLayout = 2131363073;
        public static final int webView = 2131363092;
        public static final int zoneIdDesc = 2131363118;
        public static final int zoneIdText = 2131363120;
        public static final int adStateText = 2131361871;
        public static final int advIdxText = 2131361899;
        public static final int msgText = 2131362484;
        public static final int netIdxText = 2131362519;
        public static final int netNmText = 2131362520;
        public static final int weightText = 2131363106;
        public static final int inventoryNameText = 2131362325;
        public static final int publisherTypeText = 2131362583;
        public static final int inventoryTypeText = 2131362328;
        public static final int mediationTypeText = 2131362462;
        public static final int zoneIdLayout = 2131363119;
        public static final int inventoryNameDesc = 2131362323;
        public static final int publisherTypeDesc = 2131362581;
        public static final int inventoryTypeDesc = 2131362326;
        public static final int inventoryTypeLayout = 2131362327;
        public static final int inventoryNameLayout = 2131362324;
        public static final int publisherTypeLayout = 2131362582;
        public static final int mediationTypeDesc = 2131362460;
        public static final int mediationTypeLayout = 2131362461;
        public static final int impLayout = 2131362302;
        public static final int itemLayout = 2131362333;
        public static final int revLayout = 2131362592;
        public static final int ecpmLayout = 2131362138;
        public static final int adopRewardView = 2131361890;
        public static final int adopSecondsTxtView = 2131361891;
        public static final int adopExitBtn = 2131361888;
        public static final int ecpmRevInfo = 2131362140;
        public static final int impEcpmRevLayout = 2131362301;
        public static final int flutterBannerWidgetLayout = 2131362223;
        public static final int itemConstraint = 2131362332;
        public static final int impValue = 2131362304;
        public static final int revValue = 2131362594;
        public static final int ecpmValue = 2131362141;
        public static final int impPercent = 2131362303;
        public static final int revPercent = 2131362593;
        public static final int ecpmPercent = 2131362139;
        public static final int adopCardMainImage = 2131361887;
        public static final int adopCardLogoImage = 2131361886;
        public static final int adopCardExitBtn = 2131361885;
        public static final int textView = 2131362732;
        public static final int btn_skip_cancle = 2131362024;
        public static final int btn_skip_ok = 2131362025;

        private id() {
        }
    }

    public static final class color {
        public static final int colorAccent = 2131099742;
        public static final int colorPrimary = 2131099743;
        public static final int colorPrimaryDark = 2131099744;

        private color() {
        }
    }

    public static final class layout {
        public static final int activity_arpm = 2131558429;
        public static final int adop_widget = 2131558446;
        public static final int mediation_item = 2131558629;
        public static final int adop_card = 2131558444;
        public static final int adop_reward_portrait = 2131558445;
        public static final int flutter_banner_widget = 2131558543;
        public static final int loading_alert = 2131558586;
        public static final int layout_arpm_label_mask = 2131558582;

        private layout() {
        }
    }

    public static final class drawable {
        public static final int adop_border = 2131230856;
        public static final int adop_logo_65 = 2131230857;
        public static final int adop_symbol = 2131230858;
        public static final int icon_arrow_down = 2131231223;
        public static final int icon_arrow_up = 2131231224;
        public static final int icon_close = 2131231225;
        public static final int icon_copy = 2131231226;
        public static final int icon_drag_list = 2131231227;
        public static final int icon_information = 2131231228;
        public static final int ic_launcher = 2131231212;
        public static final int cancel = 2131231056;
        public static final int cancel_white = 2131231057;
        public static final int shape_round_white_fill_color = 2131231330;
        public static final int house_320x50 = 2131231183;
        public static final int house_300x250 = 2131231182;
        public static final int xml_circle = 2131231495;
        public static final int indi_close = 2131231233;
        public static final int info_outline_black_24dp = 2131231236;

        private drawable() {
        }
    }

    public static final class string {
        public static final int action_settings = 2131886112;
        public static final int btn_cancel = 2131886227;
        public static final int btn_edit = 2131886228;
        public static final int btn_save = 2131886229;
        public static final int inventory_name = 2131886343;
        public static final int inventory_type = 2131886344;
        public static final int inventory_zone_id = 2131886345;
        public static final int mediation_type = 2131886395;
        public static final int publisher_type = 2131886465;
        public static final int skip_dialog_cancle_btn = 2131886487;
        public static final int skip_dialog_contents = 2131886489;
        public static final int skip_dialog_ok_btn = 2131886491;
        public static final int skip_dialog_title = 2131886493;
        public static final int title_activity_arpm = 2131886503;
        public static final int title_arpm_desc1 = 2131886505;
        public static final int title_arpm_desc2 = 2131886506;
        public static final int reward_loading = 2131886473;
        public static final int ok = 2131886452;
        public static final int title_arpm_alert_title = 2131886504;
        public static final int title_arpm_sub = 2131886507;

        private string() {
        }
    }

    public static final class style {
        public static final int loading_dialog_style = 2131952504;

        private style() {
        }
    }

    private R() {
    }
}
