package net.rentedex.wallet;

public final class R {
    private R() {}

    public static final class color {
        public static int background_primary = 0x7f060021;
        public static int background_secondary = 0x7f060022;
        public static int black = 0x7f060024;
        public static int brand_primary = 0x7f060025;
        public static int card_background = 0x7f060030;
        public static int divider = 0x7f06006a;
        public static int error = 0x7f06006b;
        public static int error_dark = 0x7f06006e;
        public static int info = 0x7f060073;
        public static int info_dark = 0x7f060074;
        public static int opensy_gold = 0x7f060302;
        public static int opensy_gold_dark = 0x7f060303;
        public static int opensy_gold_light = 0x7f060304;
        public static int opensy_green = 0x7f060305;
        public static int opensy_green_dark = 0x7f060306;
        public static int opensy_green_light = 0x7f060307;
        public static int outline = 0x7f060308;
        public static int success = 0x7f060317;
        public static int success_dark = 0x7f060318;
        public static int surface = 0x7f060319;
        public static int surface_variant = 0x7f06031a;
        public static int text_primary = 0x7f060321;
        public static int text_secondary = 0x7f060322;
        public static int text_tertiary = 0x7f060323;
        public static int warning = 0x7f060328;
        public static int warning_dark = 0x7f060329;
        public static int white = 0x7f06032a;

        private color() {}
    }

    public static final class string {
        public static int about = 0x7f11001b;
        public static int about_desc = 0x7f11001c;
        public static int about_description = 0x7f11001d;
        public static int add_contact = 0x7f11001e;
        public static int add_first_contact = 0x7f11001f;
        public static int add_wallet = 0x7f110020;
        public static int address = 0x7f110021;
        public static int address_book = 0x7f110022;
        public static int address_or_xpub = 0x7f110023;
        public static int agree_to_backup = 0x7f110024;
        public static int all_contacts = 0x7f110025;
        public static int amount = 0x7f110026;
        public static int app_name = 0x7f110028;
        public static int arabic = 0x7f11002b;
        public static int attempts_remaining = 0x7f11002c;
        public static int auto_backup = 0x7f11002d;
        public static int back = 0x7f11002e;
        public static int backup_available = 0x7f11002f;
        public static int backup_encrypted_with_pin = 0x7f110030;
        public static int backup_now = 0x7f110031;
        public static int backup_successful = 0x7f110032;
        public static int backup_to_cloud = 0x7f110033;
        public static int backup_to_cloud_desc = 0x7f110034;
        public static int backup_warning = 0x7f110035;
        public static int balance = 0x7f110036;
        public static int biometric_auth = 0x7f110037;
        public static int biometric_auth_desc = 0x7f110038;
        public static int camera_permission_required = 0x7f11004c;
        public static int cancel = 0x7f11004d;
        public static int category = 0x7f11004e;
        public static int cd_balance_display = 0x7f11004f;
        public static int cd_copy_address = 0x7f110050;
        public static int cd_delete_digit = 0x7f110051;
        public static int cd_keypad_button = 0x7f110052;
        public static int cd_numeric_keypad = 0x7f110053;
        public static int cd_pin_dot_empty = 0x7f110054;
        public static int cd_pin_dot_filled = 0x7f110055;
        public static int cd_pin_entry = 0x7f110056;
        public static int cd_receive_button = 0x7f110057;
        public static int cd_scan_qr = 0x7f110058;
        public static int cd_send_button = 0x7f110059;
        public static int cd_settings_button = 0x7f11005a;
        public static int cd_transaction_amount = 0x7f11005b;
        public static int cd_transaction_status = 0x7f11005c;
        public static int change_password = 0x7f11005d;
        public static int change_password_desc = 0x7f11005e;
        public static int change_pin = 0x7f11005f;
        public static int close = 0x7f110066;
        public static int cloud_backup = 0x7f11006a;
        public static int coin_control = 0x7f11006b;
        public static int com_google_firebase_crashlytics_mapping_file_id = 0x7f11006d;
        public static int confirm_pin = 0x7f110081;
        public static int confirmations = 0x7f110082;
        public static int confirmations_short = 0x7f110083;
        public static int connect_hardware = 0x7f110084;
        public static int connect_hardware_desc = 0x7f110085;
        public static int contact_deleted = 0x7f110086;
        public static int contact_name = 0x7f110087;
        public static int contact_saved = 0x7f110088;
        public static int contacts = 0x7f110089;
        public static int continue_button = 0x7f11008a;
        public static int copy_address = 0x7f11008b;
        public static int create_6_digit_pin = 0x7f11008c;
        public static int create_new_wallet = 0x7f11008e;
        public static int create_new_wallet_desc = 0x7f11008f;
        public static int create_wallet_info = 0x7f110090;
        public static int default_wallet_name = 0x7f1100b6;
        public static int delete = 0x7f1100b7;
        public static int delete_backup = 0x7f1100b8;
        public static int delete_contact = 0x7f1100b9;
        public static int delete_contact_confirm = 0x7f1100ba;
        public static int delete_wallet = 0x7f1100bb;
        public static int delete_wallet_confirm = 0x7f1100bc;
        public static int display_currency = 0x7f1100be;
        public static int done = 0x7f1100bf;
        public static int edit_contact = 0x7f1100c1;
        public static int edit_label = 0x7f1100c2;
        public static int electrum_server = 0x7f1100c3;
        public static int end_to_end_encrypted = 0x7f1100c5;
        public static int english = 0x7f1100c6;
        public static int enter_pin = 0x7f1100c7;
        public static int enter_pin_to_decrypt = 0x7f1100c8;
        public static int enter_pin_to_encrypt = 0x7f1100c9;
        public static int enter_recovery_phrase = 0x7f1100ca;
        public static int enter_your_6_digit_pin = 0x7f1100cb;
        public static int export_backup = 0x7f1100cf;
        public static int export_backup_desc = 0x7f1100d0;
        public static int favorite = 0x7f1100d6;
        public static int favorites = 0x7f1100d7;
        public static int forgot_pin = 0x7f1100e2;
        public static int freeze = 0x7f1100e3;
        public static int frozen = 0x7f1100e4;
        public static int gcm_defaultSenderId = 0x7f1100e5;
        public static int google_api_key = 0x7f1100ea;
        public static int google_app_id = 0x7f1100eb;
        public static int google_crash_reporting_api_key = 0x7f1100ec;
        public static int google_drive_connected = 0x7f1100ed;
        public static int google_storage_bucket = 0x7f1100ee;
        public static int grant_permission = 0x7f1100ef;
        public static int import_button = 0x7f1100f2;
        public static int import_wallet = 0x7f1100f3;
        public static int import_wallet_desc = 0x7f1100f4;
        public static int import_watch_only = 0x7f1100f5;
        public static int import_watch_only_desc = 0x7f1100f6;
        public static int incorrect_pin = 0x7f1100f9;
        public static int label = 0x7f110100;
        public static int language = 0x7f110101;
        public static int language_desc = 0x7f110102;
        public static int last_backup = 0x7f110103;
        public static int licenses = 0x7f110104;
        public static int licenses_desc = 0x7f110105;
        public static int mainnet = 0x7f11011a;
        public static int manage_wallets = 0x7f11011b;
        public static int more_addresses = 0x7f110133;
        public static int nav_scan = 0x7f110173;
        public static int nav_settings = 0x7f110174;
        public static int nav_transactions = 0x7f110175;
        public static int nav_wallet = 0x7f110176;
        public static int network_type = 0x7f110178;
        public static int no_backup_found = 0x7f110179;
        public static int no_coins = 0x7f11017b;
        public static int no_contacts = 0x7f11017c;
        public static int no_frozen_coins = 0x7f11017d;
        public static int no_matching_contacts = 0x7f11017e;
        public static int no_transactions = 0x7f11017f;
        public static int no_transactions_desc = 0x7f110180;
        public static int no_wallets = 0x7f110181;
        public static int not_connected = 0x7f110182;
        public static int notes = 0x7f110184;
        public static int pending_balance = 0x7f110190;
        public static int pin_removed = 0x7f110191;
        public static int pin_same_digits_error = 0x7f110192;
        public static int pin_sequential_error = 0x7f110193;
        public static int pin_set_success = 0x7f110194;
        public static int pins_do_not_match = 0x7f110195;
        public static int project_id = 0x7f110197;
        public static int re_enter_pin = 0x7f11019a;
        public static int receive = 0x7f11019b;
        public static int received = 0x7f11019c;
        public static int recent = 0x7f11019d;
        public static int recent_transactions = 0x7f11019e;
        public static int recipient_address = 0x7f11019f;
        public static int recovery_phrase = 0x7f1101a0;
        public static int recovery_phrase_hint = 0x7f1101a1;
        public static int refresh = 0x7f1101a2;
        public static int remove_pin = 0x7f1101a3;
        public static int rename = 0x7f1101a4;
        public static int restore_from_backup = 0x7f1101a6;
        public static int restore_successful = 0x7f1101a7;
        public static int save = 0x7f1101a9;
        public static int scan_instructions = 0x7f1101aa;
        public static int search_contacts = 0x7f1101ad;
        public static int select_contact = 0x7f1101b2;
        public static int select_language = 0x7f1101b3;
        public static int selected = 0x7f1101b4;
        public static int send = 0x7f1101b5;
        public static int sent = 0x7f1101b7;
        public static int set_up_pin = 0x7f1101b8;
        public static int settings_about = 0x7f1101b9;
        public static int settings_backup = 0x7f1101ba;
        public static int settings_general = 0x7f1101bb;
        public static int settings_network = 0x7f1101bc;
        public static int settings_security = 0x7f1101bd;
        public static int show_frozen_only = 0x7f1101bf;
        public static int sign_in_with_google = 0x7f1101c2;
        public static int sign_out = 0x7f1101c3;
        public static int sort_conf_high = 0x7f1101c5;
        public static int sort_conf_low = 0x7f1101c6;
        public static int sort_value_high = 0x7f1101c7;
        public static int sort_value_low = 0x7f1101c8;
        public static int spendable = 0x7f1101c9;
        public static int testnet = 0x7f1101d6;
        public static int theme = 0x7f1101d7;
        public static int theme_desc = 0x7f1101d8;
        public static int toggle_flash = 0x7f1101e5;
        public static int too_many_attempts = 0x7f1101e6;
        public static int total = 0x7f1101eb;
        public static int try_again_in_seconds = 0x7f1101ec;
        public static int unfreeze = 0x7f1101ed;
        public static int use_biometrics = 0x7f1101f1;
        public static int use_selected = 0x7f1101f7;
        public static int view_recovery_phrase = 0x7f1101f8;
        public static int view_recovery_phrase_desc = 0x7f1101f9;
        public static int wallet_created = 0x7f1101fa;
        public static int wallet_deleted = 0x7f1101fb;
        public static int wallet_imported = 0x7f1101fc;
        public static int wallet_name = 0x7f1101fd;
        public static int watch_only = 0x7f1101fe;
        public static int watch_only_info = 0x7f1101ff;
        public static int watch_only_limitation = 0x7f110200;
        public static int weak_pin_detected = 0x7f110201;
        public static int welcome_subtitle = 0x7f110202;
        public static int welcome_title = 0x7f110203;
        public static int word_count = 0x7f110204;
        public static int forgot_pin_message = 0x7f110380;
        public static int remove_pin_confirm = 0x7f110381;
        public static int app_version = 0x7f110382;
        public static int paste_phrase = 0x7f110340;
        public static int paste_from_clipboard = 0x7f110341;
        public static int new_address = 0x7f110342;
        public static int share_txid = 0x7f110360;
        public static int transaction_details = 0x7f110361;
        public static int invalid_address = 0x7f110362;
        public static int transaction_sent = 0x7f110363;
        public static int no_qr_code = 0x7f110364;
        public static int not_payment_request = 0x7f110365;
        public static int master_fingerprint = 0x7f1103c0;
        public static int extended_public_key = 0x7f1103c1;
        public static int connect = 0x7f1103c2;

        private string() {}
    }

    public static final class drawable {
        public static int ic_launcher_background = 0x7f0800a9;
        public static int ic_launcher_foreground = 0x7f0800aa;
        public static int ic_splash_logo = 0x7f0800b3;

        private drawable() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0e0000;
        public static int ic_launcher_round = 0x7f0e0001;

        private mipmap() {}
    }

    public static final class xml {
        /** @xml/data_extraction_rules */
        public static int data_extraction_rules = 0x7f140000;
        /** @xml/locales_config */
        public static int locales_config = 0x7f140002;
        /** @xml/network_security_config */
        public static int network_security_config = 0x7f140003;

        private xml() {}
    }

    public static final class style {
        public static int Theme_OpenSY = 0x7f12027b;
        public static int Theme_OpenSY_Splash = 0x7f12027c;

        private style() {}
    }
}
