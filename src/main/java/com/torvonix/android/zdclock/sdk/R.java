package com.torvonix.android.zdclock.sdk;

public final class R {
	
	public static final class layout {
		public static final int zdclock_button 			= 0x7f040135;
	}
	
	public static final class id {
		public static final int btn_zd 					= 0x7f0f0298;
	}
	
	public static final class drawable {
		public static final int add 					= 0x7f020053;
		public static final int add_normal 				= 0x7f020054;
		public static final int add_pressed 			= 0x7f020055;
		public static final int added 					= 0x7f020056;
		public static final int added_normal 			= 0x7f020057;
		public static final int added_pressed 			= 0x7f020058;
		public static final int zdclock 				= 0x7f0201a6;
	}
	
	public static final class color {
		public static final int added_text 				= 0x7f0e0007;
		public static final int btn_text 				= 0x7f0e0037;
	}


	public static final class string {
		public static final int api_error 				= 0x7f090067;
		public static final int bad_data_format 		= 0x7f09006a;
		public static final int loading 				= 0x7f0900a0;
		public static final int network_error 			= 0x7f0900e6;
		public static final int start_time_expired 		= 0x7f09013e;
		public static final int unknown_error 			= 0x7f0901bb;
		public static final int add 					= 0x7f090063;
		public static final int added 					= 0x7f090066;
		public static final int cancel 					= 0x7f09006d;
		public static final int do_install 				= 0x7f09007c;
		public static final int not_install 			= 0x7f0900ea;
		
		public static final int notification_network_error 	= 0x7f0900ec;
		public static final int notification_sdcard_error 	= 0x7f0900ed;
		public static final int notification_unknown_error 	= 0x7f0900ee;
		public static final int notification_url_error 		= 0x7f0900ef;
		
		public static final int downloaded_content_title 	= 0x7f090083;
		public static final int downloaded_content_text 	= 0x7f090082;
		public static final int downloading_content_title 	= 0x7f090085;
		public static final int download_fail_content_title = 0x7f090080;
		public static final int download_fail_ticket_text 	= 0x7f090081;
		public static final int downloaded_ticker_text 		= 0x7f090084;
		public static final int downloading_ticker_text 	= 0x7f090086;
		
		public static final int download_cancel_alert_no 	= 0x7f09007d;
		public static final int download_cancel_alert_title = 0x7f09007e;
		public static final int download_cancel_alert_yes 	= 0x7f09007f;
		
		public static final int toast_added 				= 0x7f0901b8;
		
	}
	
	public static final class style {
		public static final int AppBaseTheme 			= 0x7f0b000c;
		public static final int AppTheme 				= 0x7f0b00b9;
		public static final int DailogTheme 			= 0x7f0b00e8;
	}
}
