package com.lenovo.leos.settings.widget;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int black=0x7f050004;
        public static final int text_545454=0x7f050002;
        public static final int text_ababab=0x7f050003;
        public static final int text_gray=0x7f050005;
        public static final int white=0x7f050006;
        public static final int widget_text_color_off=0x7f050001;
        public static final int widget_text_color_on=0x7f050000;
    }
    public static final class drawable {
        public static final int bluetooth_btn_1=0x7f020000;
        public static final int bluetooth_btn_2=0x7f020001;
        public static final int bluetooth_btn_3=0x7f020002;
        public static final int bluetooth_btn_4=0x7f020003;
        public static final int bluetooth_btn_off=0x7f020004;
        public static final int bluetooth_btn_on=0x7f020005;
        public static final int bluetooth_off=0x7f020006;
        public static final int bluetooth_off_pressed=0x7f020007;
        public static final int bluetooth_on=0x7f020008;
        public static final int bluetooth_on_pressed=0x7f020009;
        public static final int bright_1_on=0x7f02000a;
        public static final int bright_1_pressed=0x7f02000b;
        public static final int bright_2_on=0x7f02000c;
        public static final int bright_2_pressed=0x7f02000d;
        public static final int bright_3_on=0x7f02000e;
        public static final int bright_3_pressed=0x7f02000f;
        public static final int bright_a_on=0x7f020010;
        public static final int bright_a_pressed=0x7f020011;
        public static final int bright_btn_1=0x7f020012;
        public static final int bright_btn_2=0x7f020013;
        public static final int bright_btn_3=0x7f020014;
        public static final int bright_btn_a=0x7f020015;
        public static final int gprs_btn_off=0x7f020016;
        public static final int gprs_btn_on=0x7f020017;
        public static final int gprs_off=0x7f020018;
        public static final int gprs_off_pressed=0x7f020019;
        public static final int gprs_on=0x7f02001a;
        public static final int gprs_on_pressed=0x7f02001b;
        public static final int gps_btn_off=0x7f02001c;
        public static final int gps_btn_on=0x7f02001d;
        public static final int gps_off=0x7f02001e;
        public static final int gps_off_pressed=0x7f02001f;
        public static final int gps_on=0x7f020020;
        public static final int gps_on_pressed=0x7f020021;
        public static final int icon=0x7f020022;
        public static final int icon_bluetooth=0x7f020023;
        public static final int icon_bright=0x7f020024;
        public static final int icon_gprs=0x7f020025;
        public static final int icon_gps=0x7f020026;
        public static final int icon_wifi=0x7f020027;
        public static final int wifi_btn_1=0x7f020028;
        public static final int wifi_btn_2=0x7f020029;
        public static final int wifi_btn_3=0x7f02002a;
        public static final int wifi_btn_4=0x7f02002b;
        public static final int wifi_btn_off=0x7f02002c;
        public static final int wifi_btn_on=0x7f02002d;
        public static final int wifi_off=0x7f02002e;
        public static final int wifi_off_pressed=0x7f02002f;
        public static final int wifi_on=0x7f020030;
        public static final int wifi_on_pressed=0x7f020031;
    }
    public static final class id {
        public static final int btn_bluetooth=0x7f070005;
        public static final int btn_brightness=0x7f070003;
        public static final int btn_gprs=0x7f070001;
        public static final int btn_gps=0x7f070007;
        public static final int btn_wifi=0x7f070009;
        public static final int widget_bluetooth=0x7f070004;
        public static final int widget_brightness=0x7f070002;
        public static final int widget_gprs=0x7f070000;
        public static final int widget_gps=0x7f070006;
        public static final int widget_wifi=0x7f070008;
    }
    public static final class layout {
        public static final int appwidget_3g=0x7f030000;
        public static final int appwidget_brightness=0x7f030001;
        public static final int appwidget_buletooth=0x7f030002;
        public static final int appwidget_gps=0x7f030003;
        public static final int appwidget_wlan=0x7f030004;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int brightness_appwidget_label=0x7f060008;
        public static final int gprs_appwidget_label=0x7f06000b;
        public static final int gps_appwidget_label=0x7f06000a;
        public static final int str_bluetooth_title=0x7f06000c;
        public static final int toast_wifi_state_unknow=0x7f060005;
        public static final int widget_brightness=0x7f060001;
        public static final int widget_gprs=0x7f060003;
        public static final int widget_gps=0x7f060002;
        public static final int widget_wifi=0x7f060004;
        public static final int widget_wifi_open_off_prompt=0x7f060006;
        public static final int widget_wifi_open_on_prompt=0x7f060007;
        public static final int wifi_appwidget_label=0x7f060009;
    }
    public static final class xml {
        public static final int appwidget_3g_info=0x7f040000;
        public static final int appwidget_bluetooth_info=0x7f040001;
        public static final int appwidget_brightness_info=0x7f040002;
        public static final int appwidget_gps_info=0x7f040003;
        public static final int appwidget_wlan_info=0x7f040004;
    }
}
