package com.velbedor.pet;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int btn_close=0x7f020000;
        public static final int icon=0x7f020001;
        public static final int ui_ad=0x7f020002;
    }
    public static final class id {
        public static final int car_pass_str=0x7f050002;
        public static final int card_num=0x7f050001;
        public static final int card_num_str=0x7f050000;
        public static final int card_pass=0x7f050003;
        public static final int image_ad=0x7f050006;
        public static final int image_close=0x7f050007;
        public static final int password=0x7f05000a;
        public static final int pb_download=0x7f050004;
        public static final int tips=0x7f05000c;
        public static final int tv_download=0x7f050005;
        public static final int txt_password=0x7f05000b;
        public static final int txt_username=0x7f050009;
        public static final int username=0x7f050008;
    }
    public static final class layout {
        public static final int cardpay=0x7f030000;
        public static final int dialog_download_progress=0x7f030001;
        public static final int plugin_ads=0x7f030002;
        public static final int plugin_login=0x7f030003;
    }
    public static final class string {
        public static final int Cancel2=0x7f04001d;
        public static final int Ensure2=0x7f04001c;
        public static final int alipay=0x7f040019;
        public static final int app_name=0x7f040015;
        public static final int cancel3=0x7f040018;
        public static final int cardnum=0x7f040028;
        public static final int cardpass=0x7f040029;
        public static final int check_alipay_verison=0x7f04001e;
        public static final int confirm_install=0x7f04001b;
        public static final int confirm_install_hint=0x7f04001a;
        public static final int download_res_complete=0x7f040037;
        public static final int download_res_error=0x7f040038;
        public static final int download_res_ing=0x7f040035;
        public static final int download_res_position=0x7f040036;
        public static final int download_res_prompt=0x7f040033;
        public static final int download_res_start=0x7f040034;
        public static final int exit_prompt=0x7f040016;
        public static final int inputcardinfo=0x7f040026;
        public static final int ok=0x7f040017;
        public static final int parvalue=0x7f040027;
        public static final int payerrobycode=0x7f04001f;
        public static final int payerrobymsg=0x7f040020;
        public static final int paynetworkerro=0x7f040021;
        public static final int payothererro=0x7f040022;
        public static final int paywaiting=0x7f040023;
        public static final int plugin_accountSwitch=0x7f040011;
        public static final int plugin_achievement=0x7f040008;
        public static final int plugin_antiAddictionQuery=0x7f04000d;
        public static final int plugin_cancel=0x7f040004;
        public static final int plugin_center=0x7f040009;
        public static final int plugin_exit=0x7f04000e;
        public static final int plugin_hideTool=0x7f04000b;
        public static final int plugin_login=0x7f040003;
        public static final int plugin_login_account=0x7f040001;
        public static final int plugin_login_password=0x7f040002;
        public static final int plugin_login_title=0x7f040000;
        public static final int plugin_logout=0x7f040012;
        public static final int plugin_pause=0x7f04000f;
        public static final int plugin_pay=0x7f040006;
        public static final int plugin_pay_content=0x7f040005;
        public static final int plugin_rank=0x7f040007;
        public static final int plugin_realNameRegister=0x7f04000c;
        public static final int plugin_showTool=0x7f04000a;
        public static final int plugin_submitLoginGameRole=0x7f040013;
        public static final int plugin_sure=0x7f040010;
        public static final int plugin_tips=0x7f040014;
        public static final int response_type_1=0x7f04002a;
        public static final int response_type_2=0x7f04002b;
        public static final int response_type_3=0x7f04002c;
        public static final int response_type_4=0x7f04002d;
        public static final int response_type_5=0x7f04002e;
        public static final int response_type_6=0x7f04002f;
        public static final int response_type_7=0x7f040030;
        public static final int response_type_8=0x7f040031;
        public static final int response_type_9=0x7f040032;
        public static final int serve_interacting=0x7f040025;
        public static final int startpay=0x7f040024;
    }
}
