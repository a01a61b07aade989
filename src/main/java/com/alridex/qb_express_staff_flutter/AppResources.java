/*
 * Holds hard-coded integer resource ids, grouped by kind into nested holder classes (strings,
 * colours, drawables, view ids, layouts, styles, xml and mipmaps), so code refers to them as
 * AppResources.color.transparent and the like. The outer class and every holder are final with
 * private constructors, so they act only as namespaces for static constants. Each constant is a
 * compile-time constant, so javac copies its value into the code that reads it. After a number
 * here changes, every class that uses it must be recompiled, or it keeps the old value.
 */
package com.alridex.qb_express_staff_flutter;

/**
 * 应用资源类
 * 提供字符串、颜色、图片等资源的统一管理
 */
public final class AppResources {
    
    // 私有构造函数，防止实例化
    private AppResources() {}
    
    /**
     * 字符串资源
     */
    public static final class string {
        
        /**
         * Each holder keeps its ids under one shared prefix: 0x7f0f here, 0x7f05 for colours,
         * 0x7f07 for drawables, 0x7f08 for view ids and so on. A value pasted into the wrong
         * holder therefore shows up by its first four hex digits.
         */
        public static final int app_name = 0x7f0f001e;
        
        public static final int public_cancel = 0x7f0f00dc;
        public static final int public_confirm = 0x7f0f00dd;
        
        
        // 私有构造函数，防止实例化
        private string() {}
    }
    
    /**
     * 颜色资源
     */
    public static final class color {
        
        
        /**
         * Values inside a holder follow no declaration order: colorPrimary is 0x7f050048,
         * colorPrimaryDark 0x7f050049 and colorAccent 0x7f050047. A new constant's number
         * therefore cannot be worked out from its neighbours.
         */
        public static final int colorPrimary = 0x7f050048;
        public static final int colorPrimaryDark = 0x7f050049;
        public static final int colorAccent = 0x7f050047;
        public static final int public_line_color = 0x7f0502ab;
        public static final int transparent = 0x7f0502d8;
        public static final int color_play_bg = 0x7f05004e;
        
        /**
         * These names carry a hex colour, but the int is only the id of a colour entry.
         * color_FF47D8B8 holds 0x7f05004b, not 0xFF47D8B8, so using it directly as a colour value
         * would draw something else entirely.
         */
        public static final int color_FF47D8B8 = 0x7f05004b;
        public static final int color_FFFC2D49 = 0x7f05004c;
        public static final int color_E6B450   = 0x7f05004a;
        
        
        /**
         * public_black is 0x7f0502a8 and public_white is 0x7f0502ac; like every constant here,
         * these are ids to be resolved, not colours.
         */
        public static final int public_black = 0x7f0502a8;
        public static final int public_white = 0x7f0502ac;
        public static final int public_color_ffc5c5c8 = 0x7f0502aa;
        public static final int color_top_bg = 0x7f05004f;
        public static final int public_color_ff424a52 = 0x7f0502a9;
        public static final int color_black54 = 0x7f05004d;
        
        
        // 私有构造函数，防止实例化
        private color() {}
    }
    
    /**
     * 图片资源
     */
    public static final class drawable {

        public static final int bg_ok = 0x7f07005a;
        
        public static final int list_bg_1 = 0x7f07009f;
        public static final int see_bg_1 = 0x7f0700e9;
        public static final int see_bg_2 = 0x7f0700ea;
        public static final int white_bg = 0x7f070119;
        
        public static final int gradient_bg = 0x7f070089;
        public static final int gradient_bg_1 = 0x7f07008a;
        public static final int business_circular_bg = 0x7f070066;
        public static final int suspicious_circular_bg = 0x7f0700f4;
        
        public static final int upload_photos_bg = 0x7f070117;
        public static final int slt_as_ios7_cancel_bt = 0x7f0700ed;
        public static final int slt_as_ios7_other_bt_bottom = 0x7f0700ee;
        public static final int slt_as_ios7_other_bt_bottom2 = 0x7f0700ef;
        public static final int slt_as_ios7_other_bt_middle = 0x7f0700f0;
        public static final int slt_as_ios7_other_bt_top = 0x7f0700f1;
        public static final int shape_dialog_redius_gray = 0x7f0700ec;
        
        public static final int address_bg = 0x7f070055;
        public static final int back_bg = 0x7f070058;
        public static final int bg_no = 0x7f070059;
        public static final int bottom_btn_bg = 0x7f07005b;
        
        /**
         * This name also appears in the color holder with a different value (0x7f070067 here
         * against 0x7f05004e there). Callers must qualify it as drawable.color_play_bg or
         * color.color_play_bg to get the one they mean.
         */
        public static final int color_play_bg = 0x7f070067;
        
        public static final int content_bg = 0x7f07007b;
        
        public static final int paly_bg = 0x7f0700d1;
        
        public static final int red_bg = 0x7f0700d5;
        
        public static final int launch_background = 0x7f07009d;
        
        public static final int list_bg = 0x7f07009e;
        
        public static final int text_bg = 0x7f0700f7;
        
        public static final int top_bg = 0x7f0700fa;
        public static final int top_white_bg = 0x7f0700fb;
        
        public static final int style_tab_line = 0x7f0700f3;
        
        // 私有构造函数，防止实例化
        private drawable() {}
    }
    
    /**
     * ID资源
     */
    public static final class id {
        
        public static final int back_video = 0x7f080071;
        public static final int end_time = 0x7f0800e9;
        public static final int start_time = 0x7f08025e;
        public static final int messageTextView = 0x7f08016e;
        public static final int back_img = 0x7f08006d;
        
        /**
         * face_num and face_num_text (0x7f0800ef, 0x7f0800f0) are separate constants, as are
         * warning_face_num and warning_face_num_text. Swapping one for the other of a pair still
         * compiles but points at a different id.
         */
        public static final int face_num = 0x7f0800ef;
        public static final int warning_face_num = 0x7f0802f0;
        public static final int cv_face = 0x7f0800b6;
        public static final int person_face = 0x7f0801cb;
        public static final int person_id = 0x7f0801cc;
        public static final int person_name = 0x7f0801cd;
        public static final int person_phone = 0x7f0801ce;
        public static final int is_deployment = 0x7f080133;
        public static final int is_details = 0x7f080134;
        public static final int number_text = 0x7f0801b2;
        public static final int businessIcon = 0x7f080085;
        public static final int businessText = 0x7f080086;
        public static final int businessValue = 0x7f080087;
        
        public static final int shop_name = 0x7f080235;
        public static final int address_text = 0x7f080054;
        public static final int title_tv = 0x7f0802a2;
        public static final int paizhao = 0x7f0801c0;
        public static final int xiangce = 0x7f0802ff;
        
        public static final int add_PM = 0x7f080053;
        
        public static final int suspiciousIcon = 0x7f08026b;
        public static final int suspiciousText = 0x7f08026c;
        public static final int suspiciousValue = 0x7f08026d;
        
        public static final int txt_cancel = 0x7f0802bd;
        public static final int diss_layout = 0x7f0800d4;
        public static final int ok_layout = 0x7f0801b4;
        public static final int sure_btn = 0x7f080269;
        
        public static final int image_icon = 0x7f080123;
        public static final int cl_view = 0x7f08009d;
        public static final int title_name = 0x7f08029c;
        
        public static final int llay_other = 0x7f08014d;
        
        public static final int person_type = 0x7f0801d3;
        public static final int person_sex = 0x7f0801d2;
        public static final int deadline_ll = 0x7f0800bc;
        public static final int deadline_text = 0x7f0800bd;
        public static final int data_num_ll = 0x7f0800b8;
        public static final int data_num_text = 0x7f0800b9;
        public static final int play_ll = 0x7f0801d9;
        public static final int play_start = 0x7f0801db;
        public static final int playing = 0x7f0801dc;
        public static final int showDate = 0x7f080238;
        public static final int show_ll = 0x7f08023c;
        public static final int line_chart = 0x7f080148;
        public static final int show_time = 0x7f08023d;
        /**
         * The triple_speed_* ids are declared from 160 down to 025, but their values run
         * 0x7f0802b6, b9, b8, b7, b5, b4, b3. No arithmetic on the id recovers the suffix, so each
         * id has to be matched explicitly.
         */
        public static final int triple_speed_160 = 0x7f0802b6;
        public static final int triple_speed_80  = 0x7f0802b9;
        public static final int triple_speed_40  = 0x7f0802b8;
        public static final int triple_speed_20  = 0x7f0802b7;
        public static final int triple_speed_10  = 0x7f0802b5;
        public static final int triple_speed_05  = 0x7f0802b4;
        public static final int triple_speed_025  = 0x7f0802b3;
        
        public static final int person_pm_type = 0x7f0801d0;
        public static final int person_pm_name_list = 0x7f0801cf;
        public static final int person_pov = 0x7f0801d1;
        
        public static final int progressBar = 0x7f0801e2;
        public static final int play_speed_button = 0x7f0801da;
        public static final int schedule_seek_bar = 0x7f08021b;
        public static final int top_rl = 0x7f0802a9;
        
        public static final int dict_show_text = 0x7f0800cc;
        public static final int divider_view = 0x7f0800d5;
        public static final int face_num_text = 0x7f0800f0;
        public static final int item_lv = 0x7f080136;
        public static final int person_up_to = 0x7f0801d4;
        public static final int quxiao = 0x7f0801f3;
        public static final int recycler_view = 0x7f0801f7;
        public static final int recycler_view_grid = 0x7f0801f8;
        public static final int refreshLayout = 0x7f0801f9;
        public static final int scroll_layout = 0x7f080221;
        public static final int tab_layout = 0x7f080270;
        public static final int tv_no_data = 0x7f0802bb;
        /**
         * up_load_btn (0x7f0802d1) and upload_btn (0x7f0802d2) are two distinct ids despite the
         * near-identical names.
         */
        public static final int up_load_btn = 0x7f0802d1;
        public static final int upload_btn = 0x7f0802d2;
        public static final int video_players_frame_layout = 0x7f0802e3;
        public static final int view_page = 0x7f0802e6;
        public static final int warning_face_num_text = 0x7f0802f1;
        
        // 私有构造函数，防止实例化
        private id() {}
    }
    
    /**
     * 布局资源
     */
    public static final class layout {
        
        /**
         * activity_pm, activity_pm_details and activity_add_pm are three separate layout ids
         * (0x7f0b0024, 0x7f0b0025, 0x7f0b001c). adapter_pm and adapter_pm_fragment are also
         * separate, so names that differ only by a suffix must not be swapped.
         */
        public static final int activity_pm = 0x7f0b0024;
        
        public static final int activity_add_pm = 0x7f0b001c;
        public static final int empty_layout = 0x7f0b0046;
        public static final int activity_upload = 0x7f0b0027;
        public static final int adapter_pm_fragment = 0x7f0b002e;
        public static final int adapter_pm = 0x7f0b002d;
        public static final int adapter_branch_access = 0x7f0b0028;
        public static final int adapter_monitor_store_grid_item = 0x7f0b002a;
        public static final int adapter_monitor_store_item = 0x7f0b002b;
        public static final int dialog_dict_data = 0x7f0b0043;
        public static final int dialog_loading = 0x7f0b0044;
        public static final int activity_play_video = 0x7f0b0023;
        public static final int popup_layout = 0x7f0b008d;
        public static final int activity_play_back = 0x7f0b0022;
        public static final int activity_name_list = 0x7f0b0021;
        public static final int activity_pm_details = 0x7f0b0025;
        public static final int dialog_upload_photos = 0x7f0b0045;
        public static final int activity_branch_access_head = 0x7f0b001e;
        
        public static final int activity_branch_access = 0x7f0b001d;
        public static final int adapter_dict_data_dialog = 0x7f0b0029;
        public static final int adapter_play_back = 0x7f0b002c;
        public static final int dialog_actionsheet = 0x7f0b0042;
        public static final int fragment_first = 0x7f0b0048;
        public static final int layout_markview = 0x7f0b0055;
        
        // 私有构造函数，防止实例化
        private layout() {}
    }
    
    /**
     * Style资源
     */
    public static final class style {

        /**
         * AppTheme is 0x7f100009 while myTheme is 0x7f100429; the two look alike in purpose but
         * are unrelated constants.
         */
        public static final int AppTheme = 0x7f100009;

        public static final int FullScreenDialogStyle2         = 0x7f10011b;
        public static final int LaunchTheme            = 0x7f10011e;
        public static final int MyProgressDialog         = 0x7f100132;
        public static final int NormalTheme        = 0x7f100133;

        public static final int Ucrop_CropTheme        = 0x7f1002cb;

        public static final int myTheme                           = 0x7f100429;
        public static final int pic_manager_layout_style          = 0x7f10042a;
        
        
        // 私有构造函数，防止实例化
        private style() {}
    }
    
    /**
     * XML资源
     */
    public static final class xml {
        
        /**
         * The xml holder has only file_paths, which is a resource id like the others and not a
         * path string.
         */
        public static final int file_paths = 0x7f120000;

        // 私有构造函数，防止实例化
        private xml() {}
    }
    
    /**
     * mipmap资源
     */
    public static final class mipmap {
        
        
        /**
         * shop_play and play_btn are different mipmap constants (0x7f0d001a and 0x7f0d0016).
         */
        public static final int shop_play = 0x7f0d001a;
        
        public static final int pause_btn = 0x7f0d0015;
        public static final int play_btn = 0x7f0d0016;
        
        public static final int splash_background = 0x7f0d001b;
        
        public static final int logo = 0x7f0d0011;
        public static final int logo_icon = 0x7f0d0012;

        /**
         * The five alarm_* entries take the first values of this holder, 0x7f0d0000 to 0x7f0d0004,
         * in declaration order.
         */
        public static final int alarm_control_deployment = 0x7f0d0000;
        public static final int alarm_leave_post = 0x7f0d0001;
        public static final int alarm_outlets = 0x7f0d0002;
        public static final int alarm_sending_things = 0x7f0d0003;
        public static final int alarm_unpacking = 0x7f0d0004;
        
        public static final int bg_add_task = 0x7f0d0005;
        public static final int cloud_error = 0x7f0d0006;
        public static final int defalut_list_pic = 0x7f0d0007;
        public static final int ic_launcher = 0x7f0d0008;
        public static final int icon_back = 0x7f0d0009;

        public static final int next_img = 0x7f0d0013;
        public static final int no_data = 0x7f0d0014;
        public static final int shexiangtou = 0x7f0d0019;
        
        private mipmap() {
        }
    }

    
}
