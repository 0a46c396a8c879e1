package com.quavivik.bulbs;

/** Automatically generated file. DO NOT MODIFY
 * 
 */
public final class R {
	public static final class anim {
		public static final int rotate_anim = 0x7f04000a;
	}
	public static final class attr {
		public static final int rb_color = 0x7f010000;
		public static final int rb_duration = 0x7f010003;
		public static final int rb_radius = 0x7f010002;
		public static final int rb_rippleAmount = 0x7f010004;
		public static final int rb_scale = 0x7f010005;
		public static final int rb_type = 0x7f010006;
		public static final int rb_strokeWidth = 0x7f010001;
	}
	public static final class color {
		public static final int bbs_loading =
0x7f050003;
		public static final int bbs_loading_bg =
0x7f050002;
		public static final int lesson_unit_sep = 0x7f050001;
		public static final int rippelColor = 0x7f050000;
	}
	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f060010;
		public static final int activity_vertical_margin = 0x7f060011;
		public static final int experience_center_item_title_height =
0x7f060015;
		public static final int list_padding = 0x7f060012;
		public static final int progress_bar_height = 0x7f060016;
		/** Ripple
         */
		public static final int rippleRadius = 0x7f060001;
		public static final int rippleStrokeWidth = 0x7f060000;
		public static final int text_size_10 = 0x7f060002;
		public static final int text_size_11 = 0x7f060003;
		public static final int text_size_12 = 0x7f060004;
		public static final int text_size_14 = 0x7f060005;
		public static final int text_size_15 = 0x7f060006;
		public static final int text_size_16 = 0x7f060007;
		public static final int text_size_18 = 0x7f060008;
		public static final int text_size_20 = 0x7f060009;
		public static final int text_size_21 = 0x7f06000a;
		public static final int text_size_24 = 0x7f06000b;
		public static final int text_size_28 = 0x7f06000c;
		public static final int text_size_32 = 0x7f06000d;
		public static final int text_size_36 = 0x7f06000e;
		public static final int text_size_42 = 0x7f06000f;
		public static final int web_refresh_button_heigth = 0x7f060014;
		public static final int web_refresh_button_width = 0x7f060013;
	}
	public static final class drawable {
		public static final int browser_back = 0x7f02002d;
		public static final int browser_back_pressed = 0x7f02002e;
		public static final int browser_share = 0x7f02002f;
		public static final int browser_share_pressed = 0x7f020030;
		public static final int btn_browser_stop_pressed = 0x7f020038;
		public static final int common_bar = 0x7f02005d;
		public static final int common_btn_duanwu = 0x7f02005e;
		public static final int common_btn_duanwu_pressed = 0x7f02005f;
		public static final int common_btn_huodong = 0x7f020060;
		public static final int common_btn_huodong_pressed = 0x7f020061;
		public static final int common_fail = 0x7f020062;
		public static final int loading = 0x7f0200ab;
		public static final int money_refresh = 0x7f0200bb;
		public static final int money_refresh_pressed = 0x7f0200bc;
		public static final int progress_large = 0x7f0200d6;
		public static final int refresh_bt_selector = 0x7f0200e0;
		public static final int xml_activity_gift = 0x7f02018c;
		public static final int xml_bulb_red_point = 0x7f020194;
		public static final int xml_common_btn_back = 0x7f020195;
		public static final int xml_fillet_button = 0x7f020199;
		public static final int xml_web_share_selector = 0x7f02019b;
	}
	public static final class id {
		public static final int activity_gift = 0x7f09017e;
		public static final int bt_refresh = 0x7f090027;
		public static final int bt_share = 0x7f090028;
		public static final int error_page = 0x7f09002c;
		public static final int fillRipple = 0x7f090003;
		public static final int header_left_back_ib = 0x7f090025;
		public static final int header_text = 0x7f090026;
		public static final int loading_bar = 0x7f090029;
		public static final int progressBar1 = 0x7f09002a;
		public static final int read_point = 0x7f09017f;
		public static final int refresh = 0x7f090082;
		public static final int smaall_image = 0x7f0900a7;
		public static final int strokeRipple = 0x7f090004;
		public static final int textView2 = 0x7f090081;
		public static final int title_bar = 0x7f090024;
		public static final int webview = 0x7f09002b;
	}
	public static final class layout {
		public static final int activity_small_bulbs_webview = 0x7f030005;
		public static final int include_web_error = 0x7f030023;
		public static final int main = 0x7f030030;
		public static final int view_small_bulbs = 0x7f030070;
	}
	public static final class string {
		public static final int app_name = 0x7f070000;
		public static final int dialog_title_system_msg = 0x7f070005;
		public static final int refresh = 0x7f070004;
		public static final int str_null = 0x7f070001;
		public static final int web_loading_error = 0x7f070002;
		public static final int web_network_error = 0x7f070003;
	}
	public static final class style {
		public static final int TextStyle_14_13 = 0x7f080001;
		public static final int TextStyle_16_3 = 0x7f080002;
		public static final int TextStyle_18_3 = 0x7f080003;
		public static final int TextStyle_20_1 = 0x7f080000;
		public static final int myProgressBarStyleLarge = 0x7f080004;
	}
	public static final class styleable {
		/** Attributes that can be used with a RippleBackground.
	           @see #RippleBackground_rb_color
	           @see #RippleBackground_rb_duration
	           @see #RippleBackground_rb_radius
	           @see #RippleBackground_rb_rippleAmount
	           @see #RippleBackground_rb_scale
	           @see #RippleBackground_rb_type
	           @see #RippleBackground_rb_strokeWidth
         */
		public static final int[] RippleBackground = {
			0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
			0x7f010004, 0x7f010005, 0x7f010006
		};
		/**
		  <p>This symbol is the offset where the {@link com.quavivik.bulbs.R.attr#rb_color}
		  attribute's value can be found in the {@link #RippleBackground} array.
		@attr name com.quavivik.bulbs:rb_color
		*/
		public static final int RippleBackground_rb_color = 0;
		/**
		  <p>This symbol is the offset where the {@link com.quavivik.bulbs.R.attr#rb_duration}
		  attribute's value can be found in the {@link #RippleBackground} array.
		@attr name com.quavivik.bulbs:rb_duration
		*/
		public static final int RippleBackground_rb_duration = 3;
		/**
		  <p>This symbol is the offset where the {@link com.quavivik.bulbs.R.attr#rb_radius}
		  attribute's value can be found in the {@link #RippleBackground} array.
		@attr name com.quavivik.bulbs:rb_radius
		*/
		public static final int RippleBackground_rb_radius = 2;
		/**
		  <p>This symbol is the offset where the {@link com.quavivik.bulbs.R.attr#rb_rippleAmount}
		  attribute's value can be found in the {@link #RippleBackground} array.
		@attr name com.quavivik.bulbs:rb_rippleAmount
		*/
		public static final int RippleBackground_rb_rippleAmount = 4;
		/**
		  <p>This symbol is the offset where the {@link com.quavivik.bulbs.R.attr#rb_scale}
		  attribute's value can be found in the {@link #RippleBackground} array.
		@attr name com.quavivik.bulbs:rb_scale
		*/
		public static final int RippleBackground_rb_scale = 5;
		/**
		  <p>This symbol is the offset where the {@link com.quavivik.bulbs.R.attr#rb_type}
		  attribute's value can be found in the {@link #RippleBackground} array.
		@attr name com.quavivik.bulbs:rb_type
		*/
		public static final int RippleBackground_rb_type = 6;
		/**
		  <p>This symbol is the offset where the {@link com.quavivik.bulbs.R.attr#rb_strokeWidth}
		  attribute's value can be found in the {@link #RippleBackground} array.
		@attr name com.quavivik.bulbs:rb_strokeWidth
		*/
		public static final int RippleBackground_rb_strokeWidth = 1;
	};
}
