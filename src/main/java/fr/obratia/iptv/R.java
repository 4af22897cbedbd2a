package fr.obratia.iptv;

public final class R {

    public static final class color {
        public static int accent = 2131099648;
        public static int background_dark = 2131099651;
        public static int card_background = 2131099654;
        public static int epg_current = 2131099655;
        public static int favorite_star = 2131099664;
        public static int gradient_end = 2131099665;
        public static int gradient_start = 2131099666;
        public static int overlay_background = 2131099723;
        public static int primary = 2131099724;
        public static int primary_variant = 2131099726;
        public static int search_opaque = 2131099727;
        public static int surface_dark = 2131099729;
        public static int text_dim = 2131099730;
        public static int text_primary = 2131099731;
        public static int text_secondary = 2131099732;

        private color() {
        }
    }

    public static final class drawable {
        public static int app_banner = 2131230721;
        public static int card_gradient_overlay = 2131230722;
        public static int card_progress_drawable = 2131230723;
        public static int channel_placeholder = 2131230724;
        public static int ic_epg = 2131230810;
        public static int ic_logo = 2131230811;
        public static int ic_logout = 2131230812;
        public static int ic_refresh = 2131230813;
        public static int ic_search = 2131230814;
        public static int ic_settings = 2131230815;
        public static int live_dot = 2131230866;
        public static int player_gradient_top = 2131230880;
        public static int player_overlay_gradient = 2131230881;
        public static int progress_bar_accent = 2131230882;
        public static int splash_background = 2131230883;

        private drawable() {
        }
    }

    public static final class id {
        public static int audio_track_osd = 2131427380;
        public static int btn_grid = 2131427400;
        public static int btn_now_next = 2131427401;
        public static int card_favorite = 2131427405;
        public static int card_image = 2131427406;
        public static int card_live_dot = 2131427407;
        public static int card_program = 2131427408;
        public static int card_progress = 2131427409;
        public static int card_subtitle = 2131427410;
        public static int card_title = 2131427411;
        public static int catchup_status = 2131427412;
        public static int channel_name = 2131427416;
        public static int channel_number = 2131427417;
        public static int current_program = 2131427433;
        public static int epg_container = 2131427453;
        public static int epg_scroll = 2131427454;
        public static int home_container = 2131427544;
        public static int last_update_text = 2131427559;
        public static int nav_icon = 2131427615;
        public static int nav_title = 2131427616;
        public static int next_program = 2131427619;
        public static int overlay_category = 2131427628;
        public static int overlay_channel_name = 2131427629;
        public static int overlay_container = 2131427630;
        public static int overlay_top = 2131427631;
        public static int player_state = 2131427640;
        public static int player_view = 2131427641;
        public static int qr_code_image = 2131427644;
        public static int qr_status = 2131427645;
        public static int qr_url_text = 2131427646;
        public static int refresh_button = 2131427647;
        public static int search_field = 2131427656;
        public static int search_no_results = 2131427657;
        public static int search_results = 2131427659;
        public static int settings_catchup = 2131427664;
        public static int settings_credentials = 2131427665;
        public static int settings_logout = 2131427666;
        public static int settings_quit = 2131427667;
        public static int settings_refresh = 2131427668;
        public static int settings_server = 2131427669;
        public static int settings_update = 2131427670;
        public static int settings_version = 2131427671;
        public static int setup_button = 2131427672;
        public static int setup_password = 2131427673;
        public static int setup_qr = 2131427674;
        public static int setup_save = 2131427675;
        public static int setup_url = 2131427676;
        public static int setup_username = 2131427677;
        public static int splash_progress = 2131427681;
        public static int splash_retry = 2131427682;
        public static int splash_status = 2131427683;
        public static int update_button = 2131427713;
        public static int version_text = 2131427714;
        public static int zapping_number = 2131427725;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_epg = 2131558400;
        public static int activity_home = 2131558401;
        public static int activity_player = 2131558402;
        public static int activity_qr_login = 2131558403;
        public static int activity_search = 2131558404;
        public static int activity_settings = 2131558405;
        public static int activity_setup = 2131558406;
        public static int activity_splash = 2131558407;
        public static int fragment_epg = 2131558419;
        public static int fragment_settings = 2131558420;
        public static int item_channel_card = 2131558423;
        public static int item_nav_action = 2131558424;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;

        private mipmap() {
        }
    }

    public static final class string {
        public static int added_to_favorites = 2131820544;
        public static int all_channels = 2131820545;
        public static int app_name = 2131820547;
        public static int epg_guide = 2131820555;
        public static int error_loading = 2131820556;
        public static int favorites = 2131820610;
        public static int last_update = 2131820611;
        public static int loading_channels = 2131820650;
        public static int loading_epg = 2131820651;
        public static int never_updated = 2131820652;
        public static int no_channels = 2131820653;
        public static int no_program_info = 2131820654;
        public static int now_playing = 2131820655;
        public static int refresh_channels = 2131820657;
        public static int removed_from_favorites = 2131820658;
        public static int retry = 2131820659;
        public static int settings = 2131820660;
        public static int up_next = 2131820662;
        public static int update_available = 2131820663;
        public static int update_download = 2131820664;
        public static int update_downloading = 2131820665;
        public static int update_later = 2131820666;
        public static int update_message = 2131820667;
        public static int version = 2131820668;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_Iptv = 2131886146;
        public static int Theme_Iptv_Player = 2131886147;
        public static int Theme_Iptv_Splash = 2131886148;

        private style() {
        }
    }

    public static final class xml {
        public static int file_provider_paths = 2132082688;
        public static int network_security_config = 2132082689;

        private xml() {
        }
    }

    private R() {
    }
}
