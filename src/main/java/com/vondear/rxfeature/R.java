package com.vondear.rxfeature;

public final class R {
    private R() {}

    public static final class drawable {
        public static final int capture = 2131230974;

        public static final int circle_bar_code_tool = 2131230995;

        public static final int circle_capture_code_tool = 2131230997;

        public static final int circle_qr_code_tool = 2131231003;

        public static final int code_icon = 2131231010;

        public static final int linecode_icon = 2131231451;

        public static final int next_code_tool = 2131231518;

        public static final int rxtool_scan_ray = 2131231648;

        public static final int s_img = 2131231650;

        public static final int s_left_jiantou = 2131231651;

        public static final int s_light = 2131231652;
        public static final int scan_mask = 2131231660;
        public static final int shape_small_round_blue1_code_tool = 2131231767;

        public static final int shape_small_round_blue_code_tool = 2131231768;

        public static final int transparent_bg_code_tool = 2131231933;

        private drawable() {}
    }

    public static final class style {
        public static final int TickerTextAppearanceCodeTool = 2131755435;

        private style() {}
    }

    public static final class id {
        public static final int about_version_code = 2131296307;
        public static final int activity_code_tool = 2131296330;
        public static final int auto_focus = 2131296386;
        public static final int bottom_mask = 2131296419;

        public static final int capture_containter = 2131296483;

        public static final int capture_crop_layout = 2131296484;
        public static final int capture_preview = 2131296485;
        public static final int capture_scan_line = 2131296486;
        public static final int complete_password = 2131296553;
        public static final int complete_qrpaword = 2131296554;
        public static final int complete_zhuce = 2131296555;

        public static final int decode = 2131296608;
        public static final int decode_failed = 2131296609;
        public static final int decode_succeeded = 2131296610;
        public static final int encode_failed = 2131296669;
        public static final int encode_succeeded = 2131296670;
        public static final int et_bar_code = 2131296704;

        public static final int et_qr_code = 2131296727;
        public static final int gridview = 2131296808;
        public static final int imageView1 = 2131296838;


        public static final int imageView2 = 2131296839;
        public static final int iv_bar_code = 2131296917;

        public static final int iv_create_bar_code = 2131296932;
        public static final int iv_create_qr_code = 2131296933;
        public static final int iv_qr_code = 2131297016;
        public static final int launch_product_query = 2131297081;
        public static final int left_mask = 2131297240;

        public static final int ll_bar = 2131297278;

        public static final int ll_bar_code = 2131297279;

        public static final int ll_bar_root = 2131297280;
        public static final int ll_code = 2131297284;
        public static final int ll_qr = 2131297305;

        public static final int ll_qr_root = 2131297306;

        public static final int ll_scan_help = 2131297309;
        public static final int ll_scaner = 2131297310;
        public static final int nestedScrollView = 2131297392;
        public static final int quit = 2131297573;
        public static final int register_phone_edittext = 2131297609;
        public static final int restart_preview = 2131297620;
        public static final int return_scan_result = 2131297621;
        public static final int right_mask = 2131297630;
        public static final int rl_title = 2131297655;

        public static final int rx_title = 2131297676;
        public static final int search_book_contents_failed = 2131297701;
        public static final int search_book_contents_succeeded = 2131297702;
        public static final int split = 2131297745;
        public static final int ticker_made_count = 2131297843;

        public static final int ticker_scan_count = 2131297844;
        public static final int top_back = 2131297872;
        public static final int top_mask = 2131297874;
        public static final int top_openpicture = 2131297875;
        public static final int webview = 2131298495;
        public static final int zhuce_title = 2131298517;

        private id() {}
    }

    public static final class layout {
        public static final int activity_code_tool = 2131427387;


        public static final int activity_scaner_code = 2131427486;


        private layout() {}
    }


    public static final class string {
        public static final int app_name = 2131689524;

        private string() {}
    }
}
