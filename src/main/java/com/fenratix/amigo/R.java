package com.fenratix.amigo;

public final class R {
	public static final class attr {
	}
	public static final class dimen {
		public final static int activity_horizontal_margin = 0x7f040000;
		public final static int activity_vertical_margin = 0x7f040001;
	}
	public static final class drawable {
		public final static int cancel_h = 0x7f020000;
		public final static int charge_cancle = 0x7f020001;
		public final static int charge_conform_bg = 0x7f020002;
		public final static int charge_conform_cancle_selector = 0x7f020003;
		public final static int charge_conform_ok_selector = 0x7f020004;
		public final static int charge_ok = 0x7f020005;
		public final static int charge_ok_h = 0x7f020006;
		public final static int icon = 0x7f020007;
		public final static int info = 0x7f020008;
		public final static int infoicon = 0x7f020009;
		public final static int line = 0x7f02000a;
		public final static int line3 = 0x7f02000b;
		public final static int ok_btn_selector = 0x7f02000c;
		public final static int title_bg = 0x7f02000d;
		public final static int title_logo = 0x7f02000e;
	}
	public static final class id {
		public final static int button1 = 0x7f070004;
		public final static int charge_coins_txtview = 0x7f070000;
		public final static int imageButtonChargeMoneyCancle = 0x7f070002;
		public final static int imageButtonChargeMoneyOK = 0x7f070003;
		public final static int main_tab_banner = 0x7f070001;
	}
	public static final class layout {
		public final static int chargemoney_activity = 0x7f030000;
		public final static int test_activity = 0x7f030001;
	}
	public static final class string {
		public final static int Cancel = 0x7f05000d;
		public final static int Ensure = 0x7f05000c;
		public final static int app_name = 0x7f050000;
		public final static int bodyHint = 0x7f050005;
		public final static int charsetHint = 0x7f050008;
		public final static int check_sign_failed = 0x7f05000e;
		public final static int confirm_install = 0x7f05000b;
		public final static int confirm_install_hint = 0x7f05000a;
		public final static int dialog_alert_title = 0x7f050016;
		public final static int dialog_downfailed_btndown = 0x7f050017;
		public final static int dialog_downfailed_btnnext = 0x7f050018;
		public final static int dialog_downfailed_msg = 0x7f05001a;
		public final static int dialog_error_title = 0x7f050019;
		public final static int dialog_update_btnnext = 0x7f050014;
		public final static int dialog_update_btnupdate = 0x7f050013;
		public final static int dialog_update_msg = 0x7f050011;
		public final static int dialog_update_msg2 = 0x7f050012;
		public final static int dialog_update_title = 0x7f050010;
		public final static int dialog_downloading_msg = 0x7f050015;
		public final static int notify_urlHint = 0x7f050007;
		public final static int out_trade_noHint = 0x7f050003;
		public final static int partnerHint = 0x7f050001;
		public final static int remote_call_failed = 0x7f05000f;
		public final static int sellerHint = 0x7f050002;
		public final static int signTypeHint = 0x7f050009;
		public final static int subjectHint = 0x7f050004;
		public final static int total_feeHint = 0x7f050006;
	}
	public static final class style {
		public final static int AppBaseTheme = 0x7f060000;
		public final static int AppTheme = 0x7f060001;
		public final static int MyDialogStyle = 0x7f060002;
	}
}
