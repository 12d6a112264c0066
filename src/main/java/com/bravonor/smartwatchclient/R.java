package com.bravonor.smartwatchclient;

public final class R {
    private R() {}

    public static final class color {
        public static final int background_disable=2130968578;
        public static final int black=2130968579;
        public static final int blue=2130968580;
        public static final int clock=2130968586;
        public static final int gray=2130968598;
        public static final int green=2130968599;
        public static final int pink=2130968603;
        public static final int purple_200=2130968605;
        public static final int purple_500=2130968606;
        public static final int purple_700=2130968607;
        public static final int red=2130968608;
        public static final int silver=2130968610;
        public static final int teal_200=2130968611;
        public static final int teal_700=2130968612;
        public static final int title=2130968613;
        public static final int transparent=2130968614;
        public static final int white=2130968615;
        public static final int yellow=2130968618;

        private color() {}
    }

    public static final class dimen {
        public static final int box_inset_layout_padding=2131034112;
        public static final int inner_frame_layout_padding=2131034126;

        private dimen() {}
    }

    public static final class drawable {

        public static final int ic_baseline_battery_0_bar_12=2131099671;
        public static final int ic_baseline_battery_1_bar_12=2131099672;
        public static final int ic_baseline_battery_2_bar_12=2131099673;
        public static final int ic_baseline_battery_3_bar_12=2131099674;
        public static final int ic_baseline_battery_4_bar_12=2131099675;
        public static final int ic_baseline_battery_5_bar_12=2131099676;
        public static final int ic_baseline_battery_6_bar_12=2131099677;
        public static final int ic_baseline_battery_charging_full_12=2131099678;
        public static final int ic_baseline_battery_full_12=2131099679;
        public static final int ic_baseline_bluetooth_12=2131099680;
        public static final int ic_baseline_bluetooth_connected_12=2131099681;
        public static final int ic_baseline_cloud_12=2131099682;
        public static final int ic_baseline_cloud_off_12=2131099683;
        public static final int ic_baseline_notifications_12=2131099684;
        public static final int ic_baseline_wifi_12=2131099685;

        private drawable() {}
    }

    public static final class id {
        public static final int btn_finish=2131230768;
        public static final int btn_finish_no=2131230769;
        public static final int btn_finish_yes=2131230770;
        public static final int btn_join=2131230771;
        public static final int btn_no=2131230772;
        public static final int btn_ok=2131230773;
        public static final int btn_settings_no=2131230774;
        public static final int btn_settings_yes=2131230775;
        public static final int btn_start=2131230776;
        public static final int btn_yes=2131230777;
        public static final int constraintLayout=2131230787;
        public static final int constraintLayout2=2131230788;
        public static final int constraintLayout3=2131230789;
        public static final int ddl_preset=2131230791;
        public static final int layout_accept_job=2131230811;
        public static final int layout_bg=2131230812;
        public static final int layout_confirm_finish=2131230813;
        public static final int layout_preset=2131230814;
        public static final int main_view=2131230819;
        public static final int status_bar=2131230842;
        public static final int textView2=2131230854;
        public static final int txt_accepted_by=2131230858;
        public static final int txt_battery_pct=2131230859;
        public static final int txt_bluetooth_status=2131230860;
        public static final int txt_clock=2131230861;
        public static final int txt_count_time=2131230862;
        public static final int txt_date=2131230863;
        public static final int txt_description=2131230864;
        public static final int txt_device_id=2131230865;
        public static final int txt_main_status=2131230866;
        public static final int txt_main_title=2131230867;
        public static final int txt_status=2131230868;
        public static final int txt_sub_title=2131230869;
        public static final int txt_sw_version=2131230870;
        public static final int txt_title=2131230871;
        public static final int txt_websocket_status=2131230872;
        public static final int txt_wifi_status=2131230873;

        private id() {}
    }

    public static final class layout {
        public static final int activity_accept_request=2131361792;
        public static final int activity_join_request=2131361793;
        public static final int activity_main=2131361794;
        public static final int activity_settings=2131361795;
        public static final int spinner_list=2131361812;

        private layout() {}
    }

    public static final class mipmap {
        public static final int ic_launcher=2131427328;

        private mipmap() {}
    }

    public static final class raw {
        public static final int ship_siren=2131492864;

        private raw() {}
    }

    public static final class string {
        public static final int app_name=2131558400;
        public static final int hello_world=2131558419;
        public static final int secret_key=2131558420;
        public static final int tag=2131558422;
        public static final int title_activity_accept_request=2131558423;
        public static final int title_activity_join_request=2131558424;
        public static final int title_activity_settings=2131558425;
        public static final int user_agent=2131558426;
        public static final int web_api=2131558427;
        public static final int x_requested_with=2131558430;

        private string() {}
    }

    public static final class style {
        public static final int AppTheme=2131623936;
        public static final int mySpinnerItemStyle=2131623959;

        private style() {}
    }
}
